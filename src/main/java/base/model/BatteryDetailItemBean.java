/*
 * Plain data holder for one row of battery detail, tagged by a TYPE_ constant, that can be passed
 * between Android components as a Parcelable. The protected Parcel constructor and writeToParcel
 * must stay in step with each other.
 */
package base.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BatteryDetailItemBean implements Parcelable {

    /**
     * 0 健康度
     */
    public static final int TYPE_HEALTH = 0, TYPE_MAX_POWER = 1, TYPE_CURRENT_POWER = 2, TYPE_TEMP = 3, TYPE_VOLTAGE = 4, TYPE_TECH = 5, TYPE_STANDBY = 10, TYPE_BLUETOOCH = 11, TYPE_GPS = 12, TYPE_AUDIO = 13, TYPE_VIDEO = 14;
    public static final int TYPE_2G = 16, TYPE_3G = 17, TYPE_WIFI = 18, TYPE_MORE = 19;

    /**
     * One of the TYPE_ constants above; defaults to TYPE_HEALTH.
     */
    public int type = TYPE_HEALTH;

    public int hour = 0;
    public int minute = 0;
    public String power;
    public int icon_resource = 0;
    public String pkgname = "";
    public String name;
    public int img;

    private static final long serialVersionUID = 5808539023958751624L;

    public BatteryDetailItemBean() {
    }

    /**
     * Reads four ints and then three strings in exactly the order writeToParcel writes them.
     * Adding or reordering a field in one method without the other shifts every later value.
     */
    protected BatteryDetailItemBean(Parcel in) {
        type = in.readInt();
        hour = in.readInt();
        minute = in.readInt();
        icon_resource = in.readInt();
        power = in.readString();
        pkgname = in.readString();
        name = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(icon_resource);
        dest.writeString(power);
        dest.writeString(pkgname);
        dest.writeString(name);
    }

    /**
     * Used by the Android Parcel framework to rebuild single instances and arrays of this bean.
     */
    public static final Parcelable.Creator<BatteryDetailItemBean> CREATOR = new Parcelable.Creator<BatteryDetailItemBean>() {
        @Override
        public BatteryDetailItemBean createFromParcel(Parcel source) {
            return new BatteryDetailItemBean(source);
        }

        @Override
        public BatteryDetailItemBean[] newArray(int size) {
            return new BatteryDetailItemBean[size];
        }
    };
}
