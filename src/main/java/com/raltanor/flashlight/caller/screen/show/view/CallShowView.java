/*
 * Draws an incoming-call screen as an overlay window for one phone number. Once the window is
 * added, initView loads the chosen GIF from assets, binds the click targets and fills in the
 * number and contact name. onShow starts the answer-button animation and onClose clears it. Clicks
 * end or answer the call through PhoneCallManager, toggle the menu and the closing dialog, or
 * switch the feature off in storage, and most of them end with removeView. The contact name comes
 * from the contacts PhoneLookup provider.
 */
package com.raltanor.flashlight.caller.screen.show.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.async.Async;
import base.helper.AnimationHelper;
import base.util.DeviceUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.constant.SharePreferenceConstant;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;
import com.raltanor.flashlight.caller.screen.show.manager.PhoneCallManager;
import com.raltanor.flashlight.caller.screen.show.utils.CallShowUtils;

import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CallShowView extends AbstractWindowManagerView implements View.OnClickListener {

    /**
     * May be null or empty, in which case the unknown-number string is shown instead.
     */
    private String mContactNumber;
    RelativeLayout mCallAnswerLayout;
    private int mCallShowType;

    private GifImageView mGifView;

    /**
     * Only stores the number. Nothing is inflated until showView is called.
     */
    public CallShowView(String callNumber) {
        mContactNumber = callNumber;
    }

    @Override
    protected void onShow() {
        startAnswerAnim();
    }

    @Override
    protected void onClose() {
        stopAnswerAnim();
    }

    @Override
    protected void initView() {
        // These lookups must come before updateShow, which draws into mGifView.
        mGifView = findViewById(GifImageView.class, R.id.flash_gif_view);
        mCallAnswerLayout = (RelativeLayout)findViewById(R.id.layout_call_answer);
        bindAction();
        updateShow();
        //set call number
        findViewById(TextView.class, R.id.tv_call_number).setText(getDisplayCallNumber());
        //set call name
        findViewById(TextView.class, R.id.tv_call_name).setText(getDisplayCallName(mContactNumber));
    }

    private void updateShow() {
        // Falls back to the blackhole type when no type has been saved. The type only selects the
        // GIF asset name.
        mCallShowType = LocalStorageManager.getInt(SharePreferenceConstant.CALL_SHOW_TYPE, CallShowUtils.SHOW_TYPE_blackhole);
        String fileName = CallShowUtils.getCallShowGifName(mCallShowType);
        try {
            // A missing asset or a decoding failure is swallowed, leaving the GIF view empty.
            InputStream is = ApplicationEx.getInstance().getAssets().open(fileName);
            GifDrawable gifFromAssets = new GifDrawable(is);
            mGifView.setImageDrawable(gifFromAssets);
        }catch (Exception e){}
    }

    private String getDisplayCallNumber() {
        String displayNumber;
        if(TextUtils.isEmpty(mContactNumber)) {
            displayNumber = ApplicationEx.getInstance().getString(R.string.text_contact_unknown_number);
        }else {
            displayNumber = mContactNumber;
        }
        return displayNumber;
    }

    private void bindAction() {
        // Every id listed here must exist in the layout. A missing one makes initView throw inside
        // showView, and the exception goes to the empty onError.
        bindClicks(new int[]{R.id.iv_call_hang,R.id.iv_more,R.id.layout_menu,
                R.id.layout_close_now,R.id.layout_close_always,R.id.layout_disable,
                R.id.layout_cancel,R.id.layout_dialog,R.id.layout_call_answer}, this);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_call_hang) {
            PhoneCallManager.getInstance().endCall();
            removeView();
        } else if (i == R.id.layout_call_answer) {
            // The call is answered at once, but the window is removed only 1000 ms later on the UI
            // thread. If it was already removed, the null root in removeView is swallowed.
            PhoneCallManager.getInstance().answerCall();
            //trick: remove view after call is answered some time
            Async.scheduleTaskOnUiThread(1000, new Runnable() {
                @Override
                public void run() {
                    removeView();
                }
            });

        } else if (i == R.id.iv_more) {
            findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);

        } else if (i == R.id.layout_menu) {
            // Tapping the open menu's own area hides it again.
            findViewById(R.id.layout_menu).setVisibility(View.GONE);

        } else if (i == R.id.layout_cancel) {
            findViewById(R.id.layout_dialog).setVisibility(View.GONE);
            removeView();

        } else if (i == R.id.layout_close_always){
            findViewById(R.id.layout_menu).setVisibility(View.GONE);
            // "Close always" changes no setting. It only hides the menu and slides in the dialog,
            // whose cancel option closes the window.
            startCloseDialogAnim();

        } else if (i == R.id.layout_close_now) {
            removeView();

        } else if (i == R.id.layout_disable){
            // Saves false under SET_CALL_SHOW_ENABLE, then closes the window.
            LocalStorageManager.setBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE,false);
            removeView();

        } else if (i == R.id.layout_dialog){
            // Tapping the dialog background hides the dialog but keeps the window open.
            findViewById(R.id.layout_dialog).setVisibility(View.GONE);
        }
    }

    private void startCloseDialogAnim() {
        final View callFlashCloseDialog = findViewById(R.id.ll_dlg);
        // Starts 400 dp below its resting place and animates translationY down to 0 over 1000 ms.
        int height =  DeviceUtil.dp2Px(400);
        // Kept invisible until the animation actually starts. onAnimationStart then shows the
        // dialog layer and the dialog, and sets alpha back to 1.
        callFlashCloseDialog.setAlpha(0f) ;

        ObjectAnimator dialogShowAnim=
                ObjectAnimator.ofFloat(callFlashCloseDialog,"translationY",
                        height,0f);
        dialogShowAnim.setDuration(1000);
        dialogShowAnim.addListener(new AnimationHelper.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator arg0) {
                findViewById(R.id.layout_dialog).setVisibility(View.VISIBLE);
                callFlashCloseDialog.setVisibility(View.VISIBLE);
                callFlashCloseDialog.setAlpha(1f);
            }
        });
        dialogShowAnim.start();
    }

    private void startAnswerAnim() {
        Animation anim = AnimationUtils.loadAnimation(ApplicationEx.getInstance(),R.anim.answer_button_anim);
        // mCallAnswerLayout was set in initView, which showView always runs before onShow.
        mCallAnswerLayout.startAnimation(anim);
    }

    private void stopAnswerAnim() {
        // removeView can reach onClose before initView has run, so the layout may still be null.
        if(mCallAnswerLayout != null){
            mCallAnswerLayout.clearAnimation();
        }
    }

    /**
     * Back releases, errors (including a refused popup permission) and home presses are all
     * ignored, so the overlay stays as it is.
     */
    @Override
    protected void onBackPressed(boolean isFromButton) {
    }

    @Override
    protected void onError(Throwable e) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_call_show_view;
    }

    @Override
    protected void onHomePress() {
    }


    /**
     * get display call name:
     * 1.find call name from contact firstly
     * 2.if call name is empty,show "Unknown"
     */
    private String getDisplayCallName(String number) {
        // An empty lookup result, including an empty number, falls back to the generic
        // unknown-contact string.
        String name = getContactNameFromNumber(number);
        if (TextUtils.isEmpty(name)) {
            name = ApplicationEx.getInstance().getString(R.string.text_contact_unknown);
        }
        return name;
    }

    /**
     * get contact name from phone number
     */
    public String getContactNameFromNumber(String number) {
        // Skips the query for an empty number.
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        Cursor cursor = null;
        String name = "";
        try {
            // The number is URL-encoded so that characters such as "+" survive as a path segment
            // of the filter URI.
            String encodeNumber = Uri.encode(number);
            cursor = ApplicationEx.getInstance().getContentResolver().query(
                    Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, encodeNumber),
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone._ID}, null,
                    null, null);
            // Only the first matching row is used. A null cursor or any query exception, such as a
            // refused contacts permission, leaves the name empty.
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor
                        .getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            }
        } catch (Exception e) {
        } finally {
            // The cursor is closed in every case, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return name;
    }
}
