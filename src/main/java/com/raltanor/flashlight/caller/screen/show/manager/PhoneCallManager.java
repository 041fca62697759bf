/*
 * A lazily created singleton around TelephonyManager that ends or answers the ringing call.
 * Answering falls back through a chain of methods: answerCall tries the hidden answerRingingCall
 * by reflection, and on any exception answerNow sends headset-hook key events. If those throw,
 * answerByEarPhone broadcasts a media-button intent. endCall has no fallback.
 */
package com.raltanor.flashlight.caller.screen.show.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;

import java.lang.reflect.Method;

public class PhoneCallManager {

    /**
     * Created on the first getInstance call, under the class lock, so concurrent first calls build
     * only one instance.
     */
    private static PhoneCallManager sInstance;
    private TelephonyManager mTelephonyManager;

    private PhoneCallManager() {
        init();
    }

    private void init() {
        // ApplicationEx.getInstance() must already be available when the first getInstance call
        // runs.
        mTelephonyManager = (TelephonyManager) ApplicationEx.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static PhoneCallManager getInstance() {
        synchronized (PhoneCallManager.class) {
            if (sInstance == null) {
                sInstance = new PhoneCallManager();
            }
            return sInstance;
        }
    }

    public void endCall() {
        try {
            TelephonyManager tm = mTelephonyManager;
            if (tm == null) {
                // Turning a missing service into an exception sends it through the same catch as a
                // failed reflective call.
                throw new NullPointerException("tm == null");
            }
            // Hidden API, looked up via reflection
            Method methodEndCall = tm.getClass().getMethod("endCall");
            // Any failure, including a missing method or a refused invocation, is swallowed, so
            // the caller cannot tell whether the call ended.
            methodEndCall.invoke(tm);
        } catch (Exception e) {
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public void answerNow() {
        try {
            // From API 19, a down/up pair of key events is dispatched through AudioManager as a
            // headset button press.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AudioManager localAudioManager = (AudioManager) ApplicationEx.getInstance().getSystemService(Context.AUDIO_SERVICE);
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                localAudioManager.dispatchMediaKeyEvent(downEvent);
                localAudioManager.dispatchMediaKeyEvent(upEvent);
            } else {
                // Below API 19, the shell input command is run with the headset-hook key code
                // instead.
                String cmd = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
                Runtime.getRuntime().exec(cmd);
            }
        } catch (Throwable e) {
            // Catching Throwable means even errors fall through to the broadcast method.
            answerByEarPhone(ApplicationEx.getInstance());
        }
    }

    public void answerByEarPhone(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        String permission = null;
        // CALL_PRIVILEGED is required of receivers only when no wired headset is on and the SDK is
        // below ICE_CREAM_SANDWICH_MR1; otherwise the null permission places no restriction on
        // receivers.
        if (!audioManager.isWiredHeadsetOn() && Build.VERSION.SDK_INT <
                Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            permission = "android.permission.CALL_PRIVILEGED";
        }
        Intent headSetInt = new Intent(Intent.ACTION_MEDIA_BUTTON);
        // Only a down event is broadcast, with no matching up event.
        headSetInt.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        ApplicationEx.getInstance().sendOrderedBroadcast(headSetInt, permission);
    }

    public void answerCall() {
        try {
            // Entry point for answering; a null service or a failed reflective call both drop
            // through to answerNow.
            TelephonyManager tm = mTelephonyManager;
            if (tm == null) {
                throw new NullPointerException("tm == null");
            }
            // Hidden API, looked up via reflection
            Method methodAnswerCall = tm.getClass().getMethod("answerRingingCall");
            methodAnswerCall.invoke(tm);
        } catch (Exception e) {
            answerNow();
        }
    }
}
