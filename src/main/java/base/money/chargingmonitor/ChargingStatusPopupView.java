/*
 * Shows a snapshot of the current charge session in a popup view: elapsed time as HH:MM:SS,
 * percent gained and Fahrenheit temperature, all read once from BatteryChargingManager. onCreate
 * records the show time under "last_time_show_charging_monitor", registers the menu clicks, fills
 * the views through intView and binds the close button. All clicks share one onClick switch that
 * opens or hides a disable menu, flips the persisted "charging_status_switch" flag, or dismisses.
 * Ads use a MagicAdLoader built once in initAdInterval.
 */
package base.money.chargingmonitor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.manager.BatteryChargingManager;
import base.util.CommonUtil;
import base.util.ResourceUtil;
import base.view.ExternalActivePopupView;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.text.DecimalFormat;

public class ChargingStatusPopupView extends ExternalActivePopupView implements View.OnClickListener {
    /**
     * Assigned in onCreate before intView, whose call to updateView reads from it immediately.
     */
    private BatteryChargingManager instance;
    private TextView mChargTime, mCharging, mChargingTemp;
    /**
     * Two-digit padding for the time parts, e.g. 7 becomes "07".
     */
    DecimalFormat df = new DecimalFormat("00");

    public ChargingStatusPopupView(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_chargstatus);
        instance = BatteryChargingManager.getInstance(ApplicationEx.getInstance());
        // Written in epoch milliseconds whenever the popup is created.
        LocalStorageManager.setLong("last_time_show_charging_monitor", System.currentTimeMillis());
        findViewById(R.id.layout_charging_more).setOnClickListener(this);
        findViewById(R.id.layout_menu_charging_disable).setOnClickListener(this);
        findViewById(R.id.ll_charging_switch).setOnClickListener(this);
        intView();
        bindActions();
    }

    @Override
    protected void initAdInterval() {
        if (mAdLoader == null) {
            mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_CHARGING_MONITOR, new MyAdStyleController());
        }
    }

    private void bindActions() {
        bindClick(R.id.layout_close, this);
    }

    private class MyAdStyleController extends BaseMagicAdStyleController {

        /**
         * Looks up layout_ad_root when built, so it needs the content view set first.
         */
        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), false, (ViewGroup) ChargingStatusPopupView.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public int getAdmobWidth() {
            // Width is the screen width minus 32 dp in pixels, e.g. 984 px on a 1080 px screen
            // where 32 dp is 96 px.
            return CommonUtil.getScreenWidth(ApplicationEx.getInstance()) - CommonUtil.dp2Px(ApplicationEx.getInstance(), 32);
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }

    }

    private void intView() {
        mChargTime = (TextView) findViewById(R.id.tv_charg_time);
        mCharging = (TextView) findViewById(R.id.tv_charging);
        mChargingTemp = (TextView) findViewById(R.id.tv_charging_temperature);
        findViewById(R.id.layout_close).setOnClickListener(this);
        // updateView runs only here, so the popup shows the values from its creation.
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_charging_more:
                LinearLayout layout = findViewById(LinearLayout.class, R.id.layout_menu_charging_disable);
                layout.setVisibility(View.VISIBLE);
                break;
            // Reads "charging_status_switch", true by default, and stores the opposite. The label
            // shows the action now offered: "enable" after disabling, "disable" after enabling.
            // The menu hides after either branch.
            case R.id.layout_menu_charging_disable:
                if (LocalStorageManager.getBoolean("charging_status_switch", true)) {
                    LocalStorageManager.setBoolean("charging_status_switch", false);
                    TextView textView = findViewById(TextView.class, R.id.tv_menu_quick_charging_disable);
                    textView.setText(ResourceUtil.getString(R.string.enable));
                } else {
                    TextView textView = findViewById(TextView.class, R.id.tv_menu_quick_charging_disable);
                    textView.setText(ResourceUtil.getString(R.string.disable));
                    LocalStorageManager.setBoolean("charging_status_switch", true);
                }
                findViewById(R.id.layout_menu_charging_disable).setVisibility(View.GONE);
                break;
            // Closes an open menu; a tap while it is hidden changes nothing.
            case R.id.ll_charging_switch:
                if (findViewById(R.id.layout_menu_charging_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_charging_disable).setVisibility(View.GONE);
                }
                break;
            case R.id.layout_close:
                dismiss();
                break;
        }
    }

    private void updateView() {
        long time = instance.getChargingTime();
        // Breaks the millisecond total into parts; e.g. 7,384,000 ms gives 2 h, 3 min, 4 s, shown
        // as "02:03:04". Hours keep growing past 99 without wrapping.
        int hour = (int) (time / (60 * 60 * 1000));
        int minute = (int) ((time % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((time % (60 * 1000)) / 1000);

        mChargTime.setText(df.format(hour) + ":" + df.format(minute) + ":" + df.format(second));
        mCharging.setText(instance.getChargingIncrement() + "%");

        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Applies C × 1.8 + 32 with up to two decimals, e.g. 30 gives "86 ℉". At exactly zero the
        // unformatted double is appended, so the text reads "32.0 ℉".
        if (instance.getCurrentTemperature() != 0) {
            String tempWithUnit = decimalFormat.format(instance.getCurrentTemperature() * 1.8 + 32) + " ℉";
            mChargingTemp.setText(tempWithUnit);
        } else {
            mChargingTemp.setText(instance.getCurrentTemperature() * 1.8 + 32 + " ℉");
        }
    }

    /**
     * Ignores success and always dismisses through the base class.
     */
    protected void dismiss(boolean success) {
        super.dismiss();
    }

}
