/*
 * Turns drags near the view's end edge into jumps between contact sections. The touch y becomes a
 * fraction of the view height, that fraction picks a section, and the LinearLayoutManager scrolls
 * the section's first position to the top. Meanwhile the handle follows the finger, the bubble
 * shows the section title, and the AlphabeticalFastScrollBar highlights it. attach must run after
 * inflation has found the child views and before any touch, because scrolling reads the adapter
 * and layout manager that attach stores.
 */
package com.orange.phone.list.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.orange.phone.R;

public class FastScroller extends RelativeLayout {

    private TextView bubbleView;
    private TextView handleView;
    private AlphabeticalFastScrollBar sectionBar;
    private ContactsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Width in pixels of the strip along the end edge where a drag may start, taken from the
     * handle height dimension.
     */
    private final int touchWidth;
    private boolean dragging;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchWidth = context.getResources().getDimensionPixelSize(R.dimen.letter_handle_height);
    }

    /**
     * A handle pinned at the top or bottom snaps the result to 0 or 1, so the first and last
     * sections stay reachable. Otherwise the result is y over height; for example, y 300 in a 1200
     * pixel view gives 0.25.
     */
    private float getScrollFraction(float yPos) {
        if (handleView.getY() == 0) {
            return 0f;
        }

        if (handleView.getY() + handleView.getHeight() >= getHeight()) {
            return 1f;
        }
        return yPos / (float) getHeight();
    }

    private int clamp(int min, int max, int value) {
        // When max is below min, min wins, so a view shorter than the handle pins it at 0.
        return Math.min(Math.max(min, value), max < min ? min : max);
    }

    private void updateHandlePosition(float y) {
        int viewHeight = handleView.getHeight();
        int bubbleHeight = bubbleView.getHeight();
        // The handle is centered on the finger and the bubble's bottom sits on it, and both are
        // kept inside the view.
        handleView.setY(clamp(0, getHeight() - viewHeight, (int) (y - viewHeight / 2)));
        bubbleView.setY(clamp(0, getHeight() - bubbleHeight - viewHeight / 2, (int) (y - bubbleHeight)));
    }

    private void scrollToTouch(float y) {
        int sectionCount = adapter.getSections().length;

        if (sectionCount > 0) {
            float scrollFraction = getScrollFraction(y);
            // With 26 sections and a fraction of 0.25, 0.25 * 26 = 6.5 truncates to section 6. A
            // fraction of 1 gives 26, which is clamped to 25.
            int targetSection = clamp(0, sectionCount - 1, (int) (scrollFraction * (float) sectionCount));
            layoutManager.scrollToPositionWithOffset(adapter.getPositionForSection(targetSection), 0);
            updateSectionLabel(adapter.getSectionTitleAt(targetSection));
        }
    }

    void attach(ContactsAdapter adapter, LinearLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
        // The bar gets the titles as they are at this call; a later swapCursor does not reach the
        // bar unless attach runs again.
        sectionBar.setSections(adapter.getSectionTitles());
        setVisibility(VISIBLE);
    }

    void updateSectionLabel(String sectionTitle) {
        if (!TextUtils.isEmpty(sectionTitle)) {
            bubbleView.setText(sectionTitle);
            sectionBar.setSelectedSection(sectionTitle);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bubbleView = findViewById(R.id.fast_scroller_bubble);
        handleView = findViewById(R.id.fast_scroller_handle);
        sectionBar = findViewById(R.id.alphabetical_scroller_view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A value of zero or less means the touch is within touchWidth of the end edge; once a
        // drag has started, x no longer matters.
        float deltaTouch = getWidth() - touchWidth - event.getX();

        if (dragging || deltaTouch <= 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = true;
                    bubbleView.setVisibility(VISIBLE);
                    handleView.setSelected(true);
                    // fall through to move the handle to the touch position
                case MotionEvent.ACTION_MOVE:
                    updateHandlePosition(event.getY());
                    scrollToTouch(event.getY());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragging = false;
                    bubbleView.setVisibility(INVISIBLE);
                    handleView.setSelected(false);
                    return true;
            }
        }
        // Touches outside the strip, when not dragging, go to the normal RelativeLayout handling.
        return super.onTouchEvent(event);
    }

    public boolean isDragging() {
        return dragging;
    }
}
