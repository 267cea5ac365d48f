package com.telrabex.doconfig.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;

import com.telrabex.doconfig.R;
import com.telrabex.doconfig.data.ConfigBean;
import com.telrabex.doconfig.data.ConfigSource;
import com.telrabex.doconfig.view.UiHelper;
import com.weltaria.common.utils.LogUtil;

import java.lang.ref.WeakReference;

/**
 * The type Base dialog.
 *
 */
public abstract class BaseDialog {

    /**
     * The Activity ref.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Created once in the constructor and never replaced, so the null checks in dismiss() and
     * show() always pass once construction finishes.
     */
    private final Dialog dialog;
    /**
     * The Window.
     */
    private final Window window;
    /**
     * The Config.
     */
    protected ConfigBean config;
    private DismissListener dismissListener;
    private int dialogWidth = 0;

    /**
     * Instantiates a new Base dialog.
     *
     * @param act    the act
     * @param source the source
     */
    public BaseDialog(Activity act, ConfigSource source) {
        // The source must be a ConfigBean. Any other ConfigSource throws ClassCastException here.
        this.config = (ConfigBean) source;
        activityRef = new WeakReference<>(act);

        // The window and its attributes below are read from this Dialog, so it has to exist before
        // any sizing is done.
        dialog = new Dialog(act, R.style.dbtPolicy_dialog_style);
        Display d = act.getWindowManager().getDefaultDisplay();
        // set display width
        window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is fixed at 80% of the display width when the dialog is built, for example
        // 1080 px gives 864 px. It is not recomputed after rotation.
        lp.width = dialogWidth = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        // Logs only. Dismiss handling is attached separately through setDismissListener.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                LogUtil.info("DBT-DoConfig", "dialogOnCancel");
            }
        });
        // This calls the overridable inflateContent and getLayoutRes before subclass constructors
        // and field initializers have run. Subclass fields assigned after super() are still unset
        // here.
        dialog.setContentView(createContentView(act));
        // These run while subclass state is incomplete. Subclasses that depend on their own fields
        // must call refreshCancelable() once those fields are set.
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        dialog.setCancelable(isCancelable());
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // This hook runs before subclass constructor bodies, so overrides see only state set up by
        // this class.
        onInit();
    }

    private View createContentView(Context context) {
        return inflateContent(context);
    }

    /**
     * Is cancelable on touch outside boolean.
     *
     * @return the boolean
     */
    protected abstract boolean isCancelableOnTouchOutside();

    /**
     * Dismiss.
     */
    public void dismiss() {
        if (dialog != null) {
            // cancel() notifies the cancel listener and then the dismiss listener. Plain dismissal
            // would skip the cancel log.
            dialog.cancel();
        }
    }

    /**
     * On init.
     */
    protected void onInit() {
    }

    /**
     * On content view created.
     *
     * @param contentView the content view
     */
    protected void onContentViewCreated(View contentView) {
    }

    /**
     * Gets layout res.
     *
     * @param source the source
     * @return the layout res
     */
    @LayoutRes
    protected abstract int getLayoutRes(ConfigSource source);

    /**
     * Inflate content view.
     *
     * @param context the context
     * @return the view
     */
    protected View inflateContent(Context context) {
        final View v = UiHelper.inflateView(context, getLayoutRes(config));
        onContentViewCreated(v);
        return v;
    }

    /**
     * Sets dismiss listener.
     *
     * @param listener the listener
     */
    public void setDismissListener(final DismissListener listener) {
        dismissListener = listener;
        // Each call replaces any dismiss listener set earlier on the Dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The listener is read when dismissal happens, not when it was set, so the latest
                // call to setDismissListener wins.
                dismissListener.onDismiss();
            }
        });
    }

    /**
     * Show.
     */
    public void show() {
        // This guard keeps repeated calls from showing the dialog again while it is already
        // visible.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Gets activity.
     *
     * @return the activity
     */
    protected Activity getActivity() {
        if (activityRef != null) {
            // This returns null once the Activity has been garbage collected. Callers must check
            // the result.
            return activityRef.get();
        }
        return null;
    }

    /**
     * Is cancelable boolean.
     *
     * @return the boolean
     */
    protected abstract boolean isCancelable();

    /**
     * Refresh cancelable.
     */
    public void refreshCancelable() {
        // Re-reads both cancel flags so that subclass state assigned after construction takes
        // effect.
        dialog.setCanceledOnTouchOutside(isCancelableOnTouchOutside());
        dialog.setCancelable(isCancelable());
    }

    /**
     * The interface Dismiss listener.
     */
    public interface DismissListener {
        /**
         * Called when the dialog is dismissed.
         */
        void onDismiss();
    }

}
