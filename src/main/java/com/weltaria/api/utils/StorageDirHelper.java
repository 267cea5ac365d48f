package com.weltaria.api.utils;

import com.weltaria.common.UserApp;

import java.io.File;

/**
 * The house-ad cache folder (videos, end cards, icons) in the app's files.
 */
public class StorageDirHelper {
    public static String getLocatDirPath() {
        File dir = new File(UserApp.curApp().getFilesDir(), "houseads");
        // The folder is made on every call if needed; an existing folder is left as it is.
        dir.mkdirs();
        return dir.getPath();
    }
}
