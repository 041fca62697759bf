// Stand-in for Google Mobile Ads (not rebuilt: there is no ad server here).
package com.google.android.gms.ads;

public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
