/*
 * Base for activities that carry an ad. Each instance subscribes to EventBus for its lifetime and
 * has the subclass build mAdLoader after creation. It then starts the load on the UI thread and
 * closes the loader on destroy. A short home-key press or an ad click ends it, and the back key is
 * swallowed.
 */
package base.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;

import base.ad.MagicAdListener;
import base.ad.MagicAdLoader;
import base.async.Async;
import de.greenrobot.event.EventBus;
import base.eventbus.OnHomeKeyPressed;

public abstract class AbstractExternalActivity extends BaseActivity {

	protected MagicAdLoader mAdLoader;

	@Override
	@CallSuper
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guard keeps registration to at most once per instance, matching the guarded
		// unregister in onDestroy.
		if (!EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().register(this);
	}

	@Override
	@CallSuper
	protected void onPostCreate(@Nullable Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs once the subclass has set its content view, which its ad style controller looks up;
		// initAd has the subclass build mAdLoader in initAdInterval.
		initAd();
		if (mAdLoader != null) {
			mAdLoader.setAdListener(new MagicAdListener() {
				@Override
				public void onAdLoaded(String adType) {

				}

				@Override
				public void onAdLoadError(boolean isForeground) {

				}

				@Override
				public void onAdClicked(String adType) {
					onFinish(false);
				}
			});

			Async.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Checked again because onDestroy may close and clear mAdLoader before this
					// posted task runs.
					if (mAdLoader != null) {
						mAdLoader.startLoadAd(true);
					}
				}
			});
		}
	}

	protected abstract void initAdInterval();

	private void initAd() {
		initAdInterval();
	}

	@Override
	@CallSuper
	protected void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
		if (mAdLoader != null) {
			mAdLoader.close();
			mAdLoader = null;
		}
	}

	/**
	 * Only a short press finishes the activity; a long press, with event.longPress true, leaves it
	 * open.
	 */
	public void onEventMainThread(OnHomeKeyPressed event) {
		if (!event.longPress) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {

	}

}
