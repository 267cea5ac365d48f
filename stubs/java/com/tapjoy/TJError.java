package com.tapjoy;

/**
 * Stand-in for a Tapjoy error (com.tapjoy.TJError): code and message.
 */
public class TJError {
    public final int code;
    public final String message;

    public TJError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
