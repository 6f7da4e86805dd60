/*
 * Collapsible header for the contact card that restyles its children whenever the base header
 * reports a new height. onHeightChanged forwards the height ratio to the registered FloatCallback,
 * then scales the title size between two style-defined sizes, fades icons and subtitle by the same
 * ratio, and picks one of three title layouts from the pixel height. setTitle must run before the
 * first height change for the title to be ellipsized; text sizes, typeface and threshold are read
 * once at construction.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.orange.phone.R;

import font.FontHelper;

public class ContactCardHeaderView
        extends SheetHeaderView {
    private final int mMarginSmall = getResources().getDimensionPixelSize(R.dimen.top_area_container_margin_small);
    private final int mMarginLarge =
            getResources().getDimensionPixelOffset(R.dimen.top_area_container_margin_large);

    private FloatCallback mListener;

    private String mTitle;

    private final int mMinTextSize;

    private final int mMaxTextSize;

    /**
     * Pixel height against which the three layout bands in onHeightChanged are measured.
     */
    private final int mLayoutThreshold = getContext().getResources().getDimensionPixelOffset(
            R.dimen.contact_card_header_layout_threshold);

    private final Typeface mTypeface;

    /**
     * Set after the first ellipsizing, so later height changes and later setTitle calls keep their
     * text as given.
     */
    private boolean mTitleEllipsized = false;


    @SuppressWarnings("unused")
    public ContactCardHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0 /* default style resource */);
    }

    @SuppressWarnings("unused")
    public ContactCardHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0 /* default res */);
    }

    private ContactCardHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int[] attributeId = new int[]{android.R.attr.textSize};
        // The single textSize attribute is read from two styles, min then max, giving -1 when a
        // style lacks it; the first array is recycled before being replaced and the second in
        // finally.
        TypedArray a = context.obtainStyledAttributes(R.style.TextMinSizeStyle, attributeId);

        try {
            mMinTextSize = a.getDimensionPixelSize(0, -1);
            a.recycle();
            a = context.obtainStyledAttributes(R.style.TextMaxSizeStyle, attributeId);
            mMaxTextSize = a.getDimensionPixelSize(0, -1);
            mTypeface = FontHelper.getTypeface(context, R.style.TextMinSizeStyle);
        } finally {
            a.recycle();
        }
    }

    public void setListener(FloatCallback listener) {
        mListener = listener;
    }

    @Override
    protected void onHeightChanged(float heightRatio, int height) {
        if (mListener != null) {
            mListener.onValue(heightRatio);
        }
        ImageView icon = (ImageView) findViewById(R.id.icon);
        ImageView iconFrame = (ImageView) findViewById(R.id.icon_frame);
        TextView title = (TextView) findViewById(R.id.title);
        TextView subTitle = (TextView) findViewById(R.id.subtitle);
        ImageView tintedIcon = (ImageView) findViewById(R.id.tinted_icon);
        TextView text = (TextView) findViewById(R.id.text);
        ImageView actionButton = (ImageView) findViewById(R.id.action_button);
        ImageView tintedIconDisabled = (ImageView) findViewById(R.id.tinted_icon_disabled);
        ImageView blockIcon = (ImageView) findViewById(R.id.block_button);
        LinearLayout textContainer = (LinearLayout) findViewById(R.id.text_container);
        ConstraintLayout mainContainer = (ConstraintLayout) findViewById(R.id.main_container);


        // Ellipsize the title once, using the largest text size.
        if (!mTitleEllipsized && !TextUtils.isEmpty(mTitle)) {
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(mTypeface);
            textPaint.setTextSize(mMaxTextSize);
            // Text measured at the largest size also fits at every smaller size, which is why this
            // is done only once.
            mTitle = TextUtils.ellipsize(mTitle, textPaint, title.getWidth(), TextUtils.TruncateAt.END).toString();
            title.setText(mTitle);
            mTitleEllipsized = true;
        }
        // calculate text size on the fly :
        float textSize = mMinTextSize + (mMaxTextSize - mMinTextSize) * heightRatio;

        ConstraintSet constraintSet = new ConstraintSet();

        // With a 100 px threshold, heights up to 40 px end the text container at the sheet
        // layout's start, up to 60 px keep one line against the parent end, and taller heights
        // allow two lines.
        if (height <= 0.4 * mLayoutThreshold) {
            title.setMaxLines(1);
            constraintSet.connect(textContainer.getId(), ConstraintSet
                    .END, R.id.sheetLayout, ConstraintSet.START, 0);

        } else if (height <= 0.6 * mLayoutThreshold) { // second case we stay with 1 line of text
            title.setMaxLines(1);
            // 0 is ConstraintSet.PARENT_ID, so the container's end is pinned to the parent's end
            // with the small margin.
            constraintSet.connect(textContainer.getId(), ConstraintSet.END, 0, ConstraintSet
                    .END, mMarginSmall);
        } else {
            title.setMaxLines(2);
            // text can be displayed on two lines
            constraintSet.connect(textContainer.getId(), ConstraintSet.END, 0, ConstraintSet
                    .END, mMarginSmall);
        }

        constraintSet.constrainWidth(textContainer.getId(), ConstraintSet.MATCH_CONSTRAINT);
        constraintSet.constrainHeight(textContainer.getId(), ConstraintSet.WRAP_CONTENT);
        constraintSet.connect(textContainer.getId(), ConstraintSet
                .START, 0, ConstraintSet.START, mMarginSmall);
        constraintSet.connect(textContainer.getId(), ConstraintSet.BOTTOM, 0, ConstraintSet.BOTTOM, 0);
        // A fresh ConstraintSet holding only the text container's constraints is built and applied
        // on every call.
        constraintSet.applyTo(mainContainer);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        title.setText(mTitle);

        icon.setAlpha(heightRatio);
        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.top_area_icon_frame_alpha_ratio, outValue, true);
        // The frame fades to a fraction of the others' alpha, that fraction read as a float
        // resource on every call.
        iconFrame.setAlpha(outValue.getFloat() * heightRatio);
        text.setAlpha(heightRatio);
        actionButton.setAlpha(heightRatio);
        tintedIcon.setAlpha(heightRatio);
        tintedIconDisabled.setAlpha(heightRatio);
        blockIcon.setAlpha(heightRatio);
        subTitle.setTextColor(
                com.orange.phone.util.ColorUtils.adjustAlpha(title.getTextColors().getDefaultColor(),
                        heightRatio));
        // Bottom padding grows from the small to the large margin; 8 and 24 px at ratio 0.5 give
        // 16 px.
        textContainer.setPadding(0, mMarginSmall / 2, 0,
                (int) (mMarginSmall + (mMarginLarge - mMarginSmall) * heightRatio));

    }

    /**
     * The new title is ellipsized at the next height change only if no title was ellipsized
     * before.
     */
    public void setTitle(String title) {
        mTitle = title;
    }
}
