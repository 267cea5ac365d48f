package com.vungle.warren.error;

/**
 * Stand-in for Vungle's error (com.vungle.warren.error.VungleException): the message of its code.
 */
public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int VUNGLE_NOT_INTIALIZED = 9;
    public static final int AD_UNABLE_TO_PLAY = 10;
    public static final int INVALID_APP_ID = 11;

    public VungleException(int code) {
        // Only the message is kept; Vungle's class also returns the code via getExceptionCode.
        super(messageOf(code));
    }

    private static String messageOf(int code) {
        switch (code) {
            case NO_SERVE:
                return "No ad available";
            case VUNGLE_NOT_INTIALIZED:
                return "Vungle is not initialized";
            case AD_UNABLE_TO_PLAY:
                return "Ad is not ready to play";
            default:
                return "Invalid app id";
        }
    }
}
