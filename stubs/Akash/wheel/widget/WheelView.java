// Stand-in for the Akash wheel widget's WheelView: a column of the adapter's rows around the current one, changed by a vertical drag or setCurrentItem.
package Akash.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import Akash.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends LinearLayout {
    /** Rows shown: the current one in the middle, with this many / 2 on each side. */
    private static final int VISIBLE_ITEMS = 5;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private final Paint centerPaint = new Paint();
    private float lastY;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        centerPaint.setColor(0x330000F0);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index, kept within the items, and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        int old = currentItem;
        currentItem = index;
        showItems();
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void showItems() {
        removeAllViews();
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        for (int row = 0; row < VISIBLE_ITEMS; row++) {
            int index = currentItem - VISIBLE_ITEMS / 2 + row;
            boolean inRange = index >= 0 && index < adapter.getItemsCount();
            // Rows before the first or after the last item keep their place but show nothing.
            View item = adapter.getItem(inRange ? index : 0, null, this);
            item.setVisibility(inRange ? VISIBLE : INVISIBLE);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View center = getChildAt(VISIBLE_ITEMS / 2);
        if (center != null) {
            canvas.drawRect(0, center.getTop(), getWidth(), center.getBottom(), centerPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
            return true;
        case MotionEvent.ACTION_MOVE:
            float rowHeight = Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
            int rows = (int) ((event.getY() - lastY) / rowHeight);
            if (rows != 0) {
                // Dragging down brings the earlier items into the middle.
                setCurrentItem(currentItem - rows);
                lastY += rows * rowHeight;
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            return true;
        default:
            return super.onTouchEvent(event);
        }
    }
}
