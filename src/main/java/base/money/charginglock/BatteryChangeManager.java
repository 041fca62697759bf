/*
 * Tracks battery state from system broadcasts through one lazily created instance whose
 * constructor registers a receiver on the application context. On each battery-changed broadcast
 * the receiver records voltage and charging state and persists whether the device was charging. On
 * a change from not charging to charging it may schedule the quick-charging screen after 1.5 s, if
 * stored settings allow it, 15 s have passed since that screen was last closed, and at least four
 * hours have passed since first install. It also records the battery percentage and time at which
 * AC, USB or wireless, and not-charging periods began.
 */
package base.money.charginglock;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;

import base.async.Async;
import base.manager.UserInfoManager;
import base.util.LogUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BatteryChangeManager {
    private Context mContext;
    public static String TAG = "BatteryChangeManager";
    private final int UPDATED_POLYLINE=150000;

    /**
     * Each level is a percentage captured when its charging mode began, with -1 meaning no period
     * is in progress; the matching time field holds the millisecond timestamp of that capture and
     * keeps its old value when the level is reset.
     */
    long energy_accharging_level=-1,energy_notcharging_level=-1,energy_usbcharging_level=-1;
    long energy_accharging_time=-1,energy_notcharging_time=-1,energy_usbcharging_time=-1;

    private List<String> homePackageNames = null;

    private boolean isCharging = false;

    private static BatteryChangeManager sInstance =null;

    /**
     * Reloaded from charging_last_status on every battery broadcast: 1 after a charging or full
     * broadcast, 0 otherwise.
     */
    private int lastChargeStatus = 0;
    
	private int mBatteryVoltage = 0;

    /**
     * Builds the manager on first use, and building it registers the battery receiver, so the
     * first call is what starts tracking.
     */
    public static BatteryChangeManager getInstance(){
            if (sInstance != null){
                    return sInstance;
            }else{
                    sInstance = new BatteryChangeManager();
                    return sInstance;
            }
    }
    
    /**
     * EXTRA_VOLTAGE from the latest battery broadcast, in millivolts, or 0 before any broadcast
     * arrives or when the extra is missing.
     */
    public int getBatteryVoltage(){
    	return mBatteryVoltage;
    }
    
    /**
     * Clearing sInstance first means the next getInstance builds a fresh manager that registers
     * again; unregister failures are swallowed so a second call stays harmless.
     */
    public void unregister(){
    	sInstance = null;
    	try{
    		mContext.unregisterReceiver(receiver);
    	}
    	catch(Exception e){
    		
    	}
    }

    /**
     * ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current battery state as soon as
     * it registers; because it is registered on the application context, it stays registered until
     * unregister.
     */
    private BatteryChangeManager(){

            mContext = ApplicationEx.getInstance();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mContext.registerReceiver(receiver, filter);
    }

    public boolean isCharging() {
            return isCharging;
    }

    /**
     * Adds the package of each activity that answers the home intent, so with several launchers
     * installed the list holds one entry per resolved activity.
     */
    private List<String> getHomes(){
            List<String> names = new ArrayList<String>();
            PackageManager packageManager = this.mContext.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resolveInfo){
                    names.add(ri.activityInfo.packageName);
            }
            return names;
    }
    
    public boolean isHome(){
    	return true;
     }
    
    private void showQuickChargeNotification(ApplicationEx app, Context context){
    }

    //広播
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {

                    String action = intent.getAction();      
                    if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
                         	ApplicationEx app = ApplicationEx.getInstance();
                            // Read before the status check, so the transition test compares
                            // against the previous broadcast's stored state, which also survives a
                            // process restart.
                            lastChargeStatus = LocalStorageManager.getInt("charging_last_status", 0);
                            
                            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
                            mBatteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
                            // Full counts as charging here, so a change from discharging straight
                            // to full also passes the transition test.
                            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL){
                                    isCharging = true;
                                    //前一个状态是放电
                                    if (lastChargeStatus == 0){
                                    	// Reached only on a 0-to-1 transition; later charging
                                    	// broadcasts find 1 stored and skip the launch logic.
                                    	boolean shouldShow = LocalStorageManager.getBoolean("quick_charging", true);
                                        homePackageNames = getHomes();
                                        // isHome always returns true, so this test comes down to
                                        // whether the cover is open.
                                        if ((isHome() || ScreenSaverManager.getInstance().isScreenLocked()) 
                                        		&& ScreenSaverManager.getInstance().isCoverOpen()){
                                                //是否显示快速充电处理
                                                LogUtil.d(TAG, "shouldShow: " + shouldShow);
                                                if (shouldShow){
                                                	
                                                	try{
                                                		boolean quckChargingDisable = !LocalStorageManager.getBoolean("quick_charging_enable", true);
                                                		// The cool-down is measured from the close time
                                                		// stored by the charging page: closed 10 000 ms ago
                                                		// fails the test, closed 16 000 ms ago passes it.
                                                		if(!quckChargingDisable
                                                				 && System.currentTimeMillis() - LocalStorageManager.getLong("last_close_charging_page_time", 0) > 15000
                                                				 && app.isFacebookUser()){
                                                			
                                                			long firstInstallTime = UserInfoManager.getFirstInstallLocalTime();
														    // 4 * 60 * 60 * 1000 is 14 400 000 ms, which fits in
														    // an int; a stored install time of 0 or less blocks
														    // the launch.
														    if(firstInstallTime > 0 && System.currentTimeMillis() - firstInstallTime > 4 * 60 * 60 * 1000){
															
																// Runs 1.5 s later on the UI thread; NEW_TASK is
																// needed because the receiver's context is not an
																// activity.
																Async.scheduleTaskOnUiThread(1500, new Runnable(){
																	public void run() {
																		Intent mIntent = new Intent();  
														                mIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
														                mIntent.setClass(context, QuickChargingActivity.class);
														                context.startActivity(mIntent);
																	  }
							     							  		  });
															}
    								
														}
                                                	}
                                                	catch(Exception e){
                                                		// Exceptions are printed and swallowed so the
                                                		// broadcast still goes on to the status write and
                                                		// the level bookkeeping.
                                                		e.printStackTrace();
                                                	}
                                                }
                                        }
                                    }
                                    
                                    // Written only after the launch check, so that check sees the
                                    // previous value.
                                    LocalStorageManager.setInt("charging_last_status", 1);
                            }else {
                                    isCharging = false;
                                    LocalStorageManager.setInt("charging_last_status", 0);
                            }
                            
                            int energy_scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE,0);
		            // Level as a percentage, multiplied before dividing in int arithmetic, so it
		            // truncates: level 45 of scale 50 gives 4500 / 50 = 90, and 99 of 101 gives
		            // 9900 / 101 = 98.
		            long energy_level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 100)*100/energy_scale;

		            long energy_current_time = System.currentTimeMillis();

                            // Clears the markers that do not match the current status;
                            // NOT_CHARGING is the only case that starts a period here, keeping its
                            // first level and time until the status changes.
                            switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {

		            case BatteryManager.BATTERY_STATUS_CHARGING:
				
		                energy_notcharging_level=-1;
		                
		                break;
		            case BatteryManager.BATTERY_STATUS_DISCHARGING:
		        				
		                energy_accharging_level=-1;
		                energy_notcharging_level=-1;
		                energy_usbcharging_level=-1;
		        				
		                break;
		            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
		
		                energy_accharging_level=-1;
		                if(energy_notcharging_level==-1)
		                {
		                		energy_notcharging_level=energy_level;
		                		energy_notcharging_time=energy_current_time;
		                }
		                energy_usbcharging_level=-1;
		        		
		                break;
		            case BatteryManager.BATTERY_STATUS_UNKNOWN:
		        			
			            energy_accharging_level=-1;
		                energy_notcharging_level=-1;
		                energy_usbcharging_level=-1;
		        		    
		                break;
		            case BatteryManager.BATTERY_STATUS_FULL:
		            		
		                energy_accharging_level=-1;
		                energy_notcharging_level=-1;
		                energy_usbcharging_level=-1;
		            		
		                break;
		            }

		            boolean plugin_power=false;
		            
		            // Only CHARGING counts as plugged-in power, so a FULL battery leaves the AC
		            // and USB markers cleared by the switch above.
		            switch (intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)) {

				case BatteryManager.BATTERY_STATUS_CHARGING:
					plugin_power=true;
					
				    break;
				case BatteryManager.BATTERY_STATUS_DISCHARGING:
					
					plugin_power=false;
			    			
				    break;
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
	
					plugin_power=false;
				    break;
				case BatteryManager.BATTERY_STATUS_UNKNOWN:
				
					plugin_power=false;
				    
				    break;
				case BatteryManager.BATTERY_STATUS_FULL:
						
					plugin_power=false;
						
				    break;
		                }
		            if(plugin_power)
				{
						
		                // A missing EXTRA_PLUGGED is treated as AC; the first charging broadcast
		                // after a reset captures the start level and time, and later ones keep
		                // them.
		                switch (intent.getIntExtra(BatteryManager.EXTRA_PLUGGED,BatteryManager.BATTERY_PLUGGED_AC)) {
					
		            	case BatteryManager.BATTERY_PLUGGED_AC:

		            		if(energy_accharging_level==-1)
		            		{
		            			energy_accharging_level=energy_level;
		            			energy_accharging_time=energy_current_time;
		            		}
		            		energy_notcharging_level=-1;
		            		energy_usbcharging_level=-1;
		            		
		            		break;
		            	// Wireless shares the USB markers.
		            	case BatteryManager.BATTERY_PLUGGED_WIRELESS:
		            	case BatteryManager.BATTERY_PLUGGED_USB:
		            	
		            		energy_accharging_level=-1;
		            		energy_notcharging_level=-1;
		            		if(energy_usbcharging_level==-1)
		            		{
		            			energy_usbcharging_level=energy_level;
		            			energy_usbcharging_time=energy_current_time;
		            		}
		            		
		            		break;
		            	// Any other plug type clears all three markers.
		            	default:
		            	
		    		energy_accharging_level=-1;
		    		energy_notcharging_level=-1;
		    		energy_usbcharging_level=-1;
		    		
		            		break;
		            	}
					
				}

                    } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                            String reason = intent.getStringExtra("reason");
                            if (reason != null)
                                reason.equals("homekey");
                    }
            }
    };

}
