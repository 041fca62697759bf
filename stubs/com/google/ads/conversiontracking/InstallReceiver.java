// Stand-in for the AdWords conversion tracking receiver (not rebuilt: no conversion server here).
// It writes the install referrer it is handed to the Android log under "InstallReceiver".
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("InstallReceiver", String.valueOf(intent.getStringExtra("referrer")));
    }
}
