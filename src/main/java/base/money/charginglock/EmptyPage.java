/*
 * A blank page with no setup of its own; the charging activity places it before the battery page,
 * and selecting it closes that activity.
 */
package base.money.charginglock;

import android.app.Activity;

import base.page.Page;

public class EmptyPage extends Page {

	public EmptyPage(Activity activity, int layoutResID, boolean needPublicHeader) {
		super(activity, layoutResID, needPublicHeader);
	}

	@Override
	protected void doInit() {

	}

	@Override
	protected void onShown() {
		super.onShown();
	    
	}
	
	public boolean onBackPressed()
	{
		return false;
	}

	protected void finalize() throws Throwable
	{
		
		super.finalize();
	}
}
