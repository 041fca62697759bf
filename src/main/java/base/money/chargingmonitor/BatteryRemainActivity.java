/*
 * Shows estimated remaining battery time for standby, Wi-Fi and video use, read from
 * BatteryLeftTimeManager and written as "Xh Ym" into three text views. onCreate inflates the
 * layout and caches the views. It then wires a small menu whose single item flips the persisted
 * "charging_remain_switch" flag; a tap on the root hides that menu, and the close icon ends the
 * activity. Ads go through a MagicAdLoader created lazily in initAdInterval, whose style
 * controller targets layout_ad_root, so the layout must already be set.
 */
package base.money.chargingmonitor;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.activity.AbstractExternalActivity;
import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.async.Async;
import base.manager.BatteryLeftTimeManager;
import base.model.BatteryDetailItemBean;
import base.util.CommonUtil;
import base.util.ResourceUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

public class BatteryRemainActivity extends AbstractExternalActivity implements View.OnClickListener {

    private RelativeLayout mMenu;
    private View mLayoutRoot;
    private TextView tv3G, tvWifi, tvVideo;

    /**
     * Looks up layout_ad_root in its constructor, so it has to be created after setContentView or
     * it receives a null container.
     */
    private class MyAdStyleController extends BaseMagicAdStyleController {

        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), false, (ViewGroup) BatteryRemainActivity.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public int getAdmobWidth() {
            // The ad width is the screen width less 32 dp in pixels; e.g. if 32 dp comes to 96 px
            // on a 1080 px wide screen, the ad gets 984 px.
            return CommonUtil.getScreenWidth(ApplicationEx.getInstance()) - CommonUtil.dp2Px(ApplicationEx.getInstance(), 32);
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }

    }

    /**
     * Must run after setContentView, or every lookup returns null; the close icon is routed to
     * this class's onClick.
     */
    private void intView() {
        tv3G = (TextView) findViewById(R.id.tv_time_3g);
        tvWifi = (TextView) findViewById(R.id.tv_time_wifi);
        tvVideo = (TextView) findViewById(R.id.tv_time_video);
        findViewById(R.id.iv_time_close).setOnClickListener(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_remain);
        intView();
        mMenu = findViewById(RelativeLayout.class, R.id.layout_remain_more);
        mLayoutRoot = findViewById(R.id.layout_root);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        mLayoutRoot.startAnimation(shake);

        // The runnable uses the text views cached by intView above. Each estimate is printed as
        // hours then minutes with no padding; e.g. a bean with hour 5 and minute 7 shows "5h 7m".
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
        // This button only reveals the disable menu; the menu's own click and the root click below
        // hide it again.
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout menu = findViewById(LinearLayout.class, R.id.layout_menu_remain_disable);
                menu.setVisibility(View.VISIBLE);
            }
        });

        // Flips "charging_remain_switch", which counts as true when unset. Turning it off relabels
        // the item "enable" and turning it on relabels it "disable", so the label offers the
        // opposite action. This class changes that label only here, and hides the menu after
        // either branch.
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

        // A tap anywhere on the root closes an open disable menu; when the menu is already hidden
        // the tap does nothing.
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
        // The null check builds the loader once; later calls keep the existing instance.
        if (mAdLoader == null) {
            mAdLoader = new MagicAdLoader(
                    ApplicationEx.getInstance(), AdvertisementSwitcher.S_CHARGING_MONITOR, new MyAdStyleController());
        }
    }

    /**
     * Does nothing here, unlike ChargingStatusActivity, which finishes in the same callback.
     */
    @Override
    protected void onFinish(boolean success) {

    }

    @Override
    public void onClick(View v) {
        // Only the close icon is registered with this listener, so other ids fall through
        // untouched.
        if (v.getId() == R.id.iv_time_close) {
            finish();
        }
    }
}
