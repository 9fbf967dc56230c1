/*
 * A horizontally scrolling strip of page titles bound to a ViewPager: setViewPager installs an
 * inner page-change listener and populateTabs inflates one tab per adapter page into a single
 * LinearLayout. While pages scroll, the listener stores the current position and fractional offset
 * in shared fields, scrolls the strip so the indicator stays inside an edge margin, and requests a
 * redraw. draw() uses the same fields to place an indicator between the current and next label,
 * repaints nearby labels in a highlight colour clipped to that indicator, and adds fade edges on
 * the sides that can still scroll. setViewPager must run before any page callback or tab click,
 * because both read pager.
 */
package com.selritra.paradise.activity.clan;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritra.paradise.R;
import com.selritra.paradise.view.TextDrawable;

/**
 * CategoryTabStrip界面 <br> 
 *
 */
public class CategoryTabStrip extends HorizontalScrollView {
    //////////////////////////////////////////////////////////
    // 视图相关.
    //////////////////////////////////////////////////////////
    private LinearLayout tabContainer;
    /**
     * Shared by every tab: width wraps the inflated tab so each tab is as wide as its content, and
     * height fills the container.
     */
    private LinearLayout.LayoutParams tabLayoutParams;
    /**
     * Three reusable highlight drawables for the tabs at selectedPosition - 1, selectedPosition
     * and selectedPosition + 1; draw indexes them with i - selectedPosition + 1, which gives 0, 1
     * and 2.
     */
    private TextDrawable[] highlightTextViews;
    /**
     * Reused output rectangle for calculateIndicatorBounds, in content coordinates that already
     * include the strip's own padding.
     */
    private Rect indicatorBounds;

    /**
     * Loaded once in the constructor; the null checks in draw let each of these three be skipped.
     */
    private Drawable indicatorDrawable;
    private Drawable leftEdgeDrawable;
    private Drawable rightEdgeDrawable;
    
    /**
     * Holds whichever rotate animation was loaded most recently.
     */
    private Animation editMenuAnimation;
    
    private LayoutInflater inflater;
    
    //////////////////////////////////////////////////////////
    // 监听相关.
    //////////////////////////////////////////////////////////
    private final PageChangeListener pageChangeListener = new PageChangeListener();
    /**
     * Receives clicks on the edit icon, which exists only on tab 0.
     */
    private EditMenuClickListener editMenuListener;

    /**
     * 点击编辑列表监听器
     */
    public interface EditMenuClickListener {
        /**
         * 点击编辑列表
         */
        public void onEditMenuClick();
    }
    
    /**
     * Keeps the strip's scroll, indicator and highlight in step with the pager; it is the only
     * page listener set on the pager by setViewPager.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Once the pager settles, the first and last pages snap the strip fully to its ends,
            // so the end tabs never sit inside the edge margin; middle pages only make the minimal
            // adjustment in scrollToTab.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                if (pager.getCurrentItem() == 0) {
                    scrollTo(0, 0);
                } else if (pager.getCurrentItem() == tabCount - 1) {
                    scrollTo(getMaxScrollX(), 0);
                } else {
                    scrollToTab(pager.getCurrentItem(), 0);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Guards getChildAt(position) below when the pager scrolls before any tab exists.
            if (tabContainer.getChildCount() == 0) {
                return;
            }

            // These two fields drive calculateIndicatorBounds, so they must be set before
            // scrollToTab and invalidate use them.
            selectedPosition = position;
            CategoryTabStrip.this.positionOffset = positionOffset;
            scrollToTab(position, (int) (tabContainer.getChildAt(position).getWidth() * positionOffset));
            // Forces draw() to move the indicator and the clipped highlight for the new offset.
            invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            
        }

    }

    //////////////////////////////////////////////////////////
    // 属性.
    //////////////////////////////////////////////////////////
    private ViewPager pager;
    /**
     * Set from the adapter count in populateTabs; used for the last-tab checks.
     */
    private int tabCount;

    /**
     * Refers to tab 0's icon once populateTabs has run.
     */
    private ImageView editMenuIcon;

    // 这两个变量主要用于实现向左或右滑动的情况下，改变字体颜色 
    private int selectedPosition = 0;
    /**
     * Fraction of the way from selectedPosition toward the next page, as reported by ViewPager,
     * from 0 up to but not including 1.
     */
    private float positionOffset = 0;
    
    /**
     * Holds 10 in dp until the constructor turns it into pixels; at a density of 2.0 it becomes 20
     * px.
     */
    private int edgePadding = 10;

    /**
     * 构造器
     * 
     * @param context 视图环境
     */
    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    /**
     * 
     * 构造器
     * 
     * @param context 视图环境
     * @param attrs  属性
     */
    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造器
     * 
     * @param context 视图环境
     * @param attrs  属性
     * @param defStyle 默认风格
     */
    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        inflater = LayoutInflater.from(context);

        // Allocated once here so that draw() creates no drawables per frame.
        highlightTextViews = new TextDrawable[3];
        for (int i = 0; i < highlightTextViews.length; i++) {
        	highlightTextViews[i] = new TextDrawable(getContext());
        }
        indicatorBounds = new Rect();
        
