// Stand-in for the support library's ViewPager: pages side by side, the current one in view, one
// live page on either side; changes page by a swipe or by setCurrentItem and tells its
// OnPageChangeListener.
package android.support.v4.view;

import android.content.Context;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private final SparseArray<Object> items = new SparseArray<Object>();
    private final int touchSlop;
    private FragmentStatePagerAdapter adapter;
    private OnPageChangeListener listener;
    private int currentItem;
    private int pageMargin;
    private boolean dragging;
    private float downX;
    private int downScrollX;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Takes only a FragmentStatePagerAdapter, unlike the library's ViewPager, which takes any
     * PagerAdapter.
     */
    public void setAdapter(FragmentStatePagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        populate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setPageMargin(int marginPixels) {
        pageMargin = marginPixels;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Always smooth here; before its first layout, the library's ViewPager jumps without settling.
     */
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        // The smooth case moves at once between the SETTLING and IDLE calls, with no animation,
        // unlike the library, which scrolls over time.
        if (smoothScroll) {
            dispatchState(SCROLL_STATE_SETTLING);
        }
        selectPage(item);
        if (smoothScroll) {
            dispatchState(SCROLL_STATE_IDLE);
        }
    }

    private void selectPage(int item) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        populate();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
        scrollToX(item * pageWidth());
    }

    /** Keeps the current page and one on either side live, and lets the others go. */
    private void populate() {
        for (int i = items.size() - 1; i >= 0; i--) {
            int position = items.keyAt(i);
            if (Math.abs(position - currentItem) > 1) {
                adapter.destroyItem(this, position, items.valueAt(i));
                items.removeAt(i);
            }
        }
        int last = Math.min(currentItem + 1, adapter.getCount() - 1);
        for (int position = Math.max(currentItem - 1, 0); position <= last; position++) {
            if (items.get(position) == null) {
                items.put(position, adapter.instantiateItem(this, position));
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
    }

    private int pageWidth() {
        return getWidth() + pageMargin;
    }

    private void scrollToX(int x) {
        scrollTo(x, 0);
        if (listener != null && getWidth() > 0) {
            int position = x / pageWidth();
            int offsetPixels = x - position * pageWidth();
            listener.onPageScrolled(position, offsetPixels / (float) pageWidth(), offsetPixels);
        }
    }

    private void dispatchState(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A view that belongs to no live page is laid out of sight, left of the first page.
            int left = pageOf(child) * (width + pageMargin);
            child.layout(left, 0, left + width, b - t);
        }
        if (!dragging) {
            scrollToX(currentItem * pageWidth());
        }
    }

    private int pageOf(View child) {
        for (int i = 0; i < items.size(); i++) {
            if (adapter.isViewFromObject(child, items.valueAt(i))) {
                return items.keyAt(i);
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleDrag(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleDrag(ev);
        return true;
    }

    private boolean handleDrag(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    dispatchState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    int max = (adapter.getCount() - 1) * pageWidth();
                    scrollToX(Math.max(0, Math.min(max, downScrollX + (int) (downX - ev.getX()))));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A drag over a third of the page width turns the page.
                    float moved = downX - ev.getX();
                    // Picks the page by drag distance alone and moves at most one page; the
                    // library also weighs the fling speed.
                    int target = currentItem + (moved > getWidth() / 3f ? 1 : moved < -getWidth() / 3f ? -1 : 0);
                    dispatchState(SCROLL_STATE_SETTLING);
                    selectPage(target);
                    dispatchState(SCROLL_STATE_IDLE);
                    return true;
                }
                break;
        }
        return dragging;
    }
}
