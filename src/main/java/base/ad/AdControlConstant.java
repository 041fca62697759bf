/*
 * Bit flags for the parts of an ad view that may accept clicks; each is a distinct power of two,
 * so TITLE | BUTTON gives 0x12.
 */
package base.ad;

public class AdControlConstant {

    public static final int AD_CLICK_ZONE_SMALL_ICON = 0x00000001;
    public static final int AD_CLICK_ZONE_TITLE = 0x00000002;
    public static final int AD_CLICK_ZONE_CONTENT = 0x00000004;
    public static final int AD_CLICK_ZONE_BIG_IMG = 0x00000008;
    public static final int AD_CLICK_ZONE_BUTTON = 0x00000010;
    public static final int AD_CLICK_ZONE_BACKGROUND = 0x00000020;

}