        // Stretches the tab container to the strip's width when the tabs together are narrower
        // than the viewport.
        setFillViewport(true);
        // Needed because draw() paints the indicator and edges itself, not just the child views.
        setWillNotDraw(false);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        // FrameLayout parameters, because HorizontalScrollView lays out its single child as a
        // FrameLayout.
        LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabContainer.setLayoutParams(containerParams);
        addView(tabContainer);
        
        // Converts the dp margin to pixels for the current screen density.
        edgePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgePadding,
                getResources().getDisplayMetrics());
        
        tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
       
        indicatorDrawable = getResources().getDrawable(R.drawable.zx_bg_category_indicator);
        leftEdgeDrawable = getResources().getDrawable(R.drawable.zx_ic_category_left_edge);
        rightEdgeDrawable = getResources().getDrawable(R.drawable.zx_ic_category_right_edge);
    }

    /**
     * 设置viewPager
     * 
     * @param viewPager viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.pager = viewPager;
        // Checked before populateTabs, which reads the count and titles from the adapter.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // Uses the pager's single-listener setter, so a listener set earlier with the same call is
        // replaced.
        pager.setOnPageChangeListener(pageChangeListener);
        populateTabs();
    }

    /**
     * 填充Tab
     */
    public void populateTabs() {
        // Rebuilds from scratch, so calling this again after the adapter changes leaves no stale
        // tabs.
        tabContainer.removeAllViews();
        tabCount = pager.getAdapter().getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, pager.getAdapter().getPageTitle(i).toString());
        }
    }

    // 添加标签
    private void addTab(final int position, String title) {
        // Inflated against this strip without attaching, so the XML layout params resolve while
        // the tab is added explicitly at its index below.
        ViewGroup tab = (ViewGroup) inflater.inflate(R.layout.clan_category_tab, this, false);
        
        TextView textView = (TextView) tab.findViewById(R.id.category_text);
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setFocusable(true);
        textView.setTextColor(getResources().getColor(R.color.category_tab_text));
        
        // The captured position selects that page; the pager's scroll callbacks then move the
        // strip and indicator.
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                pager.setCurrentItem(position);
            }
        });
        
        // Only the first tab's edit icon is made visible and given a click handler.
        if (position == 0) {
        	editMenuIcon = (ImageView) tab.findViewById(R.id.imgv_edit_menu);
        	editMenuIcon.setVisibility(ImageView.VISIBLE);
        	editMenuIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					editMenuListener.onEditMenuClick();
				}
			});
        }                                        
        
        // Inserting at position keeps the tab order identical to the page order.
        tabContainer.addView(tab, position, tabLayoutParams);
    }

    // 播放编辑菜单图标的旋入动画
    public void rotateInEditMenu() {
        // Fill-after keeps the icon in its rotated-in end pose; the rotate-out animation sets no
        // fill-after, so the icon goes back to its untransformed state when that animation ends.
        editMenuAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.information_rotate_in);
        editMenuAnimation.setFillAfter(true);
        editMenuIcon.startAnimation(editMenuAnimation);
    }

    // 播放编辑菜单图标的旋出动画
    public void rotateOutEditMenu() {
        editMenuAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.information_rotate_out);
        editMenuIcon.startAnimation(editMenuAnimation);
    }

    // 计算指示边框
    private void calculateIndicatorBounds(Rect bounds) {
        // A label's left edge in container coordinates is its tab's left plus the label's left
        // inside the tab.
        ViewGroup currentTab = (ViewGroup) tabContainer.getChildAt(selectedPosition);
        TextView currentTextView = (TextView) currentTab.findViewById(R.id.category_text);
        float bafHeadLeft = currentTab.getLeft() + currentTextView.getLeft();
        float bafHeadRight = bafHeadLeft + currentTextView.getWidth();
        float bafLeft = bafHeadLeft;
        float bafRight = bafHeadRight;
        // While moving toward the next tab, both edges are interpolated linearly; for example,
        // with the current label at 20..80, the next at 120..200 and an offset of 0.25, left =
        // 20*0.75 + 120*0.25 = 45 and right = 80*0.75 + 200*0.25 = 110.
        if (positionOffset > 0 && selectedPosition < tabCount - 1) {
            ViewGroup nextTab = (ViewGroup) tabContainer.getChildAt(selectedPosition + 1);
            TextView nextTextView = (TextView) nextTab.findViewById(R.id.category_text);
            float headLeft = nextTab.getLeft() + nextTextView.getLeft();
            float headRight = headLeft + nextTextView.getWidth();
            bafLeft = bafHeadLeft * (1f - positionOffset) + headLeft * positionOffset;
            bafRight = bafHeadRight * (1f - positionOffset) + headRight * positionOffset;
        }
        // Adds the strip's padding so the rectangle matches draw()'s canvas; top and height come
        // only from the current label.
        bounds.set((int)bafLeft + this.getPaddingLeft(), currentTab.getTop() + this.getPaddingTop() + currentTextView.getTop(), 
                (int)bafRight + this.getPaddingLeft(), currentTab.getTop() + this.getPaddingTop() + currentTextView.getTop() + currentTextView.getHeight());
    }

    // 获取最大滑动值
    private int getMaxScrollX() {
        // Content width minus visible width plus horizontal padding, floored at 0; content 900 px
        // in a 400 px strip with no padding gives 500.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - getWidth() + getPaddingLeft() + getPaddingRight()) : 0;
    }

    // 滑动到标签
    private void scrollToTab(int position, int positionOffsetPixels) {
        // Returns with no tabs, since calculateIndicatorBounds would read a missing child.
        if (tabCount == 0) {
            return;
        }

        calculateIndicatorBounds(indicatorBounds);

        int lineLeft = indicatorBounds.left;
        int lineRight = indicatorBounds.right;

        int scrollOffset = getScrollX();

        // Scrolls only as far as needed to keep the indicator edgePadding inside the viewport; for
        // example, scrollX 0, width 400, edgePadding 20 and indicator right 450 give 450 - 400 +
        // 20 = 70.
        if (lineLeft < getScrollX() + edgePadding) {
            scrollOffset = lineLeft - edgePadding;
        } else if (lineRight > getScrollX() + getWidth() - edgePadding) {
            scrollOffset = lineRight - getWidth() + edgePadding;
        }

        // Compared with the current scroll, so the snaps that onPageScrollStateChanged makes with
        // scrollTo count too.
        if (scrollOffset != getScrollX()) {
            scrollTo(scrollOffset, 0);
        }

    }

    /**
     * Paints after super.draw, so the indicator and highlights lie on top of the tab views.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (tabContainer.getChildCount() == 0) {
            return;
        }
        
        // Clamps the selection after the tabs are rebuilt with fewer entries, so getChildAt in
        // calculateIndicatorBounds stays in range.
        if (tabContainer.getChildCount() <= selectedPosition) {
            selectedPosition = tabContainer.getChildCount() - 1;
        }
        
        calculateIndicatorBounds(indicatorBounds);
        
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(indicatorBounds);
            indicatorDrawable.draw(canvas);
        }

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // Only the labels next to the selection can overlap the indicator, because it spans at
            // most the current and next label.
            if (i >= selectedPosition - 1 && i <= selectedPosition + 1) {
                ViewGroup tab = (ViewGroup) tabContainer.getChildAt(i);
                TextView textView = (TextView) tab.findViewById(R.id.category_text);
                if (textView != null) {
                    TextDrawable highlightTextView = highlightTextViews[i - selectedPosition + 1];
                    int saveCount = canvas.save();
                    calculateIndicatorBounds(indicatorBounds);
                    // Clipping to the indicator shows the highlight colour only where the
                    // indicator covers the text, so the colour sweeps across the labels as the
                    // offset changes.
                    canvas.clipRect(indicatorBounds);
                    
                    highlightTextView.setText(textView.getText());
                    highlightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize());
                    highlightTextView.setTextColor(getResources().getColor(R.color.category_tab_highlight_text));
                    
                    // Centres the highlight text over the original label, using the same text and
                    // pixel size so the two line up.
                    int offsetX = (textView.getWidth() - highlightTextView.getIntrinsicWidth()) / 2;
                    int offsetY = (textView.getHeight() - highlightTextView.getIntrinsicHeight()) / 2;
                    int left = tab.getLeft() + textView.getLeft() + offsetX + this.getPaddingLeft();
                    int top = tab.getTop() + textView.getTop() + offsetY + this.getPaddingTop();
                    
                    highlightTextView.setBounds(left, top, left + highlightTextView.getIntrinsicWidth(), top + highlightTextView.getIntrinsicHeight());
                    highlightTextView.draw(canvas);
                    
                    canvas.restoreToCount(saveCount);
                    
                }
            }
        }

        int saveCount = canvas.save();
        int scrollX = this.getScrollX();
        int height = this.getHeight();
        int width = this.getWidth();

        // Translating by scrollX pins the edge drawables to the visible window rather than the
        // scrolled content.
        canvas.translate(scrollX, 0);

        // The left edge shows only once content is scrolled past its start, and the right edge
        // only while more content lies beyond the viewport.
        if (leftEdgeDrawable != null && scrollX > 0) {
            leftEdgeDrawable.setBounds(0, 0, leftEdgeDrawable.getIntrinsicWidth(), height);
            leftEdgeDrawable.draw(canvas);
        }
        if (rightEdgeDrawable != null && scrollX < getMaxScrollX()) {
            rightEdgeDrawable.setBounds(width - rightEdgeDrawable.getIntrinsicWidth(), 0, width, height);
            rightEdgeDrawable.draw(canvas);
        }
        canvas.restoreToCount(saveCount);

    }

    /**
     * 设置监听器
     * 
     * @param listener
     *            监听器
     */
    public void setOnEditMenuClickListener(EditMenuClickListener listener) {
        editMenuListener = listener;
    }

}
