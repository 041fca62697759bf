// Stand-in for the Facebook SDK core (not rebuilt: no Facebook service here); it starts nothing.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    public static void sdkInitialize(Context context) {
    }
}
