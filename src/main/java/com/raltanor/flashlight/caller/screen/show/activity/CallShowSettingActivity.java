/*
 * Screen for choosing one of seven incoming-call effects, previewing it as an animated GIF from
 * the assets and turning the call show on or off. The chosen type and the on/off flag are written
 * to LocalStorageManager at once, so other screens read the same values. Opening this screen also
 * records a visited flag, which MainActivity uses to hide its guide dialog. A preview ad is loaded
 * into layout_ad_root on create and again on every resume, and the loader is closed on destroy.
 */
package com.raltanor.flashlight.caller.screen.show.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import base.activity.BaseActivity;
import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.util.DeviceUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.constant.SharePreferenceConstant;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;
import com.raltanor.flashlight.caller.screen.show.utils.CallShowUtils;
import com.raltanor.flashlight.caller.screen.show.view.SlowScrollView;

import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class CallShowSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Currently selected effect, one of the CallShowUtils SHOW_TYPE constants; restored from
     * storage in initView.
     */
    private int mShowType;
    private SlowScrollView mScrollView;
    private GifImageView mGifView;
    private MagicAdLoader mAdLoader;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_show_setting);
        initView();
        bindAction();

        // Once this is true, MainActivity stops showing its guide dialog on later launches.
        LocalStorageManager.setBoolean(SharePreferenceConstant.CALL_SHOW_HAS_VISIT, true);

        loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
    }

    /**
     * Creates the loader only once and reuses it; since it runs from both onCreate and onResume,
     * each call only restarts loading on the same loader.
     */
    private void loadAd(){
        if (null == mAdLoader){
            mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_SHOW_PREVIEW, new MyAdStyleController());
        }
        mAdLoader.startLoadAd(true);
    }

    /**
     * Both the title-bar switch and the animated answer button are routed to switchShow in
     * onClick; the seven menu rows select an effect.
     */
    private void bindAction() {
        bindClickListener(new int[]{
                R.id.ll_title_bar_switch,
                R.id.ll_menu_blackhole,
                R.id.ll_menu_earth,
                R.id.ll_menu_fireworks,
                R.id.ll_menu_meteorite,
                R.id.ll_menu_ufo,
                R.id.ll_show_menu_led,
                R.id.ll_show_menu_lightning,
                R.id.iv_call_answer
        }, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the pulsing animation started in initView before the ad loader is closed.
        stopAnswerAnim(findViewById(ImageView.class, R.id.iv_call_answer));
        if (null != mAdLoader){
            mAdLoader.close();
        }
    }

    @Override
    protected void onFinish(boolean isBackPress) {
        finish();
    }

    /**
     * Must run after setContentView, and mGifView has to be assigned before switchTypeUi, which
     * loads the GIF into it.
     */
    private void initView() {

        findViewById(TextView.class, R.id.tv_title).setText(R.string.call_show);
        findViewById(R.id.ll_title_bar_switch).setVisibility(View.VISIBLE);

        mScrollView = (SlowScrollView) findViewById(R.id.layout_tool_bar);
        mGifView = findViewById(GifImageView.class, R.id.flash_gif_view);
        boolean isShowEnabled = LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE, false);
        // The switch icon mirrors the stored enable flag, which defaults to off when it has never
        // been saved.
        findViewById(ImageView.class, R.id.iv_title_bar_switch).setImageResource(isShowEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);
        startAnswerAnim(findViewById(ImageView.class, R.id.iv_call_answer));

        // With nothing stored yet, the blackhole effect is the default selection.
        mShowType = LocalStorageManager.getInt(SharePreferenceConstant.CALL_SHOW_TYPE, CallShowUtils.SHOW_TYPE_blackhole);
        switchTypeUi();
        initPosition();
    }

    /**
     * Scrolls the effect strip so the saved choice is in view; the offsets step by 90dp in strip
     * order blackhole, meteorite, earth, ufo, fireworks, led, lighting, so for example ufo gives
     * dp2Px(270). A type not listed leaves the offset at 0.
     */
    private void initPosition(){
        int scrollX = 0;
        switch (mShowType){
            case CallShowUtils.SHOW_TYPE_blackhole:
                scrollX = DeviceUtil.dp2Px(0);
                break;
            case CallShowUtils.SHOW_TYPE_meteorite:
                scrollX = DeviceUtil.dp2Px(90);
                break;
            case CallShowUtils.SHOW_TYPE_earth:
                scrollX = DeviceUtil.dp2Px(180);
                break;
            case CallShowUtils.SHOW_TYPE_ufo:
                scrollX = DeviceUtil.dp2Px(270);
                break;
            case CallShowUtils.SHOW_TYPE_fireworks:
                scrollX = DeviceUtil.dp2Px(360);
                break;
            case CallShowUtils.SHOW_TYPE_led:
                scrollX = DeviceUtil.dp2Px(450);
                break;
            case CallShowUtils.SHOW_TYPE_lighting:
                scrollX = DeviceUtil.dp2Px(540);
                break;
        }

        final int scrollXFinal = scrollX;
        // Posting defers the scroll until after the view has been laid out, so the scroll target
        // is not applied to a view that has no size yet; the slow scroll takes a duration of 1500.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.smoothScrollToSlow(scrollXFinal, 0, 1500);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_call_answer:
                switchShow();
                break;
            case R.id.ll_show_menu_lightning:
                // Each effect row saves its type right away before refreshing highlights and
                // preview, so the choice survives leaving the screen without any confirm step.
                mShowType = CallShowUtils.SHOW_TYPE_lighting;
                LocalStorageManager.setInt(SharePreferenceConstant.CALL_SHOW_TYPE, mShowType);
                switchTypeUi();
                break;
            case R.id.ll_show_menu_led:
                mShowType = CallShowUtils.SHOW_TYPE_led;
                LocalStorageManager.setInt(SharePreferenceConstant.CALL_SHOW_TYPE, mShowType);
                switchTypeUi();
                break;
            case R.id.ll_menu_fireworks:
                mShowType = CallShowUtils.SHOW_TYPE_fireworks;
                LocalStorageManager.setInt(SharePreferenceConstant.CALL_SHOW_TYPE, mShowType);
                switchTypeUi();
                break;
            case R.id.ll_menu_ufo:
                mShowType = CallShowUtils.SHOW_TYPE_ufo;
                LocalStorageManager.setInt(SharePreferenceConstant.CALL_SHOW_TYPE, mShowType);
                switchTypeUi();
                break;
            case R.id.ll_menu_earth:
                mShowType = CallShowUtils.SHOW_TYPE_earth;
                LocalStorageManager.setInt(SharePreferenceConstant.CALL_SHOW_TYPE, mShowType);
                switchTypeUi();
                break;
            case R.id.ll_menu_meteorite:
                mShowType = CallShowUtils.SHOW_TYPE_meteorite;
                LocalStorageManager.setInt(SharePreferenceConstant.CALL_SHOW_TYPE, mShowType);
                switchTypeUi();
                break;
            case R.id.ll_menu_blackhole:
                mShowType = CallShowUtils.SHOW_TYPE_blackhole;
                LocalStorageManager.setInt(SharePreferenceConstant.CALL_SHOW_TYPE, mShowType);
                switchTypeUi();
                break;
            case R.id.ll_title_bar_switch:
                switchShow();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles by reading the stored flag (default false), inverting it, updating the icon and
     * writing it back; SettingActivity flips the same key, so both screens stay in step.
     */
    private void switchShow() {
        boolean isShowEnabled = !LocalStorageManager.getBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE, false);
        findViewById(ImageView.class, R.id.iv_title_bar_switch).setImageResource(isShowEnabled ? R.mipmap.ic_switch_on : R.mipmap.ic_switch_off);

        LocalStorageManager.setBoolean(SharePreferenceConstant.SET_CALL_SHOW_ENABLE, isShowEnabled);
    }

    /**
     * Exactly one row, the one matching mShowType, gets the color_FF2B2B2B background and the
     * other six are set to black.
     */
    private void switchTypeUi() {
        findViewById(R.id.ll_menu_blackhole).setBackgroundResource(mShowType == CallShowUtils.SHOW_TYPE_blackhole ? R.color.color_FF2B2B2B : R.color.black);
        findViewById(R.id.ll_menu_meteorite).setBackgroundResource(mShowType == CallShowUtils.SHOW_TYPE_meteorite ? R.color.color_FF2B2B2B : R.color.black);
        findViewById(R.id.ll_menu_ufo).setBackgroundResource(mShowType == CallShowUtils.SHOW_TYPE_ufo ? R.color.color_FF2B2B2B : R.color.black);
        findViewById(R.id.ll_menu_fireworks).setBackgroundResource(mShowType == CallShowUtils.SHOW_TYPE_fireworks ? R.color.color_FF2B2B2B : R.color.black);
        findViewById(R.id.ll_show_menu_lightning).setBackgroundResource(mShowType == CallShowUtils.SHOW_TYPE_lighting ? R.color.color_FF2B2B2B : R.color.black);
        findViewById(R.id.ll_show_menu_led).setBackgroundResource(mShowType == CallShowUtils.SHOW_TYPE_led ? R.color.color_FF2B2B2B : R.color.black);
        findViewById(R.id.ll_menu_earth).setBackgroundResource(mShowType == CallShowUtils.SHOW_TYPE_earth ? R.color.color_FF2B2B2B : R.color.black);

        // If the asset cannot be opened or decoded, the exception is dropped and the view keeps
        // its previous drawable and visibility.
        String gifName = CallShowUtils.getCallShowGifName(mShowType);
        try {
            InputStream gifIs = ApplicationEx.getInstance().getAssets().open(gifName);
            GifDrawable gifDrawable = new GifDrawable(gifIs);
            mGifView.setImageDrawable(gifDrawable);
            mGifView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void startAnswerAnim(View view) {
        Animation anim = AnimationUtils.loadAnimation(ApplicationEx.getInstance(), R.anim.answer_button_anim);
        view.startAnimation(anim);
    }

    private void stopAnswerAnim(View view) {
        if (null != view) {
            view.clearAnimation();
        }
    }

    /**
     * Hands the base controller the layout_ad_root container; it is built inside loadAd, after
     * setContentView, so that lookup finds the view.
     */
    private class MyAdStyleController extends BaseMagicAdStyleController {

        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), true, (ViewGroup) findViewById(R.id.layout_ad_root));
        }

    }

}
