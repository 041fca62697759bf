/*
 * Shows estimated remaining battery time for standby, Wi-Fi and video use as a popup view rather
 * than an activity, filling three text views with "Xh Ym" values from BatteryLeftTimeManager.
 * onCreate sets the layout and caches views via intView. It then wires a menu whose one item flips
 * the persisted "charging_remain_switch" flag; a tap on the root hides the menu, and the close
 * icon dismisses the popup. Ads come from a MagicAdLoader built once in initAdInterval, whose
 * controller places them in layout_ad_root.
 */
package base.money.chargingmonitor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.async.Async;
import base.manager.BatteryLeftTimeManager;
import base.model.BatteryDetailItemBean;
import base.util.CommonUtil;
import base.util.ResourceUtil;
import base.view.ExternalActivePopupView;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

public class BatteryRemainPopupView extends ExternalActivePopupView implements View.OnClickListener {

    private RelativeLayout mMenu;
    private View mLayoutRoot;
    private TextView tv3G, tvWifi, tvVideo;

    /**
     * Needs layout_ad_root to exist when constructed, so it only works once setContentView has run
     * in onCreate.
     */
    private class MyAdStyleController extends BaseMagicAdStyleController {

        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), false, (ViewGroup) BatteryRemainPopupView.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public int getAdmobWidth() {
            // Screen width minus 32 dp in pixels; e.g. a 1080 px screen where 32 dp is 96 px
            // yields a 984 px ad.
            return CommonUtil.getScreenWidth(ApplicationEx.getInstance()) - CommonUtil.dp2Px(ApplicationEx.getInstance(), 32);
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }

    }

    public BatteryRemainPopupView(Context context) {
        super(context);
    }

    /**
     * Unlike the activity, the menu button is also cached here, so mMenu is set before onCreate
     * attaches its listener.
     */
    private void intView() {
        mMenu = findViewById(RelativeLayout.class, R.id.layout_remain_more);
        tv3G = findViewById(TextView.class, R.id.tv_time_3g);
        tvWifi = findViewById(TextView.class, R.id.tv_time_wifi);
        tvVideo = findViewById(TextView.class, R.id.tv_time_video);
        findViewById(R.id.iv_time_close).setOnClickListener(this);
    }

    @Override
    protected void onCreate() {
        // The layout is shared with BatteryRemainActivity, so both use the same view ids.
        setContentView(R.layout.activity_battery_remain);
        intView();
        mLayoutRoot = findViewById(R.id.layout_root);
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        mLayoutRoot.startAnimation(shake);

        // Reads the three estimates and writes them unpadded; e.g. hour 12 and minute 3 become
        // "12h 3m". The text views must already be cached by intView.
        Async.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BatteryLeftTimeManager manager = BatteryLeftTimeManager.getInstance();
                BatteryDetailItemBean standby = manager.getStandbyBean();
                BatteryDetailItemBean video = manager.getVideoBean();
                BatteryDetailItemBean wifi = manager.getWifiBean();
                tv3G.setText(standby.hour + "h " + standby.minute + "m");
                tvWifi.setText(wifi.hour + "h " + wifi.minute + "m");
                tvVideo.setText(video.hour + "h " + video.minute + "m");
            }
        });
        // Only opens the disable menu; closing is handled by the menu item and the root click.
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout menu = findViewById(LinearLayout.class, R.id.layout_menu_remain_disable);
                menu.setVisibility(View.VISIBLE);
            }
        });

        // Reads "charging_remain_switch" with true as the default and stores the opposite. The
        // label is set to the action now available, "enable" after switching off and "disable"
        // after switching on. The menu is hidden whichever branch runs.
        findViewById(R.id.layout_menu_remain_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalStorageManager.getBoolean("charging_remain_switch", true)) {
                    LocalStorageManager.setBoolean("charging_remain_switch", false);
                    TextView textView = findViewById(TextView.class, R.id.tv_menu_quick_charging_disable);
                    textView.setText(ResourceUtil.getString(R.string.enable));
                } else {
                    TextView textView = findViewById(TextView.class, R.id.tv_menu_quick_charging_disable);
                    textView.setText(ResourceUtil.getString(R.string.disable));
                    LocalStorageManager.setBoolean("charging_remain_switch", true);
                }
                findViewById(R.id.layout_menu_remain_disable).setVisibility(View.GONE);
            }
        });

        // Taps on the root close the menu only when it is showing.
        findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (findViewById(R.id.layout_menu_remain_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_remain_disable).setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void initAdInterval() {
        // Builds the loader on first call only; the null check reuses it afterwards.
        if (mAdLoader == null) {
            mAdLoader = new MagicAdLoader(
                    ApplicationEx.getInstance(), AdvertisementSwitcher.S_CHARGING_MONITOR, new MyAdStyleController());
        }
    }

    @Override
    public void onClick(View v) {
        // Closing dismisses the popup instead of finishing an activity.
        if (v.getId() == R.id.iv_time_close) {
            dismiss();
        }
    }
}
