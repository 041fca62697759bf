/*
 * Holds one fixed availability mode plus mutable screen, CPU, Bluetooth, GPS, radio and Wi-Fi
 * state codes, all as plain public ints, with the static constants listing the code values for
 * each group. The single constructor copies all seven arguments straight into the fields, so the
 * field initialisers are overwritten on every construction.
 */
package base.money.charginglock;

public class BatteryAvailableBase {
	
	/**
	 * Availability modes run from 0 to 9 with no gaps across the three groups that follow.
	 */
	public static final int AVAILABLE_MODE_EXTREAM=0;
	public static final int AVAILABLE_MODE_WAIT=1;
	
	public static final int AVAILABLE_MODE_BLUETOOTH=2;
	public static final int AVAILABLE_MODE_GPS=3;
	public static final int AVAILABLE_MODE_DSP_AUDIO=4;
	public static final int AVAILABLE_MODE_DSP_VIDEO=5;
	
	
	public static final int AVAILABLE_MODE_CURRENT=6;
	public static final int AVAILABLE_MODE_RADIO=7;
	public static final int AVAILABLE_MODE_RADIO_3G=8;
	public static final int AVAILABLE_MODE_WIFI=9;

	/**
	 * Each per-component group restarts at 0, so a code only has meaning together with the field
	 * it is stored in; for example 0 means both screen on and CPU idle.
	 */
	public static final int MODE_SCREEN_ON=0;
	public static final int MODE_SCREEN_OFF=1;
	public static final int MODE_SCREEN_UNKNOW=2;
	
	
	public static final int MODE_CPU_IDLE=0;
	public static final int MODE_CPU_AWAKE=1;
	public static final int MODE_CPU_ACTIVE=2;
	public static final int MODE_CPU_UNKNOW=3;
	
	public static final int MODE_BLUETOOTH_ON=0;
	public static final int MODE_BLUETOOTH_OFF=1;
	public static final int MODE_BLUETOOTH_UNKNOW=2;
	
	public static final int MODE_RADIO_ON=0;
	public static final int MODE_RADIO_SCANNING=1;
	public static final int MODE_RADIO_ACTIVE=2;
	public static final int MODE_RADIO_UNKOWN=3;
	public static final int MODE_RADIO_OFF=4;
	
	public static final int MODE_GPS_ON=0;
	public static final int MODE_GPS_OFF=1;
	public static final int MODE_GPS_UNKNOW=2;
	
	public static final int MODE_WIFI_ON=0;
	public static final int MODE_WIFI_OFF=1;
	public static final int MODE_WIFI_UNKNOW=2;
	public static final int MODE_WIFI_AVAILABLE=3;
	public static final int MODE_WIFI_UNAVAILABLE=4;
	
	/**
	 * These literals begin with 0, so Java reads them as octal, but none uses a digit above 7, so
	 * the eight values are still 0 to 7.
	 */
	public static final int CURRENT_BATTERY_CAPACITY=000;
	public static final int CURRENT_PHONE_SGINAL_STRENGHT_INT=001;
	
	public static final int CURRENT_BATTERY_TEMPERATURE=002;
	public static final int CURRENT_BATTERY_VOLTAGE=003;
	
	public static final int CURRENT_WIFI_CONNECTIOIN_DOUBLE=004;
	public static final int CURRENT_BATTERY_HEALTH_STATUS=005;
	
	public static final int CURRENT_BATTERY_TECHNOLOGY_STRING=006;
	
	public static final int CURRENT_BLUETOOTH_STATE_INT=007;
	
	/**
	 * Final, so fixed at construction; the other mode fields are public and any holder can change
	 * them later.
	 */
	public  final int modeAvailable;
	
	
	public  int modeScreen=MODE_SCREEN_ON;
	public  int modeCPU=MODE_CPU_ACTIVE;
	public  int modeBluetooth=MODE_BLUETOOTH_OFF;
	
	public  int modeRadio=MODE_RADIO_UNKOWN; 
	public  int modeGPS=MODE_GPS_OFF;
	public  int modeWIFI=MODE_WIFI_UNKNOW;
	
	/**
	 * The parameters put GPS before radio, unlike the field declarations, so callers must pass
	 * them in this order.
	 */
	public BatteryAvailableBase(
			int modeAvailable,
			int modeScreen,
			int modeCPU,
			int modeBluetooth,
			int modeGPS,
			int modeRadio,
			int modeWIFI)
	{
		this.modeAvailable=modeAvailable;
		this.modeScreen=modeScreen;
		this.modeCPU=modeCPU;
		this.modeBluetooth=modeBluetooth;
		this.modeGPS=modeGPS;
		this.modeRadio=modeRadio;
		this.modeWIFI=modeWIFI;
		
	}

}
