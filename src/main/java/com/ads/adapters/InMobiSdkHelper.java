/*
 * Initializes the InMobi SDK once per process with a GDPR consent object, and offers static
 * helpers that read the full display size. The singleton runs the SDK init inside its constructor,
 * so only the context and account id of the first getInstance call are used, and isInit is true
 * for any instance that exists.
 */
package com.ads.adapters;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.inmobi.sdk.InMobiSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

public class InMobiSdkHelper {

    private static InMobiSdkHelper instance;

    private boolean init = false;

    private InMobiSdkHelper(Context ctx, String accountId)
    {
        inmobiSDKInit(ctx, accountId);
        init = true;
    }

    public static InMobiSdkHelper getInstance(Context ctx, String accountId)
    {
        if(instance == null)
        {
            instance = new InMobiSdkHelper(ctx, accountId);
        }
        return instance;
    }
    /**
     * 初始化应用程序 Inmobi
     */
    private void inmobiSDKInit(Context context, String inmobiAppid) {

        JSONObject consentObject = new JSONObject();
        try
        {
            // Every init reports consent as available and GDPR as applicable; both values are
            // fixed here rather than read from a user choice.
            consentObject.put("gdpr_consent_available", true);
            // Provide 0 if GDPR is not applicable and 1 if applicable
            consentObject.put("gdpr", "1");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        InMobiSdk.init(context, inmobiAppid, consentObject);
    }
    /**
     * return sdk init?.
     */
    public boolean isInit()
    {
        return init;
    }
    /**
     * Looks up Display.getRealMetrics by reflection to get the full display width in pixels,
     * system bars included; if the lookup or call throws, the value 0 from the fresh
     * DisplayMetrics is returned.
     */
    public static int getDeviceSceenWidth(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int widthPixels = metrics.widthPixels;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            widthPixels = metrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return widthPixels;
    }

    /**
     * Reads the height with the same reflective getRealMetrics call, and likewise returns 0 on
     * failure.
     */
    public static int getDeviceSceenHeight(Context ctx) {
        Display display = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        int heightPixels = metrics.heightPixels;
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            heightPixels = metrics.heightPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return heightPixels;
    }
}
