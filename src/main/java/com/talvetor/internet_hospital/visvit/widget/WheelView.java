/*
 * Draws the adapter's texts as centred rows of a fixed pixel height, with the current row in the
 * vertical middle in a darker paint. Up to half the visible count plus one rows are drawn above
 * and below it. A drag adds to scrollingOffset, and scrollBy turns each half row of offset into a
 * one-step change of currentItem and carries the remainder, so the rows follow the finger. A short
 * tap above or below the middle jumps by that many rows. Each index change, whether from touch or
 * from setCurrentItem, goes through changeCurrentItem, which checks the range and tells the
 * listeners. Lifting the finger drops any leftover offset, so the current row snaps back to the
 * middle.
 */
package com.talvetor.internet_hospital.visvit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talvetor.internet_hospital.visvit.widget.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker. It shows the adapter's rows with the current one in the middle, moves
 * by dragging or by setCurrentItem, and tells its OnWheelChangedListeners about each change.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int ITEM_HEIGHT_DP = 40;
    private static final int TEXT_SIZE_SP = 16;
    private static final int PADDING_DP = 10;
    private static final int CURRENT_TEXT_COLOR = 0xFF333333;
    private static final int ITEM_TEXT_COLOR = 0xFF999999;

    private ArrayWheelAdapter<?> viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * Row height in pixels, rounded to the nearest pixel; for example, 40 dp at density 1.5 gives
     * 60 px.
     */
    private final int itemHeight;
    private final int padding;

    private boolean drawShadows = true;
    private int[] shadowColors = new int[] { 0xFF111111, 0x00AAAAAA, 0x00AAAAAA };
    /**
     * Rebuilt by createShadows whenever shadowColors changes, since the colours are given to the
     * GradientDrawable constructor.
     */
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;
    private Drawable centerDrawable;

    private final TextPaint itemPaint;
    private final TextPaint currentPaint;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

    /** Pixels the rows are shifted by the drag in progress; positive is downwards. */
    private int scrollingOffset = 0;
    private float lastTouchY;
    /**
     * The Y position at touch down, used on lift to tell a tap from a drag.
     */
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        itemHeight = (int) (ITEM_HEIGHT_DP * density + 0.5f);
        padding = (int) (PADDING_DP * density + 0.5f);

        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemPaint.setTextSize(TEXT_SIZE_SP * scaledDensity);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        itemPaint.setColor(ITEM_TEXT_COLOR);

        currentPaint = new TextPaint(itemPaint);
        currentPaint.setColor(CURRENT_TEXT_COLOR);

        createShadows();
    }

    private void createShadows() {
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    /**
     * Sets the rows. The current index is kept as it is; callers set it afterwards.
     */
    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.viewAdapter = adapter;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Moves to index and notifies the listeners when it changes. An index outside the adapter's
     * rows is ignored.
     */
    public void setCurrentItem(int index) {
        // Clearing the offset draws the row exactly in the middle, even when the index is
        // unchanged and changeCurrentItem returns early.
        scrollingOffset = 0;
        changeCurrentItem(index);
        invalidate();
    }

    private void changeCurrentItem(int index) {
        int count = getItemsCount();
        // An empty adapter, an out-of-range index or the same index returns without notifying; for
        // example, index 7 with 5 rows is ignored.
        if (count == 0 || index < 0 || index >= count || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        notifyChangingListeners(old, currentItem);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterating over a copy lets a listener add listeners during notification without a
        // ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    /**
     * Colours of the fades over the top and bottom rows, from the edge towards the middle.
     */
    public void setShadowColor(int start, int middle, int end) {
        shadowColors = new int[] { start, middle, end };
        createShadows();
        invalidate();
    }

    public void setShadowColors(int start, int middle, int end) {
        setShadowColor(start, middle, end);
    }

    /**
     * The drawable laid over the middle row.
     */
    public void setWheelForeground(int resource) {
        centerDrawable = getResources().getDrawable(resource);
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // For example, 5 visible rows of 60 px with 10 px of padding at top and bottom want 320
        // px.
        int desiredHeight = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        float textWidth = 0;
        for (int i = 0; i < getItemsCount(); i++) {
            CharSequence text = viewAdapter.getItemText(i);
            if (text != null) {
                textWidth = Math.max(textWidth, currentPaint.measureText(text.toString()));
            }
        }
        int desiredWidth = (int) textWidth + 2 * padding + getPaddingLeft() + getPaddingRight();

        // EXACTLY takes the given size, AT_MOST the smaller of the wanted and allowed sizes, and
        // otherwise the wanted size; for example, wanted 200 with AT_MOST 150 gives 150.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : widthMode == MeasureSpec.AT_MOST ? Math.min(desiredWidth, widthSize) : desiredWidth;
        int height = heightMode == MeasureSpec.EXACTLY ? heightSize
                : heightMode == MeasureSpec.AT_MOST ? Math.min(desiredHeight, heightSize) : desiredHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
        float textRoom = Math.max(0, width - getPaddingLeft() - getPaddingRight() - 2 * padding);

        int count = getItemsCount();
        // One row beyond half the visible count on each side, so a row sliding in during a drag is
        // already drawn; for example, 5 visible rows draw currentItem-3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= count) {
                continue;
            }
            CharSequence text = viewAdapter.getItemText(i);
            if (text == null) {
                continue;
            }
            TextPaint paint = i == currentItem ? currentPaint : itemPaint;
            CharSequence shown = TextUtils.ellipsize(text, paint, textRoom, TextUtils.TruncateAt.END);
            // For example, a row two below the current one, with 60 px rows and an offset of -20,
            // is centred 100 px below centerY.
            int rowCenter = centerY + (i - currentItem) * itemHeight + scrollingOffset;
            // ascent is negative, so subtracting half of descent plus ascent centres the glyph box
            // vertically on rowCenter.
            float baseline = rowCenter - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(shown.toString(), centerX, baseline, paint);
        }

        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
            centerDrawable.draw(canvas);
        }

        if (drawShadows) {
            // Each fade is one and a half rows high but at most half the view, so the two fades
            // never overlap.
            int shadowHeight = Math.min(itemHeight * 3 / 2, getHeight() / 2);
            topShadow.setBounds(0, 0, width, shadowHeight);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, getHeight() - shadowHeight, width, getHeight());
            bottomShadow.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastTouchY = event.getY();
            downY = lastTouchY;
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            scrollingOffset += (int) (event.getY() - lastTouchY);
            lastTouchY = event.getY();
            scrollBy();
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            // Movement under a quarter row counts as a tap; for example, 60 px rows allow less
            // than 15 px.
            if (Math.abs(event.getY() - downY) < itemHeight / 4) {
                // A tap on a row above or below the middle moves to that row.
                int centerY = getHeight() / 2;
                // For example, a tap 130 px below the middle with 60 px rows rounds to 2 rows
                // down, which is then clamped to the last row.
                int rows = Math.round((event.getY() - centerY) / (float) itemHeight);
                if (rows != 0) {
                    changeCurrentItem(Math.max(0, Math.min(getItemsCount() - 1, currentItem + rows)));
                }
                performClick();
            }
            // Dropping the leftover offset snaps the current row back to the middle.
            scrollingOffset = 0;
            invalidate();
            break;
        case MotionEvent.ACTION_CANCEL:
            scrollingOffset = 0;
            invalidate();
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Turns the drag offset into whole rows: past half a row the next row becomes current.
     */
    private void scrollBy() {
        int count = getItemsCount();
        // Each pass moves one row; for example, an offset of 70 with 60 px rows leaves 10 and
        // makes the previous row current.
        while (scrollingOffset > itemHeight / 2 && currentItem > 0) {
            scrollingOffset -= itemHeight;
            changeCurrentItem(currentItem - 1);
        }
        while (scrollingOffset < -itemHeight / 2 && currentItem < count - 1) {
            scrollingOffset += itemHeight;
            changeCurrentItem(currentItem + 1);
        }
        // the ends do not move further than half a row
        if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
            scrollingOffset = itemHeight / 2;
        }
        if (currentItem == count - 1 && scrollingOffset < -itemHeight / 2) {
            scrollingOffset = -itemHeight / 2;
        }
    }
}
