/*
 * Shows a layout supplied by a subclass as a system overlay window through WindowManager, and
 * later removes it again. showView checks the ROM-specific popup permission and inflates the root
 * view. It can push the title bar below the status bar, then builds either full-screen transparent
 * or wrap-content floating window params and adds the view. After that it calls initView, wires
 * the optional back button, calls onShow and registers with EventBus for home-key events.
 * removeView undoes these steps in reverse: onClose, immediate removal, resetting the shown flag,
 * then unregistering. Back-key releases reach onBackPressed through this object's key listener.
 */
package com.raltanor.flashlight.caller.screen.show.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;
import base.eventbus.OnHomeKeyPressed;
import base.util.DeviceUtil;
import base.util.FloatingPermissionUtil;

import com.raltanor.flashlight.caller.screen.show.ApplicationEx;
import com.raltanor.flashlight.caller.screen.show.R;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbstractWindowManagerView implements View.OnKeyListener {

    protected static String LOG = "ADD_VIEW";
    /**
     * The root view is inflated, and the window service obtained, from the application context
     * rather than from an activity.
     */
    protected Context mContext = ApplicationEx.getInstance();
    protected ViewGroup mRootView;

    private WindowManager mWindowMgr;

    /**
     * Blocks a second addView while the window is shown. It is set to true only after addView and
     * initView succeed, and removeView resets it in its finally block.
     */
    private AtomicBoolean mIsShow = new AtomicBoolean(false);
    /**
     * Set by removeView and never cleared, so isClosed keeps returning true even if showView is
     * called again later.
     */
    private boolean mClosed;

    private boolean mIsMiuiRom = false;
    private boolean mIsHuaweiRom = false;

    private int mRootViewId;

    protected abstract int getLayoutId();

    protected abstract void onHomePress();

    protected abstract void onShow();

    protected abstract void onClose();

    protected abstract void onError(Throwable e);

    protected abstract void onBackPressed(boolean isFromButton);

    protected abstract void initView();

    /**
     * set a flag if remove view with animation
     * @return defaultValue true
     */
    protected boolean removeViewAnimation() {
        return true;
    }

    /**
     * set status bar margin
     */
    protected boolean needSetStatusBarMargin() {
        return true;
    }

    protected boolean isFloatWindow() {
        return false;
    }

    public final void showView() {

        // A second call while the window is already shown does nothing.
        if (mIsShow.get()) return;
        try {
            mIsMiuiRom = FloatingPermissionUtil.isMiui();
            mIsHuaweiRom = FloatingPermissionUtil.checkIsHuaweiRom();
            boolean isAddViewModel = isAddViewMode();
            // When the ROM refuses popups, the refusal goes to onError and nothing is inflated or
            // added.
            if (!isAddViewModel) {
                onError(new Exception("add view is disable by system compatibility."));
                return;
            }
            mRootViewId = getLayoutId();
            mRootView = getLayoutView(mContext);
            mRootView.setOnKeyListener(this);

            // The key listener set above only receives the back key if the root view can take
            // focus in touch mode.
            mRootView.setFocusableInTouchMode(true);
            mRootView.setFocusable(true);

            //set bar margin 
            if(needSetStatusBarMargin()){
                // With the default of true, the layout must contain rl_title_bar. Otherwise the
                // null lookup throws, the catch below reports it to onError, and the window is
                // never added.
                ViewGroup.LayoutParams tempLayoutParams = mRootView.findViewById(R.id.rl_title_bar).getLayoutParams();
                if(tempLayoutParams  instanceof LinearLayout.LayoutParams){
                    ((LinearLayout.LayoutParams) tempLayoutParams).topMargin = DeviceUtil.getStatusBarHeight();
                }else if(tempLayoutParams  instanceof RelativeLayout.LayoutParams){
                    ((RelativeLayout.LayoutParams) tempLayoutParams).topMargin = DeviceUtil.getStatusBarHeight();
                }
            }

            WindowManager.LayoutParams params;
            // The floating variant wraps its content, and FLAG_NOT_TOUCH_MODAL lets touches
            // outside the view pass through to the windows behind it.
            if (isFloatWindow()) {
                params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
                params.format = PixelFormat.RGBA_8888;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            } else {
                // 背景为全透明的Dialog
                params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT
                        , WindowManager.LayoutParams.MATCH_PARENT
                        , WindowManager.LayoutParams.TYPE_PHONE,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                        PixelFormat.TRANSPARENT);
             }

            params.gravity = Gravity.TOP;
            params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (removeViewAnimation()) {
                // page_anim is used as the window's enter and exit animation.
                params.windowAnimations = R.style.page_anim;
            }

            mWindowMgr = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mWindowMgr.addView(mRootView, params);
            // initView runs once the root is attached, so subclasses can look up and fill their
            // views.
            initView();
            mIsShow.set(true);
        } catch (Exception e) {
            onError(e);
            return;
        }
        // ll_back is optional. Its click reports true to onBackPressed, which tells it apart from
        // the hardware back key.
        if (findViewById(R.id.ll_back) != null) {
            findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed(true);
                }
            });
        }

        onShow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * onClose runs before the view is detached. The root is removed and cleared only while it
     * still has a parent, and exceptions are ignored.
     */
    public final void removeView() {
        mClosed = true;
        onClose();
        try {
            // If showView never inflated a root, mRootView is null and the resulting exception is
            // swallowed by the empty catch.
            if (mRootView.getParent() != null) {
                mWindowMgr.removeViewImmediate(mRootView);
                mRootView.removeAllViews();
                mRootView = null;
            }
        } catch (Exception e) {
        } finally {
            mIsShow.set(false);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    protected ViewGroup getLayoutView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's XML layout params. The WindowManager
        // params set in showView replace them.
        return (ViewGroup) inflater.inflate(getLayoutId(), null);
    }


    public final boolean isClosed() {
        return mClosed;
    }

    /**
     * Silently does nothing when the layout has no tv_title.
     */
    protected final void setPageTitle(int res) {
        try {
            findViewById(TextView.class, R.id.tv_title).setText(res);
        } catch (Exception e) {
        }
    }

    protected final void bindClicks(int[] resIds, View.OnClickListener onClickListener) {
        for (int resId : resIds) {
            bindClick(resId,onClickListener);
        }
    }

    protected final void bindClick(int resId, View.OnClickListener onClickListener) {
        // Throws if resId is not in the root layout.
        mRootView.findViewById(resId).setOnClickListener(onClickListener);
    }

    /**
     * The cast is unchecked, so a wrong class only fails where the caller uses the result. A
     * missing id returns null.
     */
    protected final <T extends View> T findViewById(Class<T> clazz, int resId) {
        T result = null ;
        View view =  findViewById(resId);

        if (view != null) {
            result = (T)view;
        }
        return result;
    }
    protected final View findViewById(int resId) {
        return mRootView.findViewById(resId);
    }

    /**
     * EventBus delivers OnHomeKeyPressed here on the main thread while the view is registered,
     * that is, between showView and removeView.
     */
    public void onEventMainThread(OnHomeKeyPressed event) {
        onHomePress();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // A back release calls onBackPressed(false) and returns false. Every other event,
        // including the back press-down, returns true and is consumed.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onBackPressed(false);
                return false;
            }
        }
        return true;
    }

    /**
     * on miui and huawei roms the floating window permission is checked
     */
    private boolean isAddViewMode() {
        // ROMs other than the two checked are always treated as allowing the overlay.
        boolean flag = true;
        if (mIsMiuiRom) {
            flag = FloatingPermissionUtil.isMiuiPopupAllowed(ApplicationEx.getInstance());
        } else if (mIsHuaweiRom) {
            flag = FloatingPermissionUtil.checkHuaWeiFloatWindowPermission(ApplicationEx.getInstance());
        }

        return flag;
    }
}
