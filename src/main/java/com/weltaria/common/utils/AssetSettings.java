package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.UserApp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * One settings file shipped in the app's assets (java .properties), read on first use.
 */
public class AssetSettings {
    private static final String TAG = "AssetSettings";
    private final String mFileName;
    private Properties mProps;

    public AssetSettings(String fileName) {
        mFileName = fileName;
    }

    /**
     * The value set for the key, or null when the file does not set it.
     */
    public synchronized String get(String key) {
        // Loaded once per instance under the method's lock; a failed read leaves empty Properties,
        // so later gets return null without retrying.
        if (mProps == null) {
            mProps = load(UserApp.curApp());
        }
        return mProps.getProperty(key);
    }

    public boolean getBoolean(String key, boolean defValue) {
        String value = get(key);
        // Any text other than "true" in any case gives false, not defValue.
        return value == null ? defValue : Boolean.parseBoolean(value.trim());
    }

    private Properties load(Context context) {
        Properties props = new Properties();
        // Read as UTF-8 rather than the ISO-8859-1 that Properties uses for raw streams.
        try (Reader reader = new InputStreamReader(context.getAssets().open(mFileName), StandardCharsets.UTF_8)) {
            props.load(reader);
        } catch (IOException e) {
            LogUtil.log(TAG, "cannot read " + mFileName + ": " + e);
        }
        return props;
    }
}
