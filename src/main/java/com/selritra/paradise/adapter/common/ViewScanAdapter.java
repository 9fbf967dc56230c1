/*
 * Pages through a fixed list of prebuilt views and reports page changes and taps to a
 * PageActionListener. The constructor registers the adapter as the pager's page-change and touch
 * listener, so creating it replaces any listeners set there before. Each page's view is its own
 * key object; it is added to the pager on demand and removed on destroy.
 */
package com.selritra.paradise.adapter.common;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ViewScanAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,
								View.OnTouchListener{
    private ArrayList<View> views;
    private PageActionListener listener;
    private ViewPager viewPager;
	/**
	 * X of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a swipe.
	 */
	private float touchStartX;

    public ViewScanAdapter(ArrayList<View> views,ViewPager viewPager,PageActionListener listener) {
        this.views = views;
        this.listener = listener;
        this.viewPager=viewPager;
        viewPager.setOnPageChangeListener(this);
        viewPager.setOnTouchListener(this);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Pages are keyed by the view itself, since instantiateItem returns it.
        return arg0 == arg1;
    }
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }
    @Override
    public void onPageSelected(int position) {
        // Passes the selected page's own view along with its index.
        listener.showPage(position, views.get(position));
    }
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }
    /**
     * Adds the list's view for the position and returns it; Android lets a view have only one
     * parent, so each view must be detached before it is added here.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {

    }
    @Override
    public Parcelable saveState() {
        return null;
    }
    @Override
    public void startUpdate(View arg0) {

    }
    @Override
    public void finishUpdate(View arg0) {

    }

	public interface PageActionListener {
		void showPage(int position, View view);
		void onPageTapped();
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(event.getAction()){   
		case MotionEvent.ACTION_DOWN:
			//读取当前点击时的坐标
			touchStartX=event.getX();
			break;

		case MotionEvent.ACTION_UP:
			// 检查是否在一定的范围内移动
			float tX = event.getX();
			// Horizontal travel of at most 8 pixels counts as a tap: a press at 100 and a release
			// at 105 calls onPageTapped, while a release at 110 does not.
			if (tX <= touchStartX + 8 && tX >= touchStartX - 8) {//手指抬起时的判定范围
				listener.onPageTapped();
			}
			break;   
		case MotionEvent.ACTION_MOVE:
			break;   
		}

		// Returning false leaves the event to the pager, so swiping still works.
		return false;
	}
}
