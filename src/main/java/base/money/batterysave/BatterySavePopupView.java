/*
 * Overlay popup version of the battery saving screen, driven by the same two-phase flow. onCreate
 * inflates the layout, wires the menu and stamps "last_time_battery_save", and intView starts the
 * rotation, the lightning fade and the dot ticker; 6000 ms later the finishing animations run. The
 * "save_battery_enable" preference is toggled from the menu, and ads load through a MagicAdLoader
 * keyed "S_BATTERY_SAVE" that is built on first need. Both the close button and the mask lead to
 * dismiss().
 */
package base.money.batterysave;

import android.content.Context;
import android.os.CountDownTimer;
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

import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.async.Async;
import base.util.ResourceUtil;
import base.view.ExternalActivePopupView;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.util.Random;

public class BatterySavePopupView extends ExternalActivePopupView implements View.OnClickListener {
    private ImageView ivSave;
    private ImageView ivSaveLine;
    private ImageView ivLightning;
    private AlphaAnimation alpha;
    private AnimationSet animationSet;
    private View mLayoutContainer;
    private Animation rotateSave;
    private RelativeLayout mMenu;
    private Context mContext;
    private TextView tvElectricity;
    private TextView tvOmit;
    private int omitNum = 0;

    public BatterySavePopupView(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.activity_save_battery);
        intView();
        init();
        // Overwritten each time the popup is created.
        LocalStorageManager.setLong("last_time_battery_save", System.currentTimeMillis());
    }

    @Override
    protected void initAdInterval() {
         // Built only on the first call; later calls reuse it.
         if (mAdLoader == null) {
            mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_BATTERY_SAVE, new MyAdStyleController());
        }
    }

    @Override
    protected void forceRemove() {
        super.forceRemove();
        findViewById(R.id.view_mask).setOnClickListener(null);
    }

    /**
     * Places ads in this popup's layout_ad_root container.
     */
    private class MyAdStyleController extends BaseMagicAdStyleController {
        public MyAdStyleController() {
            super(ApplicationEx.getInstance(), false, (ViewGroup) BatterySavePopupView.this.findViewById(R.id.layout_ad_root));
        }

        @Override
        public boolean didShowAdFlag() {
            return false;
        }
    }

    /**
     * Starts phase one: the lightning fade, the linear rotation of the save line and a 6-second
     * ticker of trailing dots. It then queues phase two and may hide the close button.
     */
    private void intView() {
        mMenu = findViewById(RelativeLayout.class, R.id.layout_save_more);
        ivSaveLine = findViewById(ImageView.class, R.id.iv_save_line);
        ivLightning = findViewById(ImageView.class, R.id.iv_save_lightning);
        mLayoutContainer = findViewById(R.id.layout_save);
        tvElectricity = findViewById(TextView.class, R.id.tv_save_electricity);
        tvOmit = findViewById(TextView.class, R.id.tv_save_electricity_omit);

        alpha = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.lightning_fade);
        ivLightning.startAnimation(alpha);

        // Held in a field so setProgressAnim can append a fade and restart it. Passing true lets
        // the children use the set's linear interpolator.
        animationSet = new AnimationSet(true);
        LinearInterpolator lir = new LinearInterpolator();
        rotateSave = AnimationUtils.loadAnimation(getContext(), R.anim.save_line_rotate);
        animationSet.setInterpolator(lir);
        animationSet.addAnimation(rotateSave);
        ivSaveLine.startAnimation(animationSet);
        findViewById(R.id.layout_save_close).setOnClickListener(this);

        tvElectricity.setText(ResourceUtil.getString(R.string.battery_saving));
        // Fires about every 500 ms over 6000 ms. omitNum goes 1, 2, 3 and onward, so the label
        // shows ".", "..", "..." in turn and is hidden on finish.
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
        // Matches the timer's 6000 ms, so phase two begins when the dots go away.
        Async.scheduleTaskOnUiThread(6000, new Runnable() {
            @Override
            public void run() {
                setProgressAnim();
                startLightningAnim();
            }
        });
        // Math.random() * 100 lies in [0, 100), so about one popup in ten hides the close button
        // for 4000 ms.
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
     * Sets up the overflow menu. Its button reveals the disable option, the option toggles the
     * preference and closes itself, and a tap on the container closes it too.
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
                // An unset preference counts as enabled. After the flip the label names the
                // opposite action; for example, disabling leaves it reading enable.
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
        findViewById(R.id.layout_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the option only when it is showing, so ordinary taps on the container do
                // nothing else.
                if (findViewById(R.id.layout_menu_save_disable).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.layout_menu_save_disable).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Ends the initial lightning fade and plays a new one. When that finishes, the icon background
     * becomes the done drawable, a further fade runs and the estimate is shown.
     */
    private void startLightningAnim() {
        alpha.cancel();
        // The local name shadows the field, so the listener registers on this new animation rather
        // than the cancelled one.
        final AlphaAnimation alpha = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.lightning_fade_end);
        ivLightning.startAnimation(alpha);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BatterySavePopupView.this.ivLightning.setBackground(ResourceUtil.getDrawable(R.mipmap.ico_battery_done));
                AlphaAnimation alpha2 = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.battery_done_fade);
                ivLightning.startAnimation(alpha2);
                Random random = new Random();
                // A draw of 0 to 39 plus 20 gives 20 to 59. For instance, a draw of 33 shows 53
                // through the battery_use_time format.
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
     * Appends a fade to the set that is still rotating the line and restarts it. At the fade's
     * end, the line is hidden and the set, rotation and all, is cancelled.
     */
    private void setProgressAnim() {
        AlphaAnimation alpha4 = (AlphaAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.save_line_fade);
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


    /**
     * Both the close button and the mask dismiss the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_save_close) {
            dismiss();
        } else if (id == R.id.view_mask) {
            dismiss();
        }
    }
}
