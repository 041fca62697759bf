/*
 * Application entry point that publishes itself as a static singleton, initializes the Facebook
 * SDK, the base library context and analytics at startup, and keeps a flag for whether the install
 * came through the facebook channel, which the activities read.
 */
package com.raltanor.flashlight.caller.screen.show;

import android.app.Application;
import android.util.Log;

import base.BaseEntity;
import base.manager.UserInfoManager;
import base.util.HttpUtil;

import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;

public class ApplicationEx extends Application {

	private static ApplicationEx instance;
	private boolean mIsFacebookUser = false;

	/**
	 * Returns the instance stored in onCreate; it is null until the application's onCreate has
	 * run.
	 */
	public static ApplicationEx getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// Any exception from the Facebook SDK setup is swallowed so the rest of startup still
		// runs.
		try {
			FacebookSdk.sdkInitialize(getApplicationContext());
		} catch (Exception ex) {
		}

		BaseEntity.initBaseContext(this);
		UserInfoManager.logInstallTimeInfo();

		// The flag starts from the channel string and can later be overwritten through
		// updateUserIdentifierInfo.
		mIsFacebookUser = HttpUtil.getChannel().equals("facebook");

		new FlurryAgent.Builder()
				.withLogEnabled(BuildConfig.DEBUG)
				.withCaptureUncaughtExceptions(true)
				.withLogLevel(Log.VERBOSE)
				.build(ApplicationEx.this, "YOUR_FLURRY_API_KEY");
	}

	public boolean isFacebookUser() {
		return mIsFacebookUser;
	}

	public void updateUserIdentifierInfo(boolean isFacebookUser){
		mIsFacebookUser = isFacebookUser;
	}

}
