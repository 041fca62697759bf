/*
 * Full-screen battery saving screen that plays a timed animation and then reports an estimated
 * gain. onCreate builds the views, wires the menu listeners and stamps "last_time_battery_save".
 * intView starts the looping rotation, the lightning fade and a dot ticker, and after 6000 ms
 * setProgressAnim and startLightningAnim switch to the finishing animations. The menu toggles the
 * "save_battery_enable" preference, and ads load through a MagicAdLoader created lazily with the
 * "S_BATTERY_SAVE" key.
 */
package base.money.batterysave;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.activity.AbstractExternalActivity;
import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.async.Async;
import base.util.ResourceUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.util.Random;

public class BatterySaveActivity extends AbstractExternalActivity implements View.OnClickListener {
    private ImageView ivSaveLine;
    private ImageView ivLightning;
    private AlphaAnimation alpha;
    private AnimationSet animationSet;
    private View mLayoutContainer;
    private Animation rotateSave;
    private RelativeLayout mMenu;
    private TextView tvElectricity;
    private TextView tvOmit;
    /**
     * Tick counter for the trailing dots; only its value modulo 3 matters.
     */
    private int omitNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_battery);
        intView();
        init();
        // Recorded on every creation, overwriting the previous timestamp.
        LocalStorageManager.setLong("last_time_battery_save", System.currentTimeMillis());
    }

    @Override
    protected void initAdInterval() {
         // Creates the loader once; repeated calls keep the existing instance.
         if (mAdLoader == null) {
           mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_BATTERY_SAVE, new MyAdStyleController());
        }
    }

    /**
     * Ad style controller that targets this screen's layout_ad_root container.
     */
    private class MyAdStyleController extends BaseMagicAdStyleController {
        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), false, (ViewGroup) BatterySaveActivity.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }
    }

    /**
     * Binds the views and starts the first phase: the lightning alpha animation, the linearly
     * interpolated rotation on the save line and the 6-second dot ticker. It then schedules the
     * second phase.
     */
    private void intView() {
        mMenu = findViewById(RelativeLayout.class, R.id.layout_save_more);
        ivSaveLine = findViewById(ImageView.class, R.id.iv_save_line);
        ivLightning = findViewById(ImageView.class, R.id.iv_save_lightning);
        mLayoutContainer = findViewById(R.id.layout_save);
        tvElectricity = findViewById(TextView.class, R.id.tv_save_electricity);
        tvOmit = findViewById(TextView.class, R.id.tv_save_electricity_omit);

        alpha = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.lightning_fade);
        ivLightning.startAnimation(alpha);

        // Kept in a field because setProgressAnim later adds a fade to it and restarts it. Passing
        // true makes its children share the set's linear interpolator.
        animationSet = new AnimationSet(true);
        LinearInterpolator lir = new LinearInterpolator();
        rotateSave = AnimationUtils.loadAnimation(BatterySaveActivity.this, R.anim.save_line_rotate);
        animationSet.setInterpolator(lir);
        animationSet.addAnimation(rotateSave);

        ivSaveLine.startAnimation(animationSet);

        findViewById(R.id.layout_save_close).setOnClickListener(this);

        tvElectricity.setText(ResourceUtil.getString(R.string.battery_saving));
        // Ticks roughly every 500 ms for 6000 ms. The first tick makes omitNum 1, so the text
        // cycles ".", "..", "..." and the view is hidden when the timer ends.
        CountDownTimer click = new CountDownTimer(6000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                omitNum++;
                switch (omitNum % 3) {
                    case 0:
                        tvOmit.setText("...");
                        break;
                    case 1:
                        tvOmit.setText(".");
                        break;
                    case 2:
                        tvOmit.setText("..");
                        break;
                }
            }

            @Override
            public void onFinish() {
                tvOmit.setVisibility(View.GONE);
            }
        };
        click.start();

        // Uses the same 6000 ms delay as the timer, so the finishing animations start as the dots
        // disappear.
        Async.scheduleTaskOnUiThread(6000, new Runnable() {
            @Override
            public void run() {
                setProgressAnim();
                startLightningAnim();
            }
        });
        // In about 10% of openings (a random value in [0, 100) below 10) the close button is
        // hidden and shown again after 4000 ms.
        if (Math.random() * 100 < 10) {
            findViewById(R.id.layout_save_close).setVisibility(View.GONE);
            Async.scheduleTaskOnUiThread(4000, new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.layout_save_close).setVisibility(View.VISIBLE);
                }
            });
        }

    }

    /**
     * Wires the overflow menu. Tapping it shows the disable option, tapping the option flips the
     * setting, and tapping the main container dismisses the open option.
     */
    private void init() {
        mMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(LinearLayout.class, R.id.layout_menu_save_disable).setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.layout_menu_save_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the preference, which counts as true when never set. The option is then
                // labelled with the action a next tap would take, so after disabling it reads
                // enable.
                if (LocalStorageManager.getBoolean("save_battery_enable", true)) {
                    LocalStorageManager.setBoolean("save_battery_enable", false);
                    findViewById(TextView.class, R.id.tv_menu_quick_charging_disable).setText(ResourceUtil.getString(R.string.enable));
                } else {
                    findViewById(TextView.class, R.id.tv_menu_quick_charging_disable).setText(ResourceUtil.getString(R.string.disable));
                    LocalStorageManager.setBoolean("save_battery_enable", true);
                }
                findViewById(R.id.layout_menu_save_disable).setVisibility(View.GONE);
            }
        });
        // A tap anywhere on the container closes the disable option if it is open.
        findViewById(R.id.layout_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (findViewById(R.id.layout_menu_save_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_save_disable).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Second phase for the lightning icon: it stops the initial fade and plays another. When that
     * one ends it swaps in the done icon, plays a third fade and shows the estimated value.
     */
    private void startLightningAnim() {
        alpha.cancel();
        // This local shadows the field, so the listener below attaches to the new animation, not
        // the cancelled one.
        final AlphaAnimation alpha = (AlphaAnimation) AnimationUtils.loadAnimation(this, R.anim.lightning_fade_end);
        ivLightning.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BatterySaveActivity.this.ivLightning.setBackground(ResourceUtil.getDrawable(R.mipmap.ico_battery_done));
                AlphaAnimation alpha2 = (AlphaAnimation) AnimationUtils.loadAnimation(BatterySaveActivity.this, R.anim.battery_done_fade);
                ivLightning.startAnimation(alpha2);
                Random random = new Random();
                // nextInt(40) yields 0 to 39, so the shown value is 20 to 59. A draw of 7 gives
                // 27, which is formatted into battery_use_time.
                int charge = random.nextInt(40);
                charge += 20;
                tvElectricity.setText(String.format(ResourceUtil.getString(R.string.battery_use_time), charge));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Adds a fade to the running rotation set and restarts it. When the fade ends, the line is
     * hidden and the whole set, rotation included, is cancelled.
     */
    private void setProgressAnim() {
        AlphaAnimation alpha4 = (AlphaAnimation) AnimationUtils.loadAnimation(BatterySaveActivity.this, R.anim.save_line_fade);
        animationSet.addAnimation(alpha4);
        ivSaveLine.startAnimation(animationSet);
        alpha4.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivSaveLine.setVisibility(View.GONE);
                animationSet.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the close button is handled here; it has this activity as its listener.
        if (id == R.id.layout_save_close) {
            onFinish(false);
        }
    }

    /**
     * Ignores needShow and always finishes the activity.
     */
    @Override
    protected void onFinish(boolean needShow) {
        finish();
    }
}
