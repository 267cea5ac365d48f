package com.telrabex.doconfig.dialog;

import android.app.Activity;
import android.view.View;

import com.telrabex.doconfig.data.ConfigBean;
import com.telrabex.doconfig.data.ConfigSource;

/**
 * The type Config dialog.
 *
 */
public abstract class ConfigDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The Is show.
     */
    public static boolean isShowing = false;


    /**
     * The Config.
     */
    protected ConfigBean config2;


    /**
     * Instantiates a new Config dialog.
     *
     * @param activity the activity
     * @param source   the source
     */
    public ConfigDialog(Activity activity, ConfigSource source) {
        // During this call config2 is still null, so cancelability is first set to true and
        // bindViews runs before any data exists.
        super(activity, source);
        // Same object as BaseDialog.config, held under the subclass's own field.
        this.config2 = (ConfigBean) source;
        // The views were already bound during super(), so bindData can use them here.
        bindData();
        // Reapplies cancelability now that config2 is set: a non-null config makes the dialog
        // non-cancelable.
        refreshCancelable();
        // Keeps the static flag cleared however the dialog closes, including Activity-driven
        // dismissal.
        setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                isShowing = false;
            }
        });
    }


    private boolean isConfigNull() {
        return config2 == null;
    }


    @Override
    protected boolean isCancelableOnTouchOutside() {
        // A dialog without a config can be closed by touch outside. One with a config cannot.
        return isConfigNull();
    }

    @Override
    public void dismiss() {
        // The flag is static and shared by every ConfigDialog instance, so any dismissal clears it
        // for all of them.
        isShowing = false;
        super.dismiss();
    }

    @Override
    protected void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        bindViews(contentView);
    }

    /**
     * Bind views.
     *
     * @param v the v
     */
    protected abstract void bindViews(View v);

    /**
     * Bind click listeners.
     *
     * @param views the views
     */
    void bindClickListeners(View... views) {
        for (View view : views) {
            // All bound views share this dialog's onClick, which dispatches on view id.
            view.setOnClickListener(this);
        }

    }

    /**
     * Bind data.
     */
    protected abstract void bindData();

    @Override
    protected boolean isCancelable() {
        return isConfigNull();
    }
}
