package com.weltaria.ad;

import android.content.Context;
import android.content.Intent;

import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;

/**
 * What the ads managers ask about the app's make-up.
 */
public class AdsManagerTemplateBase {

    /**
     * True when the app has no cold-start splash, that is when its launcher Activity is not the
     * splash screen WelcomeAct.
     */
    public static boolean isNoSplash() {
        Context context = UserApp.curApp();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A missing launch intent or component also counts as no splash, as does any launcher
        // other than WelcomeAct.
        return launch == null || launch.getComponent() == null
                || !WelcomeAct.class.getName().equals(launch.getComponent().getClassName());
    }
}
