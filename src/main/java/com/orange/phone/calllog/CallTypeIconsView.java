package com.orange.phone.calllog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.CallLog.Calls;
import android.util.AttributeSet;
import android.view.View;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Displays the call type icon for an entry in the call log.
 * <p/>
 * If there are multiple calls associated with the entry, there will be multiple icons.
 */
public class CallTypeIconsView extends View {

    private CallLogIcons drawables;
    private List<Integer> callTypes = Lists.newArrayListWithCapacity(3);
    private int totalWidth;
    private int totalHeight;
    private boolean showVoicemail = false;

    public CallTypeIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawables = new CallLogIcons(context);
    }

    /**
     * Adds the icon for the given call type.
     */
    public void addCallType(int callType) {
        callTypes.add(callType);

        final Drawable drawable = getIconForCallType(callType);
        // Each icon adds its intrinsic width plus the unknownCallType gap. onDraw advances by the
        // same step, so measured and drawn widths agree. Example: two 16px icons with a 4px gap
        // give 40, and the next icon starts at 40.
        totalWidth += drawable.getIntrinsicWidth() + drawables.unknownCallType;
        // Height is the view's minimum height, not the icon height.
        totalHeight = getMinimumHeight();
        invalidate();
    }

    /**
     * Clears the state of the view.
     * <p/>
     * After this method is called, you can call {@link #addCallType} to add new
     * call types.
     */
    public void clear() {
        // showVoicemail is left as is; bindView sets it again after adding types.
        callTypes.clear();
        totalWidth = 0;
        totalHeight = 0;
        invalidate();
    }

    /**
     * Show the voicemail icon.
     *
     * @param show Whether to show the icon.
     */
    public void setShowVoicemail(boolean show) {
        showVoicemail = show;
        if (show) {
            // Only true changes the size; the extra width is for the icon drawn after the call
            // type icons.
            totalWidth += drawables.voicemailIcon.getIntrinsicWidth();
            totalHeight = Math.max(totalHeight, drawables.voicemailIcon.getIntrinsicHeight());
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = 0;
        // Drawing order and spacing mirror the sums in addCallType.
        for (Integer callType : callTypes) {
            final Drawable drawable = getIconForCallType(callType);
            int right = drawIcon(drawable, left, canvas);
            left = right + drawables.unknownCallType;
        }

        if (showVoicemail) {
            drawIcon(drawables.voicemailIcon, left, canvas);
        }
    }

    private int drawIcon(Drawable callIcon, int left, Canvas canvas) {
        final int right = left + callIcon.getIntrinsicWidth();
        final int top = getIconTop(callIcon);
        final int bottom = top + callIcon.getIntrinsicHeight();

        callIcon.setBounds(left, top, right, bottom);
        callIcon.draw(canvas);
        return right;
    }

    private Drawable getIconForCallType(int callType) {
        switch (callType) {
            case Calls.INCOMING_TYPE:
                return drawables.incomingCallIcon;
            case Calls.OUTGOING_TYPE:
                return drawables.outgoingCallIcon;
            case Calls.VOICEMAIL_TYPE:
                return drawables.voicemailIcon;
            // 10 and 14 are non-standard call types shown as blocked
            case Calls.REJECTED_TYPE:
            case Calls.BLOCKED_TYPE:
            case 10:
            case 14:
                return drawables.blockedCallIcon;
            // non-standard call types with their own icons
            case 11:
                return CallLogIcons.getContactIcon(drawables);
            case 12:
                return CallLogIcons.getSimIcon(drawables);
            case Calls.MISSED_TYPE:
            // Unknown codes fall back to the missed call icon.
            default:
                return drawables.missedCallIcon;
        }
    }

    /**
     * Determines the location of the icon in the view.
     *
     * @param icon An icon from the list of icons built up per
     *         {@link #addCallType(int)}
     *
     * @return The location of the icon in the view.
     */
    private int getIconTop(Drawable icon) {
        // Centers the icon vertically, e.g. a height of 48 and an icon of 24 give a top of 12.
        return (getHeight() - icon.getIntrinsicHeight()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and size comes only from the totals built by addCallType
        // and setShowVoicemail, so callers must request layout after changing them.
        setMeasuredDimension(totalWidth, totalHeight);
    }
}
