package com.weltaria.common.act;

import android.app.Activity;

/**
 * Base of the app's Activities.
 */
public class BaseAct extends Activity {
    /**
     * A public entry point that only calls finish().
     */
    public void finishAct() {
        finish();
    }
}
