/*
 * Reads the device temperature from kernel sysfs files and derives battery time estimates.
 * getDeviceTemperature asks getTempBySys first, which tries the path cached under
 * "temperature_file_path", then thermal-zone and hwmon directories, then a fixed file list; if
 * that yields nothing, getTemperatureSensor's battery files are used. A scan that finds a positive
 * numeric reading writes its path back to LocalStorageManager, and the scans skip paths stored as
 * values in the temperature black-list preferences. Raw readings are divided by ten until they are
 * at most 100. Capacity and power figures come from the hidden PowerProfile class by reflection,
 * with a default returned on failure.
 */
package base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import base.manager.BatteryCapacityManager;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.manager.LocalStorageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class BatteryUtil {
    /**
     * Codes for the charge source: 0 none, 1 AC, 2 USB.
     */
    public static final int AC_CHARGING_TYPE = 1;
    public static final int USB_CHARGING_TYPE = 2;
    public static final int NOT_CHARGING_TYPE = 0;

    public static final String ACTION_FINISH_QUICK_CHARGING = "action_finish_charging_magic_page";
    /**
     * Milliseconds in a day, 86,400,000, which still fits in an int.
     */
    public static final int ONE_DAY_TIME = 24 * 3600 * 1000;
    /**
     * Hours a full battery is assumed to last; getDisChargingTimeForOnePercent picks one by
     * capacity band.
     */
    public static final int BATTERY_HIGH_POWER_TIME = 60;
    public static final int BATTERY_MEDIUM_POWER_TIME = 36;
    public static final int BATTERY_MIN_POWER_TIME = 26;

    /**
     * Band limits compared with getBatteryCapacity: below 3000 uses the 26-hour figure, below 4500
     * the 36-hour one, and anything else 60 hours.
     */
    public static final double BATTERY_MIN_POWER = 3000;
    public static final double BATTERY_MEDIUM_POWER = 4500;

    public static final String USB_CHANGE_SAMPLE = "usb_charging_sample";
    public static final String AC_CHANGE_SAMPLE = "ac_charging_sample";
    public static final String NOT_CHANGE_SAMPLE = "not_charging_sample";

    public static final String JSON_ARRAY_CPU_TEMP = "json_array_temp";
    public static final String JSON_ARRAY_BATTER_TEMP = "json_array_batter_temp";
    public static final String JSON_ARRAY_RAM = "json_array_ram";


    public static final String TEMP_BLACK_LIST_FILE = "temp_black_list_file";

    /**
     * 获取温度传感器
     *
     * @return
     */
    public static int getTemperatureSensor() {
        // Tries the candidate files in order and stops at the first one with non-blank text. Only
        // that text is parsed, so if the chosen file holds a non-number, later files are not tried
        // and the result falls through to the fallback.
        int cpuT = 0;
        String cpuTempString = ReadInfo("/sys/class/hwmon/hwmon0/device/temp1_input");
        if (cpuTempString == null || cpuTempString.trim().equals("")) {
            cpuTempString = ReadInfo("/sys/class/power_supply/battery/temp");
        }
        if (cpuTempString == null || cpuTempString.trim().equals("")) {
            cpuTempString = ReadInfo("/sys/class/power_supply/Battery/temp");
        }
        if (cpuTempString == null || cpuTempString.trim().equals("")) {
            cpuTempString = ReadInfo("/sys/class/power_supply/battery/batt_temp");
        }
        if (cpuTempString == null || cpuTempString.trim().equals("")) {
            cpuTempString = ReadInfo("/sys/devices/platform/tegra11-i2c.0/i2c-0/0-0036/power_supply/max170xx_battery/temp");
        }
        if (cpuTempString != null && !cpuTempString.trim().equals("")) {
            try {
                cpuT = Integer.parseInt(cpuTempString.trim());
                // Drops trailing digits until the value is at most 100, so 325 becomes 32 and
                // 45000 becomes 45.
                while (cpuT > 100) {
                    cpuT /= 10;
                }
            } catch (Exception e) {
            }
        }
        // Zero means no file held a number, or it read 0, so the BatteryCapacityManager reading is
        // used instead.
        if (cpuT == 0) {
            cpuT = BatteryCapacityManager.getInstance().batteryTempereture();

        }
        return cpuT;
    }

    /**
     * 读取文件信息，里边提供了死循环的判断，不存在的话，会返回‘’
     *
     * @param URL
     * @return
     */
    public static String ReadInfo(String URL) {
        // Appends a newline after every line, including the last, so a file holding 350 yields
        // "350\n"; callers either trim or match the newline. A missing file gives an empty string,
        // and an IOException mid-read keeps what was read so far; null is never returned.
        StringBuffer sb = new StringBuffer();
        File myFile = new File(URL);
        if (myFile.exists()) {
            try (BufferedReader br = new BufferedReader(new FileReader(new File(
                        URL)))) {
                String aline = null;
                while (true) {
                    aline = br.readLine();
                    if (aline != null) {
                        sb.append(aline + "\n");
                    } else
                        break;
                }
            } catch (IOException e) {
            }
        }
        return sb.toString();
    }

    /**
     * Reads thermal zone 0 only and divides by 1000 while the value is above 10000. For example,
     * 45000 gives 45 while 9000 is returned as 9000; empty or non-numeric text gives 0.
     */
    public static int getNewTemperature() {
        int cpuT = 0;
        String path = "/sys/devices/virtual/thermal/thermal_zone0/temp";
        String battInfo = ReadInfo(path);

        if (!TextUtils.isEmpty(battInfo)) {
            try {
                cpuT = Integer.parseInt(battInfo.trim());
                while (cpuT > 10000)
                    cpuT /= 1000;
            } catch (Exception e) {
            }
        }

        return cpuT;
    }

    /**
     * Walks the subdirectories of filePath whose names start with filePrefix and reads each one's
     * typeName file. Zones whose type matches the listed names are skipped, as are zones without a
     * type file. Returns the first positive tempName reading, scaled to 100 or less, or 0 when
     * nothing qualifies.
     */
    private static int getThermalZoneTemp(String filePath, String filePrefix, String typeName, String tempName, Context context) {
        int cpuT = 0;
        try {
            File dir = new File(filePath);
            if (dir.exists()) {
                File[] files = dir.listFiles();
                // Sorting is by name, so thermal_zone10 is visited before thermal_zone2. A null
                // listing makes the sort throw, and the outer catch returns 0.
                Arrays.sort(files);
                String cpuTempString = "";
                for (File file : files) {
                    if (file.isDirectory() && file.getName().startsWith(filePrefix)) {
                        //跳过以下类型的温度区
                        File t = new File(file.getAbsolutePath() + File.separator + typeName);
                        if (t.exists()) {
                            String name = ReadInfo(t.getAbsolutePath());
                            // Exact matches carry a trailing newline because ReadInfo appends one;
                            // the startsWith and contains checks work without it.
                            if (name.equalsIgnoreCase("battery\n")
                                    || name.equalsIgnoreCase("bms\n")
                                    || name.equalsIgnoreCase("ti-charger\n")
                                    || name.equalsIgnoreCase("ti-bms\n")
                                    || name.equalsIgnoreCase("mtktswmt\n")
                                    || name.equalsIgnoreCase("mtktspmic\n")
                                    || name.equalsIgnoreCase("mtktsabb\n")
                                    || name.equalsIgnoreCase("mtktsbattery\n")
                                    || name.equalsIgnoreCase("mtktsbuck\n")
                                    || name.equalsIgnoreCase("mtktsAP\n")
                                    || name.equalsIgnoreCase("GPU-therm\n")
                                    || name.equalsIgnoreCase("MEM-therm\n")
                                    || name.equalsIgnoreCase("PLL-therm\n")
                                    || name.equalsIgnoreCase("Tboard-therm\n")
                                    || name.equalsIgnoreCase("Tboard_tegra\n")
                                    || name.equalsIgnoreCase("Tdiode_tegra\n")
                                    || name.equalsIgnoreCase("therm_est\n")
                                    || name.equalsIgnoreCase("emmc_therm\n")
                                    || name.startsWith("pm8")
                                    || name.equalsIgnoreCase("pa_therm\n")
                                    || name.equalsIgnoreCase("chg_therm\n")
                                    || name.equalsIgnoreCase("wchg_therm\n")
                                    || name.contains("battery")
                                    || name.contains("max77854-fuelgauge")) {
                                continue;
                            } else {
                                String prefixFileName = file.getAbsolutePath() + File.separator;
                                File temperatureFile = new File(prefixFileName + tempName);
                                if (temperatureFile.exists()) {
                                    // Paths listed in the black-list preferences are skipped even
                                    // if they would read a valid number.
                                    if (isBlackList(temperatureFile.getAbsolutePath(), context)) {
                                        continue;
                                    }
                                    cpuTempString = ReadInfo(temperatureFile.getAbsolutePath());
                                    // isNumeric accepts digits only, so negative or decimal text
                                    // is passed over. A digit string too large for an int makes
                                    // parseInt throw, which ends the scan through the outer catch
                                    // with a result of 0.
                                    if (BatteryUtil.isNumeric(cpuTempString.trim()) &&
                                            Integer.parseInt(cpuTempString.trim()) > 0) {
                                        cpuT = Integer.parseInt(cpuTempString.trim());
                                        while (cpuT > 100) {
                                            cpuT /= 10;
                                        }
                                        // Stored so that the next getTempBySys call reads this
                                        // file first instead of rescanning.
                                        LocalStorageManager.setString("temperature_file_path", temperatureFile.getAbsolutePath());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return cpuT;
    }

    /**
     * Matches the stored values, not the keys, so an entry counts when its value equals the full
     * path.
     */
    private static boolean isBlackList(String filePath, Context context) {
        SharedPreferences preferences = getTempBlackListSharePrefer(context);
        Map<String, ?> maps = preferences.getAll();
        return maps != null && maps.containsValue(filePath);
    }

    /**
     * A result of zero or less from the sysfs chain means no reading, so the battery-file route is
     * tried next.
     */
    public static int getDeviceTemperature(Context context) {
        int temp = getTempBySys(context);
        if (temp <= 0) {
            temp = getTemperatureSensor();
        }
        return temp;
    }

    /**
     * 获取CPU温度
     *
     * @return
     */
    public static int getTempBySys(Context context) {
        // Returns the first positive result from, in order, the cached path, thermal zones, hwmon
        // entries and the fixed list. The first three routes return without the 0 to 124 range
        // check at the end.
        int cpuT = 0;
        String path = LocalStorageManager.getString("temperature_file_path", null);
        if (!TextUtils.isEmpty(path)) {
            try {
                String battInfo = ReadInfo(path);
                if (BatteryUtil.isNumeric(battInfo.trim())) {
                    cpuT = Integer.parseInt(battInfo.trim());
                    while (cpuT > 100) {
                        cpuT /= 10;
                    }
                    // Readings from 1 to 20 are doubled until above 20: 12 becomes 24, and 5 goes
                    // to 10, 20, then 40.
                    while (cpuT > 0 && cpuT <= 20) {
                        cpuT *= 2;
                    }
                }
            } catch (Exception e) {
                // A parse failure, such as a digit string too big for an int, counts as no
                // reading.
                cpuT = 0;
            }
        }
        if (cpuT > 0) {
            return cpuT;
        }

        cpuT = getThermalZoneTemp("/sys/class/thermal/", "thermal_zone", "type", "temp", context);
        if (cpuT > 0) {
            return cpuT;
        }

        cpuT = getThermalZoneTemp("/sys/class/hwmon/", "hwmon", "name", "temp1_input", context);
        if (cpuT > 0) {
            return cpuT;
        }

        // Fixed candidates, which getTemp tries in list order.
        ArrayList<String> files = new ArrayList<String>();

        String TEMPERATURE_FILE_PATH = "/sys/class/i2c-adapter/i2c-4/4-004c/temperature";
        files.add(TEMPERATURE_FILE_PATH);

        String cpuTempFile = "/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp";
        files.add(cpuTempFile);

        String FakeShmooCpuTemp = "/sys/devices/system/cpu/cpu0/cpufreq/FakeShmoo_cpu_temp";
        files.add(FakeShmooCpuTemp);

        String ts_temperature = "/sys/devices/platform/tegra-i2c.3/i2c-4/4-004c/temperature";
        files.add(ts_temperature);

        String ts_temperature_omap = "/sys/devices/platform/omap/omap_temp_sensor.0/temperature";
        files.add(ts_temperature_omap);

        String ts_temperature_tegra = "/sys/devices/platform/tegra_tmon/temp1_input";
        files.add(ts_temperature_tegra);

        String ts_temperature_exynos5410 = "/sys/devices/platform/s5p-tmu/temperature";
        files.add(ts_temperature_exynos5410);

        String ts_temperature_tegra_3 = "/sys/kernel/debug/tegra_thermal/temp_tj";
        files.add(ts_temperature_tegra_3);

        String ts_temperature_lenovo = "/sys/class/hwmon/hwmon1/device/soc_temp_input";
        files.add(ts_temperature_lenovo);

        String ts_temperature_alps = "/sys/class/hwmon/hwmon2/device/soc_temp_input";
        files.add(ts_temperature_alps);

        String ts_temperature_exynos4412 = "/sys/devices/platform/s5p-tmu/curr_temp";
        files.add(ts_temperature_exynos4412);
        try {
            String cpuTempString = "";
            // With no cached path the fixed list is scanned; otherwise the cached path is read
            // again, and scanned past when it gives no usable number.
            if (TextUtils.isEmpty(path)) {
                cpuT = getTemp(files, context);
            } else {
                cpuTempString = ReadInfo(path);
                if (isNumeric(cpuTempString.trim())) {
                    cpuT = Integer.parseInt(cpuTempString.trim());
                    while (cpuT > 100)
                        cpuT /= 10;
                    while (cpuT > 0 && cpuT <= 20)
                        cpuT *= 2;
                    if (cpuT <= 0) {
                        cpuT = getTemp(files, context);
                    }
                } else {
                    cpuT = getTemp(files, context);
                }
            }
        } catch (Exception e) {
        }
        // Values outside 0 to 124 become 0, so a reading of 130 counts as no temperature.
        if (cpuT < 0 || cpuT >= 125) {
            cpuT = 0;
        }
        return cpuT;
    }

    /**
     * Returns the first non-blacklisted path whose reading is a positive integer, scaled to at
     * most 100 and doubled while 20 or less, and stores that path under "temperature_file_path".
     * The doubling loop ends because only positive readings get here and scaling never takes them
     * to 0: 15 becomes 30, and 1000 becomes 100. Returns 0 if no path qualifies.
     */
    private static int getTemp(ArrayList<String> files, Context context) {
        for (String path : files) {
            if (isBlackList(path, context)) {
                continue;
            }
            String temperatureInfo = ReadInfo(path);
            if (BatteryUtil.isNumeric(temperatureInfo.trim()) &&
                    Integer.parseInt(temperatureInfo.trim()) > 0) {
                int temp = Integer.parseInt(temperatureInfo.trim());
                while (temp > 100) {
                    temp /= 10;
                }
                while (temp <= 20) {
                    temp *= 2;
                }
                LocalStorageManager.setString("temperature_file_path", path);
                return temp;
            }
        }
        return 0;
    }

    /**
     * 判断字符串是否是数字
     */
    public static final boolean isNumberAndDot(String str) {
        // Splits at the first dot and requires digits on both sides: "3.14" passes, while "3.",
        // ".5" and "1.2.3" fail because one side is empty or holds another dot.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int index = str.indexOf(".");
        if (index < 0) {
            return isNumeric(str);
        }
        String s1 = str.substring(0, index);
        String s2 = str.substring(index + 1);
        if (isNumeric(s1) && isNumeric(s2)) {
            return true;
        }
        return false;
    }

    /**
     * 判断字符串是否是数字
     */
    public static final boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            // With the empty case excluded, the pattern means one or more ASCII digits, so signs,
            // spaces and dots all fail.
            return str.matches("^[0-9]*$");
        }
        return false;
    }

    /**
     * 摄氏度转华氏度
     */
    public static int temperatureConvert2Fahrenheit(int sheshidu) {

        // Rounds to the nearest degree: 37 gives 98.6, which is returned as 99.
        return Math.round(1.8f * sheshidu + 32);
    }

    /**
     * 这个里面主要用来计算充电时当前剩余电量所需要花的事件
     *
     * @return
     */
    public static long getChargingTimeForOnePercent(boolean isExternalPower) {
        // 2小时充满电
        long chargingTime = isExternalPower ? 2 * 3600 * 1000 : 3 * 3600 * 1000;
        // Time per percent in ms: 72,000 on external power and 108,000 otherwise.
        return chargingTime / 100;
    }

    /**
     * Maps capacity to total hours and spreads them over 100 percent: a capacity of 4000 gives 36
     * h, or 1,296,000 ms per percent. A capacity of 0 from a failed lookup falls in the lowest
     * band.
     */
    public static long getDisChargingTimeForOnePercent(Context context) {
        long consumeTime = 0L;
        double batteryCapacity = BatteryUtil.getBatteryCapacity(context);
        if (batteryCapacity < BATTERY_MIN_POWER)
            consumeTime = BATTERY_MIN_POWER_TIME * 3600 * 1000;
        else if (batteryCapacity < BATTERY_MEDIUM_POWER) {
            consumeTime = BATTERY_MEDIUM_POWER_TIME * 3600 * 1000;
        } else {
            consumeTime = BATTERY_HIGH_POWER_TIME * 3600 * 1000;
        }

        return consumeTime / 100;
    }

    public static int availBatteryTime(Context context, int curPercents) {
        // 每1%的电量需要多长时间使用完
        long presentTime = getDisChargingTimeForOnePercent(context);
        // The result is in minutes (ms divided by 60,000): 50 percent at 1,296,000 ms each gives
        // 1080, and any result above 3600 is capped.
        int hours = (int) (curPercents * presentTime / (1000 * 60));
        if (hours > 3600)
            hours = 3600;
        return hours;

    }

    /**
     * 获取电池容量
     *
     * @param ctx
     * @return double
     */
    public static double getBatteryCapacity(Context ctx) {
        // Builds PowerProfile by reflection and reads its "battery.capacity" average power; a
        // failure in either step leaves the result at 0.
        Object mPowerProfile_ = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        double batteryCapacity = 0;
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
        }

        try {
            batteryCapacity = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
        }
        return batteryCapacity;
    }

    /**
     * Same reflective lookup for any power-profile item name; a failure returns 0.
     */
    public static double getTypeBatteryUsageValue(Context ctx, String item) {
        Object mPowerProfile_ = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        double typeBatteryUsageValue = 0;
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
        }

        try {
            typeBatteryUsageValue = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class)
                    .invoke(mPowerProfile_, item);
        } catch (Exception e) {
        }
        return typeBatteryUsageValue;
    }

    /**
     * Indexed form of the lookup, passing item and index to getAveragePower; a failure returns 0.
     */
    public static double getTypeBatteryUsageValue(Context ctx, String item, int index) {
        Object mPowerProfile_ = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        double typeBatteryUsageValue = 0;
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
        }

        try {
            typeBatteryUsageValue = (Double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", String.class, int.class)
                    .invoke(mPowerProfile_, item, index);
        } catch (Exception e) {
        }
        return typeBatteryUsageValue;
    }

    /**
     * Returns the profile's speed-step count, or 1 if reflection fails.
     */
    public static int getNumSpeedSteps(Context ctx) {
        Object mPowerProfile_ = null;
        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";
        int numSpeedSteps = 1;
        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
        }

        try {
            numSpeedSteps = (Integer) Class.forName(POWER_PROFILE_CLASS)
                    .getMethod("getNumSpeedSteps").invoke(mPowerProfile_);
        } catch (Exception e) {
        }
        return numSpeedSteps;
    }

    public static int getScreenBrightness() {
        // 255 is returned when the setting cannot be read.
        int value = 255;
        try {
            value = Settings.System.getInt(ApplicationEx.getInstance()
                            .getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception expected) {
        }
        return value;
    }

    // 获得系统当前CPU频点
    public static double getCurrentCPUFreq() {
        // Parses the first line of cpu0's scaling_cur_freq; an IOException leaves the result at 0.
        String result = "0";
        try {
            FileReader fr = new FileReader(
                    "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            br.close();
            result = text.trim();
        } catch (IOException e) {
        }
        return Double.parseDouble(result);
    }

    /*
     * true，GPS开 ，false , GPS关
     */
    @RequiresApi(api = Build.VERSION_CODES.FROYO)
    public static boolean getGpsState(Context context) {
        // Asks LocationManager first. If that throws SecurityException, the secure settings are
        // checked instead, and any other failure reports false.
        boolean isOpen = false;
        try {
            return ((LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE))
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            ContentResolver resolver = context.getContentResolver();
            try {
                isOpen = Settings.Secure
                        .isLocationProviderEnabled(resolver,
                                LocationManager.GPS_PROVIDER);
            } catch (Exception e1) {
            }
        } catch (Exception e) {
        }
        return isOpen;
    }

    /**
     * Returns one of the WifiManager state constants.
     */
    public static int getWIFIState(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState();
    }

    /**
     * Preference file names: one for temperature timing records and one for the temperature-path
     * black list read by isBlackList.
     */
    private final static String TEMP_RECORDING_TIME = "temp_recording_time";
    public static final String TEMP_TIME_KEY = "temp_time_key";

    public static SharedPreferences getTEMPTimeSharedPreferences(Context context) {
        return context.getSharedPreferences(TEMP_RECORDING_TIME,
                Context.MODE_PRIVATE);
    }

    public static SharedPreferences getTempBlackListSharePrefer(Context context) {
        return context.getSharedPreferences(BatteryUtil.TEMP_BLACK_LIST_FILE,
                Context.MODE_PRIVATE);
    }

    /**
     * 摄氏度转华氏度
     *
     * @param sheshidu int
     * @return int
     */
    public static int sheshidu2huashidu(int sheshidu) {
        // Integer arithmetic truncates, so 37 gives 98 here, while temperatureConvert2Fahrenheit
        // gives 99.
        return 32 + sheshidu * 9 / 5;
    }

    /**
     * 华氏度转摄氏度
     *
     * @param huashidu int
     * @return int
     */
    public static int huashidu2sheshidu(int huashidu) {
        // Truncates toward zero: 100 gives 37, and 0 gives -17 rather than -18.
        return (huashidu - 32) * 5 / 9;
    }
}
