/*
 * Update prompt that lists release notes and offers two buttons. The right button reports the
 * click and opens the app market for the current package; the left button either finishes the
 * activity or gives up the update. The base constructor inflates the layout through getLayoutRes
 * and bindViews, and the parent constructor then calls bindData to fill the views and wire clicks
 * to onClick. config2.isConstraint() picks the mode: with 0 the left button exits and the dialog
 * stays open after the market opens, while any other value dismisses it after either button.
 */
package com.telrabex.doconfig.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrabex.doconfig.R;
import com.telrabex.doconfig.data.ConfigSource;
import com.telrabex.doconfig.view.UpdateStatReporter;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.utils.MarketUtil;
import com.weltaria.common.utils.AppSettings;

/**
 * The type Update dialog.
 *
 */
public class UpdateDialog extends ConfigDialog {

    /**
     * The content list.
     */
    private RecyclerView contentList;
    /**
     * The title view.
     */
    private TextView titleView;
    private TextView versionNameView;
    private TextView versionNameView1;
    private Button leftButton;
    private Button rightButton;

    /**
     * The Item highlight.
     */
    protected boolean highlightItems = true;
    /**
     * Time of the last tap on either button. Both buttons share it, so a tap on one within 400 ms
     * of a tap on the other is also ignored.
     */
    private long lastClickTime;

    /**
     * Instantiates a new Update dialog.
     *
     * @param activity the activity
     * @param source   the source
     */
    public UpdateDialog(Activity activity, ConfigSource source) {
        super(activity, source);
    }

    private void onUpdateClick() {

        UpdateStatReporter.reportClickToMarket();

        Activity activity = activityRef.get();
        if (activity != null) {
            MarketUtil.openMarket(activity, UserApp.getAppPkgName(UserApp.curApp()), AppSettings.getInstance().getMarketPackage());
        }
        // With a nonzero isConstraint the dialog closes once the market is opened. With 0 it stays
        // up, leaving the exit button as the only other way out.
        if (config2.isConstraint() != 0) {
            dismiss();
        }
    }

    private void onExitConfirm() {

        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        if (config2.isConstraint() == 0) {
            UpdateStatReporter.reportClickExitGame();
            ((BaseAct) activityRef.get()).finishAct();
        } else {
            UpdateStatReporter.reportClickGiveUpUpdate();
        }
        dismiss();
    }

    private void onLeftClick() {
        if (isDoubleClick()) {
            return;
        }
        onExitConfirm();
    }

    private boolean isDoubleClick() {
        long timeInMillis = System.currentTimeMillis();
        // The time is stored even for an ignored tap. Taps at 1000, 1300 and 1600 ms are each
        // within 400 ms of the one before, so only the first goes through.
        boolean isFastClick = timeInMillis - lastClickTime < 400;
        lastClickTime = timeInMillis;
        return isFastClick;
    }

    private void onRightClick() {
        if (isDoubleClick()) {
            return;
        }
        onUpdateClick();
    }

    /**
     * Gets layout res.
     *
     * @param source the source
     * @return the layout res
     */
    @Override
    protected int getLayoutRes(ConfigSource source) {
        // This runs inside the base constructor, before this class's field initializers. It is
        // what makes highlightItems true when bindData reads it.
        highlightItems = true;
        return R.layout.do_config_normal_style_default;
    }

    @Override
    protected void bindData() {
        if (config2 == null) {
            return;
        }
        String title = config2.getInfo().getConfigTitle();
        String content = config2.getInfo().getConfigInfo();

        // A config code of 12, for example, shows as V12 in both version views.
        String versionText = "V" + config2.getInfo().getConfigCode();
        versionNameView.setText(versionText);
        versionNameView1.setText(versionText);

        ContentAdapter adapter = new ContentAdapter(content, highlightItems);
        contentList.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        contentList.setAdapter(adapter);

        // An empty or null title falls back to the default update prompt string.
        titleView.setText(TextUtils.isEmpty(title) ? getActivity().getString(R.string.ask_to_update_new_version) : title);
        if (config2.isConstraint() == 0) {
            leftButton.setText(R.string.exit_game);
            leftButton.setBackgroundResource(R.drawable.do_config_bt_red);
            leftButton.setTextColor(activityRef.get().getResources().getColor(R.color.color_red));
        }

        // Clicks are wired only here, so when config2 is null neither button responds.
        bindClickListeners(rightButton, leftButton);
    }

    @Override
    protected void bindViews(View v) {
        contentList = v.findViewById(R.id.tv_dialog_rv);
        titleView = v.findViewById(R.id.tv_dialog_title);
        versionNameView = v.findViewById(R.id.tv_version_name);
        versionNameView1 = v.findViewById(R.id.tv_version_name1);
        rightButton = v.findViewById(R.id.bt_right);
        leftButton = v.findViewById(R.id.bt_left);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_right) {
            onRightClick();
        } else if (v.getId() == R.id.bt_left) {
            onLeftClick();
        }
    }
}
