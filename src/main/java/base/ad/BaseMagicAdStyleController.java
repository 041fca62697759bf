/*
 * Supplies layout settings for one ad slot: the containers inside the given root view that hold
 * each network's ad, the sizes to request, the clickable zones and the native layout resource. The
 * isBanner flag switches all of these between a banner form and a large form.
 */
package base.ad;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import base.util.CommonUtil;

import com.raltanor.flashlight.caller.screen.show.R;

public class BaseMagicAdStyleController implements MagicAdStyleController {
    private ViewGroup mLayoutAdRoot;
    private boolean mIsBanner;
    private Context mContext;
    private int mFacebookLayoutRes = R.layout.layout_facebook_ad_big_result;

    public BaseMagicAdStyleController(Context context, boolean isBanner, ViewGroup layoutAdRoot) {
        mContext = context;
        mIsBanner = isBanner;
        mLayoutAdRoot = layoutAdRoot;
        // The constructor's choice overrides the field's default; setFacebookLayout can replace it
        // later and returns this for chaining.
        mFacebookLayoutRes = mIsBanner ? R.layout.layout_facebook_ad_banner : R.layout.layout_facebook_ad_big_result;
    }

    public BaseMagicAdStyleController setFacebookLayout(int mFacebookLayoutRes) {
        this.mFacebookLayoutRes = mFacebookLayoutRes;
        return this;
    }

    @Override
    public FrameLayout getAdmobContainerView() {
        // Looked up inside mLayoutAdRoot on every call, so the root must already contain these ids
        // when asked.
        return (FrameLayout) mLayoutAdRoot.findViewById(R.id.layout_admob_container);
    }

    @Override
    public LinearLayout getFbContainerView() {
        return (LinearLayout) mLayoutAdRoot.findViewById(R.id.layout_facebook_container);
    }

    @Override
    public int getAdmobWidth() {
        return CommonUtil.getScreenWidth(mContext);
    }

    @Override
    public int getAdmobHeight() {
        return CommonUtil.dp2Px(mContext, mIsBanner ? 64 : 250);
    }

    @Override
    public boolean didShowAdFlag() {
        return true;
    }

    @Override
    public int getFBClickableZone() {
        // Complement of the background bit: inverting 0x20 leaves the icon, title, content, image
        // and button bits (0x1F) set, so every zone except the background is clickable.
        return ~AdControlConstant.AD_CLICK_ZONE_BACKGROUND;
    }

    @Override
    public int getFbBannerHeight() {
        return CommonUtil.dp2Px(mContext, 64);
    }

    @Override
    public int getFbStyleLayoutId() {
        return mFacebookLayoutRes;
    }

    @Override
    public boolean isBannerStyle() {
        return mIsBanner;
    }

}
