/*
 * Follows phone calls through system broadcasts and posts an OnCallEndEvent when a call ends.
 * onReceive stores the number, stamps a start time and attaches one of two static
 * PhoneStateListeners to the shared TelephonyManager: the outgoing one for new-outgoing-call
 * broadcasts, the incoming one for all others. Each listener reads the present call state from
 * sManager, compares it with the state it saw before, posts the end event on the move to idle and
 * detaches itself. The incoming listener also shows a caller overlay while ringing, when the
 * setting is on, and removes it on answer or hang-up.
 */
package base.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import base.async.Async;
import de.greenrobot.event.EventBus;
import base.eventbus.OnCallEndEvent;
import base.model.IncomingCallInfo;

import com.raltanor.flashlight.caller.screen.show.constant.SharePreferenceConstant;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;
import com.raltanor.flashlight.caller.screen.show.view.CallShowView;

import java.util.concurrent.atomic.AtomicBoolean;

public class CallReceiver extends BroadcastReceiver {

    /**
     * Number from the latest non-outgoing broadcast; null when that broadcast carried none.
     */
    private static String sIncomingNumber;
    private static String sOutgoingNumber;
    /**
     * Guards the read of sIncomingNumber inside the incoming listener.
     */
    private static Object sIncomingNumberMutex = new Object();
    /**
     * Epoch milliseconds; each event's time is now minus this, e.g. off-hook at 10000 and idle at
     * 70000 gives 60000.
     */
    private static long mCallStartTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stamped on every broadcast but IDLE's, so a call's duration runs from its last ring or
        // off-hook (answer or dial) to its end.
        if (!TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
            mCallStartTime = System.currentTimeMillis();
        }
        //开启监听
        sManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // 接受系统发送拨打电话广播
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            // Only the outgoing number changes here; sIncomingNumber keeps its last value.
            sOutgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            sManager.listen(mOutGoingListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            // The number extra may be absent, which leaves null and makes the incoming listener
            // return early.
            sIncomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            sManager.listen(mIncomingListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private static CallShowView mCallShowView;
    /**
     * Public and static, so it survives detaching; an end event needs OFFHOOK as the state just
     * before IDLE.
     */
    public static int mLastOutgoingCallState;

    private static PhoneStateListener mOutGoingListener = new PhoneStateListener() {

        IncomingCallInfo identifyNumberInfo;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The state argument is ignored; the phone's present state is read instead.
            int callState = CallReceiver.sManager.getCallState();
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                // 拨号界面,无动作
            } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Info is built once per call and cleared when the end event is posted.
                if (identifyNumberInfo == null || TelephonyManager.CALL_STATE_RINGING == callState) {
                    identifyNumberInfo = getIdentifyNumberInfo(incomingNumber);
                }
            }
            // An IDLE callback before off-hook posts nothing; only OFFHOOK followed by IDLE ends
            // an outgoing call.
            if (callState == TelephonyManager.CALL_STATE_IDLE
                    && mLastOutgoingCallState == TelephonyManager.CALL_STATE_OFFHOOK) {
                // 记录信息并显示
                identifyNumberInfo.callEndTime = System.currentTimeMillis();
                // Carries the number from the last new-outgoing-call broadcast, not the callback's
                // number.
                OnCallEndEvent data = new OnCallEndEvent(sOutgoingNumber);
                // type 2 marks an outgoing call, type 1 an answered incoming call and type 3 a missed one.
                data.type = OnCallEndEvent.OUTGOING;
                data.time = System.currentTimeMillis() - mCallStartTime;
                EventBus.getDefault().post(data);
                identifyNumberInfo = null;
                // Once detached, the next new-outgoing-call broadcast must attach it again.
                CallReceiver.sManager.listen(mOutGoingListener, PhoneStateListener.LISTEN_NONE);
            }

            mLastOutgoingCallState = callState;
        }
    };

    private static PhoneStateListener mIncomingListener = new PhoneStateListener() {

        IncomingCallInfo identifyNumberInfo;
        // Set on the first RINGING callback so repeats show the overlay once; cleared on IDLE and
        // OFFHOOK.
        private AtomicBoolean CALLING_LOCK = new AtomicBoolean(false);
        private int mLastCallState; // 设置默认值为挂断
        // RINGING here marks an answered incoming call, as opposed to a dialled one.
        private int mStateBeforeOFFHOOK = 0; // 摘机前的通话状态(接通或未接通)
        private String mRingingNumber;
        private long mLastCallTime;
        private AtomicBoolean mIsBlockedCall = new AtomicBoolean();//interceptor
        private long mAnswerStartTime = 0L;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            int callState = CallReceiver.sManager.getCallState();
            // When no number is known the early return skips everything below, including the
            // mLastCallState update.
            if (identifyNumberInfo == null || TelephonyManager.CALL_STATE_RINGING == callState) {
                try {
                    synchronized (sIncomingNumberMutex) {// 来电号码可能为null
                        if (sIncomingNumber == null) {
                            return;
                        } else {
                            identifyNumberInfo = getIdentifyNumberInfo(sIncomingNumber);
                        }
                    }
                } catch (Exception e) {
                }
            }
            switch (callState) {
            case TelephonyManager.CALL_STATE_IDLE:
                CALLING_LOCK.set(false);
                // Detached on hang-up; the next phone-state broadcast attaches it again through
                // onReceive.
                CallReceiver.sManager.listen(mIncomingListener, PhoneStateListener.LISTEN_NONE);
                removeCallShow();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                // A repeated RINGING returns here, also before mLastCallState is updated.
                if (CALLING_LOCK.get()) {
                    return;
                }
                identifyNumberInfo.callRingTime = System.currentTimeMillis();
                CALLING_LOCK.set(true);
                // Shows the callback's number argument, not sIncomingNumber.
                showCallView(incomingNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:// 摘机(拨打或通话)
                // Taken only on the first OFFHOOK, so a repeated OFFHOOK keeps RINGING rather than
                // overwriting it with OFFHOOK.
                if (mLastCallState != TelephonyManager.CALL_STATE_OFFHOOK) {
                    mStateBeforeOFFHOOK = mLastCallState;
                }
                CALLING_LOCK.set(false);
                // Detaching on answer leaves the hang-up to the following IDLE broadcast, whose
                // onReceive attaches the listener again; mLastCallState, being static state, still
                // holds OFFHOOK then.
                CallReceiver.sManager.listen(mIncomingListener, PhoneStateListener.LISTEN_NONE);
                removeCallShow();
                break;
            default:
                break;
            }

            // RINGING, OFFHOOK, IDLE posts an answered call; RINGING, IDLE posts a missed one;
            // IDLE, OFFHOOK, IDLE posts nothing.
            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                // 判断通话类型
                if (mLastCallState == TelephonyManager.CALL_STATE_OFFHOOK
                        && mStateBeforeOFFHOOK == TelephonyManager.CALL_STATE_RINGING) {
                    // 接听，挂断的记录
                    OnCallEndEvent data = new OnCallEndEvent(sIncomingNumber);
                    data.type = OnCallEndEvent.INCOMING;
                    data.time = System.currentTimeMillis() - mCallStartTime;
                    EventBus.getDefault().post(data);
                } else if (mLastCallState == TelephonyManager.CALL_STATE_RINGING) {
                    // 未接电话
                    OnCallEndEvent data = new OnCallEndEvent(sIncomingNumber);
                    data.type = 3;
                    data.time = System.currentTimeMillis() - mCallStartTime;
                    EventBus.getDefault().post(data);
                }
                // 当前状态挂断，记录结束时间
                identifyNumberInfo.callEndTime = System.currentTimeMillis();
                // Clearing it makes the next callback build fresh info from sIncomingNumber.
                identifyNumberInfo = null;
            }

            // update last call state
            mLastCallState = callState;// 变成当前通话状态

        }

    };

    private static TelephonyManager sManager;

    /**
     * Returns a new object holding only the number on every call.
     */
    public static IncomingCallInfo getIdentifyNumberInfo(String incomingNumber) {
        IncomingCallInfo identifyNumberInfo = new IncomingCallInfo();
        identifyNumberInfo.number = incomingNumber;
        return identifyNumberInfo;
    }

    /**
     * Clearing the reference makes a second call do nothing.
     */
    private static void removeCallShow() {
        if (mCallShowView != null) {
            mCallShowView.removeView();
            mCallShowView = null;
        }
    }

    private static void showCallView(final String incomingNumber) {
        // The setting is read on every ring and counts as off when never stored.
        if (LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE, false)) {
            // The view is created a second later on the UI thread, and only while the phone still
            // rings: a call answered or ended within that second has already run removeCallShow.
            Async.scheduleTaskOnUiThread(1000, new Runnable() {

                @Override
                public void run() {
                    if (sManager.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
                        return;
                    }
                    // Shows the number captured when the task was scheduled.
                    mCallShowView = new CallShowView(incomingNumber);
                    mCallShowView.showView();
                }
            });
        }
    }

    private static final String TAG = "-phone-call-";

}
