/*
 * Shows a snapshot of the current charge session: elapsed charging time as HH:MM:SS, percent
 * gained, and battery temperature converted to Fahrenheit, all read once from
 * BatteryChargingManager. onCreate stores the current time under
 * "last_time_show_charging_monitor", then intView fills the views and init wires clicks. Every
 * click lands in one onClick switch that opens or hides a disable menu, flips the persisted
 * "charging_status_switch" flag, or finishes. Ads load through a lazily created MagicAdLoader
 * whose controller targets layout_ad_root.
 */
package base.money.chargingmonitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.activity.AbstractExternalActivity;
import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.manager.BatteryChargingManager;
import base.util.CommonUtil;
import base.util.ResourceUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.text.DecimalFormat;

public class ChargingStatusActivity extends AbstractExternalActivity implements View.OnClickListener {

    private class MyAdStyleController extends BaseMagicAdStyleController {

        public MyAdStyleController() {
            // Finds its ad container in the constructor, so it must be built after setContentView.
            super(ApplicationEx.getInstance(), false, (ViewGroup) ChargingStatusActivity.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public int getAdmobWidth() {
            // Screen width less 32 dp in pixels; e.g. 1080 px minus 96 px gives 984 px if 32 dp
            // converts to 96 px.
            return CommonUtil.getScreenWidth(ApplicationEx.getInstance()) - CommonUtil.dp2Px(ApplicationEx.getInstance(), 32);
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }

    }

    /**
     * Assigned in onCreate before intView, because intView calls updateView, which reads from it
     * at once.
     */
    private BatteryChargingManager instance;
    private TextView mChargTime, mCharging, mChargingTemp;
    /**
     * Pads each time part to at least two digits, e.g. 5 becomes "05".
     */
    DecimalFormat df = new DecimalFormat("00");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chargstatus);
        instance = BatteryChargingManager.getInstance(ApplicationEx.getInstance());
        // Stored as epoch milliseconds every time this screen is created.
        LocalStorageManager.setLong("last_time_show_charging_monitor", System.currentTimeMillis());
        intView();
        init();
    }

    @Override
    protected void initAdInterval() {
        if (mAdLoader == null) {
            mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_CHARGING_MONITOR, new MyAdStyleController());
        }
    }

    private void init() {
        findViewById(R.id.layout_charging_more).setOnClickListener(this);
        findViewById(R.id.layout_menu_charging_disable).setOnClickListener(this);
        findViewById(R.id.ll_charging_switch).setOnClickListener(this);
        bindClickListener(new int[]{R.id.layout_close}, this);
    }

    private void intView() {
        mChargTime = (TextView) findViewById(R.id.tv_charg_time);
        mCharging = (TextView) findViewById(R.id.tv_charging);
        mChargingTemp = (TextView) findViewById(R.id.tv_charging_temperature);
        findViewById(R.id.layout_close).setOnClickListener(this);
        // updateView is called only here, so the shown values stay as they were when the screen
        // opened.
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_charging_more:
                LinearLayout layout = findViewById(LinearLayout.class, R.id.layout_menu_charging_disable);
                layout.setVisibility(View.VISIBLE);
                break;
            // Flips "charging_status_switch", true when unset, and labels the item with the now
            // available action: "enable" after turning off, "disable" after turning on. The menu
            // is hidden after either branch.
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
            // A tap on this area closes the menu if it is open, and otherwise does nothing.
            case R.id.ll_charging_switch:
                if (findViewById(R.id.layout_menu_charging_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_charging_disable).setVisibility(View.GONE);
                }
                break;
            case R.id.layout_close:
                finish();
                break;
        }
    }

    private void updateView() {
        long time = instance.getChargingTime();
        // Splits the charging time in milliseconds; e.g. 3,725,000 ms gives hour 1, minute 2 and
        // second 5, shown as "01:02:05". Hours are not wrapped, so 100 or more print three digits.
        int hour = (int) (time / (60 * 60 * 1000));
        int minute = (int) ((time % (60 * 60 * 1000)) / (60 * 1000));
        int second = (int) ((time % (60 * 1000)) / 1000);

        mChargTime.setText(df.format(hour) + ":" + df.format(minute) + ":" + df.format(second));
        mCharging.setText(instance.getChargingIncrement() + "%");

        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        // Converts Celsius to Fahrenheit as C × 1.8 + 32 and formats with at most two decimals,
        // e.g. 25 gives "77 ℉". A zero reading skips the formatter and concatenates the raw
        // double, giving "32.0 ℉".
        if (instance.getCurrentTemperature() != 0) {
            String tempWithUnit = decimalFormat.format(instance.getCurrentTemperature() * 1.8 + 32) + " ℉";
            mChargingTemp.setText(tempWithUnit);
        } else {
            mChargingTemp.setText(instance.getCurrentTemperature() * 1.8 + 32 + " ℉");
        }
    }

    /**
     * Ends the screen whatever the success flag holds.
     */
    @Override
    protected void onFinish(boolean success) {
        finish();
    }

}
