/*
 * Wraps an inflated layout as a page whose setup can be deferred and whose lifecycle calls come
 * from a host. The constructors inflate the layout and, unless told to skip, call init, which
 * hooks attach and detach to onShown and onHide and hands doInit to Async's UI-thread scheduler.
 * Until that task has run, the public Pub methods skip the subclass hooks for back presses,
 * visibility, resume, pause, destroy and ad refreshes. initLazy starts the same setup later for
 * pages built with skipInit. The page registers itself with the default EventBus when its view is
 * attached, and pageOnDestroyPub unregisters it.
 */
package base.page;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.async.Async;
import de.greenrobot.event.EventBus;
import base.eventbus.OnEmptyEvent;

import java.lang.ref.WeakReference;

/**
 * 页面组件
 */
public abstract class Page {

    private int mResId;
    /**
     * Set by becomeVisiblePub and becomeInVisiblePub even before setup finishes; onVisibleChanged
     * is not replayed once doInit completes.
     */
    protected boolean mVisible = false;
    /**
     * Only the constructors dereference it, so the Activity must be live while the page is built;
     * get() may return null later.
     */
    protected WeakReference<Activity> mContext;
    // 根视图
    private ViewGroup mView;
    // 是否正在初始化
    protected boolean mIsInit;
    //是否初始化完毕
    private boolean mFinishInit;
    //是否结束lifecycle
    protected boolean mIsFinished;
    //noDataView
    private View mNoDataView;


    /**
     * Inflates with no parent, so the view is not attached and the root's layout params are
     * dropped; the caller adds getView() to a container. The layout root must be a ViewGroup or
     * the cast throws.
     */
    public Page(Activity context, int resId, boolean skipInit) {
        mContext = new WeakReference<Activity>(context);
        mResId = resId;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.get().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mView = (ViewGroup) layoutInflater.inflate(mResId, null);
        if (!skipInit) {
            init();
        }
    }

    /**
     * With a non-null parent, LayoutInflater attaches the layout to it and returns parent itself,
     * so mView is then the parent, not the layout root.
     */
    public Page(Activity context, int resId, boolean skipInit, ViewGroup parent) {
        mContext = new WeakReference<Activity>(context);
        mResId = resId;
        LayoutInflater layoutInflater = mContext.get().getLayoutInflater();
        mView = (ViewGroup) layoutInflater.inflate(mResId, parent);
        if (!skipInit) {
            init();
        }
    }

    public View getView() {
        return mView;
    }

    public View findViewById(int id) {
        return this.mView.findViewById(id);
    }

    /**
     * Throws NullPointerException when id is not in the view tree; bindClicks then stops at that
     * id, leaving earlier ids bound.
     */
    public void bindClick(int id, View.OnClickListener listener) {
        View view = findViewById(id);
        view.setOnClickListener(listener);
    }

    public void bindClicks(int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            bindClick(id, listener);
        }
    }

    /**
     * The cast is unchecked and type is not consulted, so a view of another class fails at the
     * caller's assignment, not here; returns null when the id is absent.
     */
    protected <T extends View> T findViewById(Class<T> type, int id) {
        View view = findViewById(id);
        if (view != null) {
            return (T) view;
        }
        return null;
    }

    //子类实现这个方法初始化控件,在这种方法中调用view.findViewById()
    protected abstract void doInit();

    protected void refreshAD() {

    }

    /**
     * Returns false only when there is no root view; the result of postDelayed itself is not
     * passed on.
     */
    public boolean postDelay(Runnable runnable, long delay) {
        if (mView != null) {
            mView.postDelayed(runnable, delay);
            return true;
        } else {
            return false;
        }
    }

    public boolean shouldShowMenu() {
        return false;
    }

    public void onMenu() {

    }

    public void showNoDataView(String str) {
    }

    public void removeNoDataView() {
        if (mNoDataView != null && mNoDataView.getParent() != null) {
            mView.removeView(mNoDataView);
        }
    }

    protected void onVisibleChanged(boolean isVisible) {

    }

    /**
     * True only after doInit has returned; every Pub method checks it.
     */
    public boolean didInit() {
        return mFinishInit;
    }

    /**
     * True only while setup is pending, from init until the scheduled doInit finishes.
     */
    public boolean isInit() {
        return mIsInit;
    }

    /**
     * 延迟初始化
     */
    public void initLazy() {
        // mFinishInit must be tested here because init only checks mIsInit, which returns to false
        // after doInit.
        if (!mFinishInit && !mIsInit) {
            init();
        }
    }

    private void init() {
        if (mIsInit) {
            return;
        }
        mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewDetachedFromWindow(View v) {
                onHide();
            }

            @Override
            public void onViewAttachedToWindow(View v) {
                onShown();
            }
        });
        mIsInit = true;
        // Until this runnable runs, mIsInit stays true and didInit false, so the Pub methods skip
        // their hooks.
        Async.scheduleTaskOnUiThread(0, new Runnable() {

            @Override
            public void run() {
                doInit();
                mFinishInit = true;
                mIsInit = false;
            }
        });
    }

    protected void onHide() {

    }

    /**
     * The isRegistered check is needed because EventBus rejects registering the same subscriber
     * twice; onHide does not unregister, so the page stays subscribed until pageOnDestroyPub.
     */
    protected void onShown() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Gives every Page an onEvent method, which EventBus requires of any object passed to
     * register.
     */
    public void onEventAsync(OnEmptyEvent event) {
    }

    /**
     * Reports false, not handled, before setup finishes, without calling the subclass.
     */
    public final boolean onBackPressedPub() {
        if (didInit()) {
            return onBackPressed();
        }
        return false;
    }

    public final void becomeVisiblePub() {
        mVisible = true;
        if (didInit()) {
            onVisibleChanged(mVisible);
        }
    }

    public final void becomeInVisiblePub() {
        mVisible = false;
        if (didInit()) {
            onVisibleChanged(mVisible);
        }
    }

    public final void pageOnResumePub() {
        if (didInit()) {
            pageOnResume();
        }
    }

    protected void pageOnResume() {
    }

    protected void pageOnDestroy() {

    }

    public final void pageOnPausePub() {
        if (didInit()) {
            pageOnPause();
        }
    }

    protected void pageOnPause() {

    }

    /**
     * Unregisters and marks the page finished even if setup never completed; only pageOnDestroy
     * waits for it.
     */
    public final void pageOnDestroyPub() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        mIsFinished = true;
        if (didInit()) {
            pageOnDestroy();
        }
    }

    public final void refreshADPub() {
        if (didInit()) {
            refreshAD();
        }
    }
}
