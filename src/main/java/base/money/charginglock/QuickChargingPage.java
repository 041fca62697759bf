/*
 * Runs a full-screen charging screen that shows the clock, date, battery percent and estimated
 * time left over a wave background with three rising bubbles. doInit reads the battery level,
 * binds the views, wires the menu taps, sets window flags so the page shows over the lock screen,
 * starts an ad load and fills the text. Later battery, screen-on and screen-off events update the
 * stored percent and charging flag, then restart or stop the wave and bubbles. Every event handler
 * and the resume task check didInit(), so views are only touched after doInit has bound them.
 */
package base.money.charginglock;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.ad.AdvertisementSwitcher;
import base.ad.BaseMagicAdStyleController;
import base.ad.MagicAdLoader;
import base.async.Async;
import base.eventbus.OnBatteryChange;
import base.eventbus.OnScreenOff;
import base.eventbus.OnScreenOn;
import base.manager.BatteryCapacityManager;
import base.page.Page;
import base.util.BatteryUtil;
import base.util.CommonUtil;
import base.util.DateUtil;
import base.util.ResourceUtil;
import base.view.wave.WaveView;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class QuickChargingPage extends Page implements QuickChargingDialog.OnGenericDialogListener {
	private int mBatteryPercent;
	private boolean mIsCharging = true;
	private WaveView mWvBackground;
	private TextView mTvTime;
	private TextView mTvDate;
	private TextView mTvBatteryPercent;
	private TextView mTvChargingTimeLeft;
	private RelativeLayout mMenu;
	private MagicAdLoader mAdLoader;

	/**
	 * Set when bubbles are started while charging and cleared when they are stopped; together with
	 * mLastBatteryPercent it keeps battery events from restarting the bubbles each time.
	 */
	private AtomicBoolean mHasShowBubble = new AtomicBoolean(false);

	public QuickChargingPage(Activity activity, int pageId, boolean isRoot) {
		super(activity, pageId, isRoot);
	}
	/**
	 * Percent at which a battery event last restarted the bubbles; it starts at 0.
	 */
	private int mLastBatteryPercent;

	@Override
	protected void pageOnDestroy() {
		super.pageOnDestroy();
	}

	/**
	 * Fades the text and icon linearly with y over the top third of the screen, where the third is
	 * integer-divided screen height: with a height of 1920 the third is 640, so y=0 gives 1, y=160
	 * gives 480/640 = 0.75, and y of 640 or more gives 0 or below.
	 */
	public void doUnlockAnimation(int y) {
		float alpha = ((CommonUtil.getScreenHeight(mContext.get()) / 3 - y) * 1.0f / (CommonUtil.getScreenHeight(mContext.get()) / 3));
		mTvTime.setAlpha(alpha);
		mTvDate.setAlpha(alpha);
		mTvBatteryPercent.setAlpha(alpha);
		findViewById(R.id.tv_battery_percent_unit).setAlpha(alpha);
		mTvChargingTimeLeft.setAlpha(alpha);
		findViewById(R.id.tv_left_time_desc).setAlpha(alpha);
		findViewById(R.id.iv_charging).setAlpha(alpha);
	}

	@Override
	protected void doInit() {
		// Order matters: initView sets the wave level from the percent read by initData, onAction
		// uses mMenu bound by initView, and updateUI needs every view bound.
		initData();
		initView();
		onAction();
		// These flags let the page show above the keyguard, dismiss a non-secure keyguard and hide
		// the status bar; low profile dims the navigation bar.
		mContext.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		mContext.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		mContext.get().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams params = mContext.get().getWindow().getAttributes();
		params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		mContext.get().getWindow().setAttributes(params);
		loadAd();
		updateUI();
	}

	private void loadAd() {
		// The loader is built once; later calls such as the one in pageOnResume reuse it and only
		// start another load.
		if (mAdLoader == null) {
			mAdLoader = new MagicAdLoader(ApplicationEx.getInstance(), AdvertisementSwitcher.S_CHARGING, new MyAdStyleController());
		}
		mAdLoader.startLoadAd(true);
	}

	private void initView() {
		mWvBackground = findViewById(WaveView.class, R.id.wave_background);
		mTvTime = findViewById(TextView.class, R.id.tv_time);
		mTvDate = findViewById(TextView.class, R.id.tv_date);
		mTvBatteryPercent = findViewById(TextView.class, R.id.tv_battery_percent);
		mTvChargingTimeLeft = findViewById(TextView.class, R.id.tv_charging_time_left);
		mMenu = findViewById(RelativeLayout.class, R.id.layout_quick_charging_more);
		findViewById(R.id.layout_charging_view).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The filler view is given exactly one screen height.
		findViewById(R.id.tv_fill_content).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.getScreenHeight(mContext.get())));
		mWvBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// The wave never drops below 20, so 7% still draws a wave at 20.
		mWvBackground.setProgress(Math.max(20, mBatteryPercent));
		enableWaveView(true);
		// Bubbles only start here if the charging flag is still true, which is its initial value.
		showBubble(true);
	}

	private void initData() {
		BatteryCapacityManager.getInstance();
		mBatteryPercent = BatteryCapacityManager.availBatteryPercent();
	}

	private void onAction() {
		// Tapping the more button reveals the disable entry; tapping that entry hides it and opens
		// the confirm dialog; tapping the page background hides it again.
		mMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout layout = findViewById(LinearLayout.class, R.id.layout_menu_quick_charging_disable);
				layout.setVisibility(View.VISIBLE);
			}
		});
		findViewById(R.id.layout_menu_quick_charging_disable).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findViewById(R.id.layout_menu_quick_charging_disable).setVisibility(View.GONE);
				Activity activity = mContext.get();
				// A dialog needs a live window, so none is shown while the activity is finishing.
				if (activity.isFinishing()) {
					return;
				}
				QuickChargingDialog dialog = new QuickChargingDialog(activity);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setListener(QuickChargingPage.this);
				dialog.show();
			}
		});
		findViewById(R.id.layout_quick_charging_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (findViewById(R.id.layout_menu_quick_charging_disable).getVisibility() == View.VISIBLE) {
					findViewById(R.id.layout_menu_quick_charging_disable).setVisibility(View.GONE);
				}
			}
		});

	}

	public void enableWaveView(boolean isEnable) {
		if (isEnable) {
			// Showing the wave is deferred by one second on the UI thread, while hiding it happens
			// at once.
			Async.scheduleTaskOnUiThread(1000, new Runnable() {
				@Override
				public void run() {
					mWvBackground.onVisibleChanged(View.VISIBLE);
				}
			});
		} else {
			mWvBackground.onVisibleChanged(View.GONE);
		}
	}

	private void updateUI() {
		long now = System.currentTimeMillis();
		mTvTime.setText(DateUtil.formatTimeWithStyle(now, "HH:mm"));
		String dayOfWeek = DateUtil.getWeekString();
		String month = DateUtil.getMonthString();
		String day = DateUtil.getDayInMonth(now) + ResourceUtil.getString(R.string.date_unit);
		mTvDate.setText(dayOfWeek + " , " + month + " " + day);
		mTvBatteryPercent.setText(mBatteryPercent + "");
		mWvBackground.setProgress(Math.max(mBatteryPercent, 20));
		findViewById(TextView.class, R.id.tv_left_time_desc).setText(R.string.charging_time_left);
		// At 100% the finished text replaces the time left and its caption is hidden.
		if (mBatteryPercent == 100) {
			mTvChargingTimeLeft.setText(R.string.charging_finish);
			findViewById(R.id.tv_left_time_desc).setVisibility(View.GONE);
		} else {
			// Time left is the per-percent charging time times the percent still missing: at 60%
			// and a per-percent time of 90000 this gives 40 × 90000 = 3600000.
			long timeLeft = BatteryUtil.getChargingTimeForOnePercent(mIsCharging) * (100 - mBatteryPercent);
			long[] hm = DateUtil.getHMStringByTime(timeLeft);
			String formatTimeLeft = "";
			String hh = "";
			String mm = "";
			// Hours and minutes are zero-padded to two digits, so 5 becomes "05"; if the split
			// does not return two values, both parts stay empty and the text is a single space.
			if (hm.length == 2) {
				hh = hm[0] < 10 ? ("0" + hm[0]) : hm[0] + "";
				hh += ResourceUtil.getString(R.string.hour);
				mm = hm[1] < 10 ? ("0" + hm[1]) : hm[1] + "";
				mm += ResourceUtil.getString(R.string.minute);
			}
			formatTimeLeft = hh + " " + mm;
			mTvChargingTimeLeft.setText(formatTimeLeft);
			findViewById(R.id.tv_left_time_desc).setVisibility(View.VISIBLE);
		}
		// These run last, so when not charging they hide the time views even after the branch
		// above has made them visible; a full battery keeps its time-left caption hidden.
		findViewById(R.id.iv_charging).setVisibility(mIsCharging ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.tv_charging_time_left).setVisibility(mIsCharging ? View.VISIBLE : View.INVISIBLE);
		if (mBatteryPercent != 100) {
			findViewById(R.id.tv_left_time_desc).setVisibility(mIsCharging ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * True starts the three bubbles staggered at 1, 3 and 6 seconds, but only while charging, and
	 * otherwise leaves the flag unchanged; false stops all three and clears the flag.
	 */
	public void showBubble(boolean flag) {
		View mBubble1 = findViewById(ImageView.class, R.id.img_bubble1);
		View mBubble2 = findViewById(ImageView.class, R.id.img_bubble2);
		View mBubble3 = findViewById(ImageView.class, R.id.img_bubble3);
		if (flag) {
			if (mIsCharging) {
				mHasShowBubble.set(true);
				showBubbleAnim(mBubble1, 1000);
				showBubbleAnim(mBubble2, 3000);
				showBubbleAnim(mBubble3, 6000);
			}
		} else {
			mHasShowBubble.set(false);
			mBubble1.clearAnimation();
			mBubble2.clearAnimation();
			mBubble3.clearAnimation();
		}
	}

	public void showBubbleAnim(final View bubble, int delay) {
		// Clearing first stops any loop already running on this bubble before a new one is
		// scheduled.
		bubble.clearAnimation();
		Async.scheduleTaskOnUiThread(delay, new Runnable() {
			@Override
			public void run() {
				// The delayed task can fire after the page has finished, so it does nothing then.
				if (mIsFinished) {
					return;
				}
				final int screenhight = CommonUtil.getScreenHeight(mContext.get());
				// The rise is computed once from the current wave level: at progress 60 and a
				// height of 1920 the wave is 1152 pixels tall, so the bubble moves up 1112 over 15
				// seconds.
				float waveHeight = mWvBackground.getProgress() * screenhight / 100;
				TranslateAnimation floatAnimation = new TranslateAnimation(0, 0, 0, -waveHeight + 40);
				floatAnimation.setDuration(15000);
				floatAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
						bubble.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						bubble.setVisibility(View.GONE);
						if (mIsCharging) {
							bubble.startAnimation(animation);
						} else {
							bubble.clearAnimation();
						}
					}
				});
				bubble.startAnimation(floatAnimation);
			}
		});
	}

	/**
	 * The new values are stored even before init, but views are only updated after it; while
	 * charging, bubbles restart when none are running or the percent has changed since the last
	 * restart.
	 */
	public void onEventMainThread(OnBatteryChange event) {
		mBatteryPercent = event.batteryPercent();
		mIsCharging = event.isCharging;
		if (didInit()) {
			updateUI();
			if (!mIsCharging) {
				showBubble(false);
			} else {
				if (!mHasShowBubble.get() || mLastBatteryPercent != mBatteryPercent) {
					mLastBatteryPercent = mBatteryPercent;
					showBubble(true);
				}
			}
		}
	}

	/**
	 * Screen off stops the wave and the bubbles.
	 */
	public void onEventMainThread(OnScreenOff event) {
		if (didInit()) {
			enableWaveView(false);
			showBubble(false);
		}
	}

	public void onEventMainThread(OnScreenOn event) {
		// Screen on restarts them, although bubbles only start if charging.
		if (didInit()) {
			enableWaveView(true);
			showBubble(true);
		}
	}

	@Override
	public void pageOnResume() {
		super.pageOnResume();
		// If init is done, the refresh and a new ad load run at once; otherwise one retry follows
		// after a second, and nothing happens if init is still pending then.
		Async.scheduleTaskOnUiThread(didInit() ? 0 : 1000, new Runnable() {
			@Override
			public void run() {
				if (didInit()) {
					updateUI();
					mAdLoader.startLoadAd(true);
				}
			}
		});
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onOK() {
		// Confirming the dialog hides the more button itself, so the disable entry cannot be
		// opened again from this page.
		mMenu.setVisibility(View.GONE);
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	
	/**
	 * Places ads in layout_ad_root; it is built inside loadAd, after initView, so the lookup finds
	 * an inflated view.
	 */
	private class MyAdStyleController extends BaseMagicAdStyleController {

		public MyAdStyleController() {
			super(ApplicationEx.getInstance(), false, (ViewGroup) findViewById(R.id.layout_ad_root));	
		}
		
        @Override
        public int getAdmobWidth() {
            // The ad width is the screen width minus 48 dp of margins.
            return CommonUtil.getScreenWidth(ApplicationEx.getInstance()) - CommonUtil.dp2Px(ApplicationEx.getInstance(), 16 + 32);
        }
        
        @Override
        public boolean didShowAdFlag() {
        	return false;
        }
		
	}

}
