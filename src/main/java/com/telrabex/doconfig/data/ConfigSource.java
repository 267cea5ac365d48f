package com.telrabex.doconfig.data;

/**
 * A config the dialogs are built from; every real instance is a {@link ConfigBean}.
 */
public interface ConfigSource {
}
