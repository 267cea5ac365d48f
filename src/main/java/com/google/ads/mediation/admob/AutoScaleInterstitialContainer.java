/*
 * Measures a RelativeLayout card twice so that one child, the media view, takes a set share of the
 * card's height without the card exceeding a maximum height. The first pass measures everything,
 * and the media's measured height is subtracted to get the rest. The media's target height is
 * derived from the weight, capped by maxHeight and written into its layout params, and a second
 * pass applies it. setMediaView must be called before the first measure.
 */
package com.google.ads.mediation.admob;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.quadatro.DebugLog;

public class AutoScaleInterstitialContainer extends RelativeLayout {
    private static final String TAG = "AutoScaleInterstitialContainer ";
    private View mediaView;
    private float mediaWeight;
//    原始宽高比
    private float mediaAspect;
//    最大高度
    private int maxHeight;
    private int maxWidth;

    public AutoScaleInterstitialContainer(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured heights come from the pass just made, so contentHeightWithoutMedia is the card
        // minus the media at its current size.
        RelativeLayout.LayoutParams mediaLP = (LayoutParams) mediaView.getLayoutParams();
         int contentHeightWithMedia = getMeasuredHeight();
//         除去媒体素材后的内容高度
         int contentHeightWithoutMedia = contentHeightWithMedia - mediaView.getMeasuredHeight();

          // The new height is written to the LayoutParams after measuring, and the container is
          // measured again so it takes effect in this pass.
          if (mediaWeight < 1) {
//              媒体素材在整个容器中的高度，是媒体素材的期望高度
              int mediaHeight = (int) (contentHeightWithoutMedia * (mediaWeight/(1-mediaWeight)));
//              容器的内容期望高度
              int contentHeight = mediaHeight + contentHeightWithoutMedia;
//              如果期望高度大于设置的最大高度，去掉外容器的内容高度，用外容器剩余空间放置媒体素材
              if (contentHeight > maxHeight) {
                  // Zero when the other content alone is taller than maxHeight.
                  mediaHeight = Math.max(0, maxHeight - contentHeightWithoutMedia);
              }
//              对媒体素材设置适合区域的高度
              mediaLP.height = mediaHeight;
              super.onMeasure(widthMeasureSpec, heightMeasureSpec);
          }
    }
    public void setMediaView(View mediaView) {
        this.mediaView = mediaView;
    }

    public void setMediaAspect(float mediaAspect) {
        this.mediaAspect = mediaAspect;
    }
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
    public void setMediaWeight(float mediaWeight) {
        // Clamping below 1 keeps weight/(1-weight) finite; weight 2/3 with 300 px of other content
        // gives about 600 px of media and a 900 px card, which is cut to 500 px when maxHeight is
        // 800, and the default 0 gives the media no height.
        mediaWeight = Math.min(mediaWeight,0.999999f);
        this.mediaWeight = mediaWeight;
    }
    private void log(String msg){
        DebugLog.LogDByDebug(TAG+msg);
    }
}
