/*
 * Supplies the containers, layout, sizes and click-zone mask that MagicAdLoader uses to place
 * Facebook native and AdMob banner ads; it gives the AdMob sizes in pixels.
 */
package base.ad;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

public interface MagicAdStyleController {

    /**
     * 获取facebook广告容器
     */
    LinearLayout getFbContainerView();

    int getFbBannerHeight();

    int getFbStyleLayoutId();

    /**
     * 是否是banner类型的广告
     */
    boolean isBannerStyle();

    FrameLayout getAdmobContainerView();

    int getAdmobWidth();

    int getAdmobHeight();

    /**
     * FB广告啥地方可以点
     */
    int getFBClickableZone();

    boolean didShowAdFlag();
}
