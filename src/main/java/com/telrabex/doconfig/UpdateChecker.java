/*
 * Asks the update-config server for the update config, keeps any readable answer, and then decides
 * whether to show the update dialog. start() posts the app's package and version name through
 * VolleyRequester. On success, a parsed config that has info replaces the kept one through
 * DoConfigPrefs. Whether the answer is saved, unreadable or failed, showIfAllowed then works from
 * whatever config is kept, so an earlier config can still be shown. The static
 * ConfigDialog.isShowing flag stops a second dialog while one is up, and the display count and
 * interval from the config limit how often the dialog appears.
 */
package com.telrabex.doconfig;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telrabex.doconfig.data.ConfigBean;
import com.telrabex.doconfig.dialog.ConfigDialog;
import com.telrabex.doconfig.dialog.UpdateDialog;
import com.telrabex.doconfig.request.Requester;
import com.telrabex.doconfig.request.VolleyRequester;
import com.telrabex.doconfig.view.DoConfigPrefs;
import com.telrabex.doconfig.view.UpdateStatReporter;
import com.weltaria.common.act.v2.AppActivityHolder;
import com.weltaria.common.utils.AppInfoUtils;
import com.weltaria.common.utils.AppSettings;
import com.weltaria.common.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The update check when the game screen starts: asks the update-config server for the update
 * config, keeps it, and shows the update dialog from the kept config while the daily count and the
 * time between shows allow.
 */
public class UpdateChecker {
    private static final String TAG = "DBT-DoConfig";

    public static void start(Activity activity) {
        // The callbacks keep only the application context; the Activity for the dialog is looked
        // up when the answer arrives, so the request holds no reference to the caller.
        final Context context = activity.getApplicationContext();
        // After an app update: reported once, and the config kept for the old version dropped.
        DoConfigPrefs.hasVersionChanged(context);

        Map<String, String> params = new HashMap<>();
        params.put("pkg", context.getPackageName());
        // String.valueOf turns a null version name into the text "null" rather than failing.
        params.put("version", String.valueOf(AppInfoUtils.getInstance().getVersionName(context)));
        new VolleyRequester(context).request(AppSettings.getInstance().getServerUrl("update_config"), params,
                new Requester.ResultCallback() {
                    @Override
                    public void onSuccess(String resultJson) {
                        ConfigBean bean = null;
                        try {
                            // bean stays null when parsing throws, and the answer is then ignored.
                            bean = new Gson().fromJson(resultJson, ConfigBean.class);
                        } catch (JsonSyntaxException e) {
                            LogUtil.info(TAG, "update config unreadable: " + e.getMessage());
                        }
                        // A config without info is not stored, so the previously kept config stays
                        // in use.
                        if (bean != null && bean.getInfo() != null) {
                            DoConfigPrefs.saveConfigBean(context, bean);
                            DoConfigPrefs.saveOldConfigName(context);
                        }
                        // Runs even when nothing new was saved, so the kept config can still be
                        // shown.
                        showIfAllowed(context);
                    }

                    @Override
                    public void onFailure(String error) {
                        LogUtil.info(TAG, "update config request failed: " + error);
                        // A failed request still falls back to the kept config.
                        showIfAllowed(context);
                    }
                });
    }

    private static void showIfAllowed(Context context) {
        ConfigBean config = (ConfigBean) DoConfigPrefs.getConfigBean(context);
        Activity activity = AppActivityHolder.getInstance().getCurrentActivity();
        // With no kept config, no live Activity, or a dialog already up, nothing is shown.
        if (config == null || activity == null || activity.isFinishing() || ConfigDialog.isShowing) {
            return;
        }
        // Either limit stops the show; both values come straight from the kept config.
        if (DoConfigPrefs.isDisplayCountReached(context, config.getMaxDisplayCount())
                || DoConfigPrefs.isDisplayedWithin(context, config.getDisplayInterval())) {
            LogUtil.debug(TAG, "update dialog not shown: display limit");
            return;
        }
        new UpdateDialog(activity, config).show();
        // Set right after showing, so a later check returns early while the flag stays set.
        ConfigDialog.isShowing = true;
        DoConfigPrefs.incrementDisplayCount(context, config.getMaxDisplayCount());
        UpdateStatReporter.reportDialogShow();
    }
}
