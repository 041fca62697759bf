/*
 * Feeds a ViewPager from a page count and a callback that builds the view for each position.
 * instantiateItem adds the built view to the container and returns the view itself as the page
 * key, which isViewFromObject matches by identity; destroyItem removes it again.
 */
package base.page;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerAdapter extends PagerAdapter {

    private int mPageCount;

    private GetViewPageListener mListener;

    public ViewPagerAdapter(int pageCount, GetViewPageListener listener) {

        mPageCount = pageCount;
        mListener = listener;
    }

    /**
     * ViewPager needs notifyDataSetChanged after the count changes.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
    }

    @Override
    public int getCount() {
        return mPageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mListener.getViewPage(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
            Object object) {
        container.removeView((View) object);
    }

    /**
     * Returning POSITION_NONE for every page makes notifyDataSetChanged drop and re-request all
     * pages through the listener.
     */
    @Override
    public int getItemPosition(Object object) {
        // 强制刷新
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public static interface GetViewPageListener {

        View getViewPage(int position);

    }

}
