/*
 * Shows the quick-charging page in a two-page pager whose first page is blank, so swiping back to
 * the blank page closes the activity. It opens on page 1, hides the system bars on resume, and
 * passes resume and destroy on to its pages. A broadcast with the finish action closes it from
 * elsewhere. On close it stores the time that the battery manager checks for its 15-second
 * cool-down.
 */
package base.money.charginglock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import base.activity.BaseActivity;
import base.page.Page;
import base.page.ViewPagerAdapter;
import base.util.BatteryUtil;
import base.util.CommonUtil;

import com.raltanor.flashlight.caller.screen.show.R;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是： 充电界面
 */

public class QuickChargingActivity extends BaseActivity {
	private MyBroadCasterReceiver mReceiver = new MyBroadCasterReceiver();
	private QuickChargingPage mBatteryPage;
	private List<Page> mPageList;
	private ViewPager mViewPager;
	private ViewPagerAdapter mViewPagerAdapter;
	/**
	 * Starts at 1 to match the page selected at start-up, so the first onPageSelected(1) finds no
	 * change.
	 */
	private int mCurrentIndex = 1;
	private EmptyPage mEmptyPage;
	/**
	 * Page to hide on the next switch; -1 until the first switch.
	 */
	private int mPreTabIndex = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quickcharge_screensaver);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		initViewPager();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(BatteryUtil.ACTION_FINISH_QUICK_CHARGING);
		registerReceiver(mReceiver, mFilter);
	}

	protected void initViewPager() {
		mPageList = new ArrayList<Page>();
		mEmptyPage = new EmptyPage(this, R.layout.layout_empty_page, false);
		mPageList.add(mEmptyPage);
		mBatteryPage = new QuickChargingPage(this, R.layout.layout_quick_charging_page, false);
		mPageList.add(mBatteryPage);
		// The count 2 must match mPageList's size, because the callback looks pages up by
		// position.
		mViewPagerAdapter = new ViewPagerAdapter(2, new ViewPagerAdapter.GetViewPageListener() {

			public View getViewPage(int position) {
				return mPageList.get(position).getView();
			}
		});
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// updateFocusTab runs before finish, so the battery page is hidden and the blank page
			// shown before the activity closes.
			public void onPageSelected(int position) {
				updateFocusTab(position);
				if(position == 0){
					finish();
				}
				else if(position == 1){
					mCurrentIndex = 1;
				}
			}

			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}
		});
		// Moving from 0 to 1 fires onPageSelected(1), which changes nothing because mCurrentIndex
		// is already 1; the offscreen limit of 2 keeps both page views alive.
		mViewPager.setCurrentItem(1, true);
		mViewPager.setOffscreenPageLimit(2);
	}

	/**
	 * Ignores a reselection; otherwise it remembers the old index, with 0 standing in for -1, and
	 * swaps visibility.
	 */
	private void updateFocusTab(int index) {
		if (mCurrentIndex == index) {
			return;
		}
		if(mCurrentIndex == -1){
			mPreTabIndex = 0;
		}
		else{
			mPreTabIndex = mCurrentIndex;
		}
		mCurrentIndex = index;
		updateUI();
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	private void updateUI() {
		mViewPager.setCurrentItem(mCurrentIndex);
		mPageList.get(mPreTabIndex).becomeInVisiblePub();
		mPageList.get(mCurrentIndex).becomeVisiblePub();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			hideSystemUiBarFromView(getWindow().getDecorView());
		} catch (Exception e) {
		} 
		
		// Resume is passed to the current page only while the screen is on.
		if(CommonUtil.isScreenOn(this)){
			mPageList.get(mCurrentIndex).pageOnResumePub();
		}
	}

	public void hideSystemUiBarFromView(View view) {
		try {
			int flags = view.getWindowVisibility();
			// True whenever the immersive-sticky bit is missing from flags, and then every hide
			// flag is added on top of flags.
			boolean hitSystemUi = (flags | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != flags;

			if (hitSystemUi) {
				int uiOptions = flags;
				uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE;

				// Hide navigation bar
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				}

				// Hide status bar
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
				}

				// Sticky immersive mode
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				}

				view.setSystemUiVisibility(uiOptions);
			}
		} catch (Exception e) {
		} 
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate.
		unregisterReceiver(mReceiver);
		super.onDestroy();
		for (Page page : mPageList) {
			page.pageOnDestroyPub();
		}
		// The screen-off and plug-in launches wait 15 s after this close.
		LocalStorageManager.setLong("last_close_charging_page_time", System.currentTimeMillis());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back goes to the charging page only; super is not called, so back alone does not close
		// the activity.
		if(mBatteryPage != null){
			mBatteryPage.onBackPressed();
		}
	}

	@Override
	protected void onFinish(boolean finishing) {

	}

	class MyBroadCasterReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			// The filter holds only the finish action, so any broadcast that arrives here closes
			// the activity.
			finish();
		}
	}
}
