/*
 * Main flashlight screen: a horizontal wheel picks a light speed, a switch button toggles the
 * light, and a side drawer leads to settings, the privacy page and the call show screen. The
 * activity registers itself with the LightController singleton both as the source of the wheel
 * speed and as the listener that redraws the light images, and it undoes both registrations in
 * onDestroy. A guide dialog points first-time users to CallShowSettingActivity. Back presses close
 * the drawer, may show a one-time quit interstitial for facebook-channel users, and otherwise need
 * a second press within three seconds to exit.
 */
package com.raltanor.flashlight.caller.screen.show.activity;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import base.activity.BaseActivity;
import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.InterstitialManager;
import base.ad.MagicAdLoader;
import base.util.ActivityUtil;
import base.util.CommonUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.constant.SharePreferenceConstant;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;
import com.raltanor.flashlight.caller.screen.show.manager.flashlight.LightController;
import com.raltanor.flashlight.caller.screen.show.manager.flashlight.SoundManager;
import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.AbstractWheel;
import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.OnWheelChangedListener;
import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.OnWheelScrollListener;
import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.WheelHorizontalView;
import com.raltanor.flashlight.caller.screen.show.view.spinnerwheel.adapters.LightScaleSelectAdapter;

public class MainActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener, OnWheelScrollListener, LightController.MainAdapter, LightController.LightCallback {

    /**
     * Time of the previous back press that got past the dialog and ad checks; starts at 0, so the
     * first such press always shows the quit toast.
     */
    private long mLastBackTime;

    private LightScaleSelectAdapter myAdapter;

    private WheelHorizontalView mSelectView;

    private MagicAdLoader mAdLoader;
    /**
     * Limits the quit interstitial to one showing for the lifetime of this activity instance.
     */
    private boolean mHasShowedInterstitialAd;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registers with LightController before intView, because intView reads the light status
        // right away to draw the initial images.
        setLightConfig();

        intView();

