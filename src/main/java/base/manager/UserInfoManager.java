/*
 * Works out when the app was first installed. The package manager's firstInstallTime is preferred.
 * A timestamp saved under "first_install_time" in LocalStorageManager is the fallback, used when
 * that lookup throws or returns 0.
 */
package base.manager;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

public class UserInfoManager {
   
    public static void logInstallTimeInfo() {//记录第一次启动时间
        long localFirstInstallTime = 0;
        try {
            localFirstInstallTime = ApplicationEx.getInstance().getPackageManager().getPackageInfo(ApplicationEx.getInstance().getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
        }
        // Writes the fallback only when the package manager gave nothing and no value is stored
        // yet, so a recorded first launch is never overwritten.
        if (localFirstInstallTime > 0 || LocalStorageManager.getLong("first_install_time", 0L) != 0) {
            return;
        }
        LocalStorageManager.setLong("first_install_time", System.currentTimeMillis());
    }

    public static long getFirstInstallLocalTime() {//获取安装时间
        long localFirstInstallTime = 0;
        try {
            localFirstInstallTime = ApplicationEx.getInstance().getPackageManager().getPackageInfo(ApplicationEx.getInstance().getPackageName(), 0).firstInstallTime;
        } catch (Exception e) {
        }
        if (localFirstInstallTime != 0) {
            return localFirstInstallTime;
        }
        return LocalStorageManager.getLong("first_install_time", 0L);
    }

}
