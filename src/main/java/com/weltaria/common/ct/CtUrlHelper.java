package com.weltaria.common.ct;

import android.content.Context;

import com.weltaria.common.UserApp;

/**
 * Resource ids looked up by name in the app package.
 */
public class CtUrlHelper {

    /**
     * The id of the resource, 0 when the app has none of that name.
     */
    public static int getIdByName(String resType, String name) {
        Context context = UserApp.curApp();
        // resType is a resource type name such as "drawable" or "string"; the lookup is in this
        // app's package.
        return context.getResources().getIdentifier(name, resType, context.getPackageName());
    }
}
