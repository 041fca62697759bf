// Stand-in for the Facebook Audience Network SDK (not rebuilt: there is no ad server here).
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

public class NativeAd implements Ad {
    private AdListener mListener;

    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO, ALL
    }

    public static class Image {
        private final int mWidth;
        private final int mHeight;

        public Image(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    /**
     * Every load here ends in the no-fill error, posted to the main looper, and never in
     * onAdLoaded. The SDK instead requests an ad from its server.
     */
    public void loadAd(MediaCacheFlag flag) {
        NoFill.answer(this, mListener);
    }

    // Nothing is ever loaded here, so an ad has no content.
    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    public Image getAdCoverImage() {
        return null;
    }

    public void registerViewForInteraction(View view) {
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
    }

    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public void destroy() {
        mListener = null;
    }
}
