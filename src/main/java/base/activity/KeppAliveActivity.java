/*
 * Full-screen activity that closes itself on nearly any user action. Touches on the decor view
 * feed a gesture detector whose callbacks call finish. EventBus events also close it once the
 * screen turns on while unlocked, or once the keyguard is dismissed. Registration happens in
 * onCreate and is undone in onDestroy.
 */
package base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.greenrobot.event.EventBus;
import base.eventbus.OnScreenOn;
import base.eventbus.OnScreenUnlocked;
import base.util.CommonUtil;

public class KeppAliveActivity extends BaseActivity {

	/**
	 * Created in onCreate and cleared in onDestroy; the touch listener reads it on each event.
	 */
	private GestureDetector mDetectror = null;

	// Any gesture closes the activity
	private GestureDetector.OnGestureListener myGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onDown(MotionEvent event) {
			// Each finish call is wrapped so that an exception from it is swallowed and the
			// callback still returns.
			try {
				finish();
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public void onShowPress(MotionEvent event) {
			try {
				finish();
			} catch (Exception e) {
			}

		}

		@Override
		public boolean onSingleTapUp(MotionEvent event) {
			try {
				finish();
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent, float distanceX, float distanceY) {
			try {
				finish();
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent event) {
			try {
				finish();
			} catch (Exception e) {
			}
		}

		@Override
		public boolean onFling(MotionEvent startEvent, MotionEvent endEvent, float velocityX, float velocityY) {
			try {
				if((endEvent.getX() - startEvent.getX()) > 0 && Math.abs(velocityX) > 4) {
					finish();
				}
			} catch (Exception e) {
			} finally {
				// This finally block ends the activity on every fling, whatever the direction or
				// speed of the swipe.
				try {
					finish();
				} catch (Exception e) {
				}
			}
			return false;
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
		mDetectror = new GestureDetector(this, myGestureListener);
		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mDetectror.onTouchEvent(event);
				// Returning true consumes every touch, so views under the decor view receive none.
				return true;
			}
		};
		getWindow().getDecorView().setOnTouchListener(touchListener);
	}

	@Override
	protected void onFinish(boolean isBackKeyPressed) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		mDetectror = null;
	}

	public void onEventMainThread(OnScreenOn event) {
		// While the keyguard is still locked, screen-on alone keeps the activity open, and it
		// waits for OnScreenUnlocked instead.
		if (!CommonUtil.isKeyguardLocked(this))
			finish();
	}

	public void onEventMainThread(OnScreenUnlocked event) {
		finish();
	}
}