        bindAction();
    }

    @Override
    protected void onFinish(boolean isBackPress) {
        finish();
    }

    private void bindAction() {
        bindClickListener(new int[]{
                R.id.iv_light_switch,
                R.id.ll_menu,
                R.id.tv_privacy,
                R.id.ll_set,
                R.id.ll_call_show,
                R.id.ll_call_show_main,
                R.id.tv_try,
                R.id.tv_close}, this);
        loadAd();
    }

    private void setLightConfig() {
        LightController.getInstance().addCallback(this);
        LightController.getInstance().setMainAdapter(this);
    }

    /**
     * Item 3 is the starting wheel position, and resetSpeed returns the wheel to that same item.
     */
    private void intView() {
        mSelectView = (WheelHorizontalView) findViewById(R.id.layout_select_scale);
        myAdapter = new LightScaleSelectAdapter(this);
        mSelectView.setViewAdapter(myAdapter);

        mSelectView.addChangingListener(this);
        mSelectView.addScrollingListener(this);

        mSelectView.setCurrentItem(3);

        updateLightUI(LightController.getInstance().getLightStatus());

        // The guide stays visible until CallShowSettingActivity has been opened once, since that
        // screen stores CALL_SHOW_HAS_VISIT.
        if (!LocalStorageManager.getBoolean(SharePreferenceConstant.CALL_SHOW_HAS_VISIT, false)){
            findViewById(R.id.ll_guide_dlg).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_guide_dlg).setVisibility(View.GONE);
        }
    }

    private void loadAd(){
        if (null == mAdLoader) {
            mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_MAIN, new MyAdStyleController());
        }
        mAdLoader.startLoadAd(true);
    }

    private class MyAdStyleController extends BaseMagicAdStyleController {
        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), true, (ViewGroup) findViewById(R.id.layout_ad_root));
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the drawer at the END edge, where the menu opens it.
        switchDrawer(false);

        // While the guide dialog is showing, back does nothing beyond closing the drawer; the user
        // must dismiss the dialog with its own buttons.
        if (findViewById(R.id.ll_guide_dlg).getVisibility() == View.VISIBLE){
            return;
        }

        // Taking the interstitial path returns early, so that press does not start the
        // three-second double-press window.
        if (!mHasShowedInterstitialAd && ApplicationEx.getInstance().isFacebookUser() && InterstitialManager.getInstance().canShow(AdvertisementSwitcher.S_INT_QUIT)) {
            mHasShowedInterstitialAd = true;

            InterstitialManager.getInstance().showAd(AdvertisementSwitcher.S_INT_QUIT, false, null);
            return;
        }
        long currentTime = System.currentTimeMillis();

        // For example, presses at times 10000 and 12000 exit, because 2000 is not over 3000; a
        // second press at 14000 would only show the toast again and restart the window.
        if (currentTime - mLastBackTime > 3000L) {
            CommonUtil.showToast(R.string.quit_tips, Toast.LENGTH_SHORT);
        } else {
            onFinish(true);
        }
        mLastBackTime = currentTime;
    }

    @Override
    public void onClick(View view) {
        // Any exception from the click handlers, such as a failed startActivity, is swallowed so a
        // tap cannot crash the screen.
        try {
            switch (view.getId()) {
                case R.id.iv_light_switch:
                    LightController.getInstance().switchLightMain();
                    break;
                case R.id.ll_menu:
                    switchDrawer(true);
                    break;
                // Three different entry points open the call show screen, and each one also hides
                // the guide dialog.
                case R.id.ll_call_show:
                    startActivity(ActivityUtil.createActivityStartIntent(this, CallShowSettingActivity.class));

                    findViewById(R.id.ll_guide_dlg).setVisibility(View.GONE);
                    break;
                case R.id.ll_call_show_main:
                    startActivity(ActivityUtil.createActivityStartIntent(this, CallShowSettingActivity.class));
                    findViewById(R.id.ll_guide_dlg).setVisibility(View.GONE);
                    break;
                case R.id.tv_try:
                    startActivity(ActivityUtil.createActivityStartIntent(this, CallShowSettingActivity.class));
                    findViewById(R.id.ll_guide_dlg).setVisibility(View.GONE);
                    break;
                case R.id.tv_close:
                    findViewById(R.id.ll_guide_dlg).setVisibility(View.GONE);
                    break;
                case R.id.tv_privacy:
                    startActivity(ActivityUtil.createActivityStartIntent(this, WebBrowserActivity.class));
                    break;
                case R.id.ll_set:
                    startActivity(ActivityUtil.createActivityStartIntent(this, SettingActivity.class));
                    break;
            }

        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Preloading runs on every resume so the quit interstitial can be ready by the time the
        // user presses back.
        tryPreloadInterstitial();

        // The loader is created during onCreate, and the null check covers the case where
        // onDestroy has already cleared it.
        if (null != mAdLoader){
            mAdLoader.startLoadAd(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls LightController's exit hook, then removes the wheel listeners and this activity's
        // callback registered in setLightConfig and intView.
        LightController.getInstance().onAppExit();

        if (mSelectView != null) {
            mSelectView.removeChangingListener(this);
            mSelectView.removeScrollingListener(this);
        }

        if (null != mAdLoader){
            mAdLoader.close();
            mAdLoader = null;
        }

        LightController.getInstance().removeCallback(this);
    }

    /**
     * Picks the light and switch drawables from the state; it is called once at startup with
     * getLightStatus and afterwards from onLightWorking.
     */
    private void updateLightUI(boolean isWatingLight) {
        if (isWatingLight) {
            ((ImageView) findViewById(R.id.iv_light)).setImageResource(R.drawable.ic_light_on);
            ((ImageView) findViewById(R.id.iv_light_switch)).setImageResource(R.drawable.ic_main_switch_on);
        } else {
            ((ImageView) findViewById(R.id.iv_light)).setImageResource(R.drawable.light_off);
            ((ImageView) findViewById(R.id.iv_light_switch)).setImageResource(R.drawable.ic_main_switch_off);
        }
    }

    private void switchDrawer(boolean isOpen) {
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (isOpen) {
            drawerLayout.openDrawer(Gravity.END);
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        }
    }

    /**
     * Looks up the text of the wheel's current item, marks it as selected in the adapter and plays
     * the move sound; the light speed itself is only changed once scrolling stops.
     */
    @Override
    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
        String text = (String) myAdapter.getItemText(wheel.getCurrentItem());
        myAdapter.setCurrentSelect(text);
        int select = myAdapter.getQueryMap().get(text);
        SoundManager.getInstance().playMove();
    }

    @Override
    public void onScrollingStarted(AbstractWheel wheel) {

    }

    @Override
    public void onScrollingFinished(AbstractWheel wheel) {
        // Positive speeds are tripled before they reach the controller, for example 2 becomes 6,
        // while 0 and negative values pass through unchanged.
        int speed = wheel.getCurrentSpeed();
        if (speed > 0) {
            speed *= 3;
        }

        LightController.getInstance().changeLightSpeed(speed);
    }

    @Override
    public void onFlashlightOn(boolean isWatingOn) {

    }

    /**
     * Reports 0 before the wheel has been created, so the controller gets a number even at that
     * point.
     */
    @Override
    public int getSpeed() {
        return mSelectView != null ? mSelectView.getCurrentSpeed() : 0;
    }

    @Override
    public void resetSpeed() {
        if (mSelectView != null) {
            mSelectView.setCurrentItem(3);
        }
    }

    @Override
    public void updateSpeed(int speed) {

    }

    @Override
    public void onLightWorking(boolean isWatingOn) {
        updateLightUI(isWatingOn);
    }

    private void tryPreloadInterstitial(){
            // Loads only when the facebook flag is set and no interstitial is ready yet, so
            // repeated resumes do not queue extra loads.
            if (ApplicationEx.getInstance().isFacebookUser() && !InterstitialManager.getInstance().canShow(AdvertisementSwitcher.S_INT_QUIT)){
                InterstitialManager.getInstance().loadAd(ApplicationEx.getInstance(), AdvertisementSwitcher.S_INT_QUIT);
            }

    }

}
