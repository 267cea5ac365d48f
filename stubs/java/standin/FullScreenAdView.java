package standin;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in helper shared by the ad SDK stand-ins (AppLovin, Mintegral, Pangle, Vungle); no SDK of
 * its own. The plain full-screen view a stand-in ad shows in the current Activity: the body (tag
 * "standin_ad_click") reports a click, the button (tag "standin_ad_close") closes it. PLAY_MS after
 * show, while still shown, the "video" ends (onPlayEnd).
 */
public class FullScreenAdView extends FrameLayout {
    public static final long PLAY_MS = 5000;
    public static final String CLICK_TAG = "standin_ad_click";
    public static final String CLOSE_TAG = "standin_ad_close";

    public interface Listener {
        void onAdClick();

        void onPlayEnd();

        void onAdClose(boolean playEnded);
    }

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean playEnded;

    private final Runnable playEnd = new Runnable() {
        @Override
        public void run() {
            playEnded = true;
            listener.onPlayEnd();
        }
    };

    public FullScreenAdView(Activity activity, String text, int color, Listener listener) {
        super(activity);
        this.listener = listener;
        setBackgroundColor(color);
        setClickable(true);

        TextView body = new TextView(activity);
        body.setText(text);
        body.setTextColor(Color.WHITE);
        body.setGravity(Gravity.CENTER);
        body.setTag(CLICK_TAG);
        body.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FullScreenAdView.this.listener.onAdClick();
            }
        });
        addView(body, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView close = new TextView(activity);
        close.setText("X");
        close.setTextColor(Color.WHITE);
        close.setPadding(30, 30, 30, 30);
        close.setTag(CLOSE_TAG);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        addView(close, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    /** Adds the view over the Activity's content and starts the play time. */
    public void show(Activity activity) {
        activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.postDelayed(playEnd, PLAY_MS);
    }

    /** Removes the view and reports the close, once. */
    public void close() {
        if (getParent() == null) {
            return;
        }
        handler.removeCallbacks(playEnd);
        ((ViewGroup) getParent()).removeView(this);
        listener.onAdClose(playEnded);
    }
}
