/*
 * Bubble view built from one layout, with a text message and an arrow. The constructors pass theme
 * defaults, or explicit colors and text style, to initViews. initViews tints the bubble background
 * and the arrow with the same color, styles the text, and picks and aligns one arrow.
 * setArrowPosition then moves the arrow under a target on screen. setOnClick or hideCloseButton
 * decides how the bubble reacts to taps.
 */
package com.orange.phone.widget;

import font.FontHelper;
import strings.Drawables;
import strings.Ids;
import strings.Layouts;
import strings.ThemeColors;
import strings.ThemeResources;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class BubbleView extends RelativeLayout {
    /**
     * Arrow style values for the constructors; 2 is not one of them.
     */
    public static int styleNone = 0, styleStart = 1, styleEnd = 3;
    private RelativeLayout container;
    private TextView textView;
    private ImageView arrow;
    private ImageView hideButton;

    public BubbleView(Context c, String text){
        super(c);
        initViews(c, text, ThemeColors.bubble_background, ThemeResources.bubble_text_appearance, ThemeColors.bubble_text, styleNone);
    }

    public BubbleView(Context c, String text, int arrow){
        super(c);
        initViews(c, text, ThemeColors.bubble_background, ThemeResources.bubble_text_appearance, ThemeColors.bubble_text, arrow);
    }

    public BubbleView(Context c, String text, int bgcolor, int style, int textColor, int arrow){
        super(c);
        initViews(c, text, bgcolor, style, textColor, arrow);
    }

    private void initViews(Context c, String text, int bgcolor, int style, int textColor, int arrowStyle) {
        inflate(c, Layouts.bubble_view, this);

        container = findViewById(Ids.containe);
        textView = findViewById(Ids.message);
        hideButton = findViewById(Ids.hide_button);
        // styleNone and styleStart use the start arrow view; any other value uses the end arrow
        // view.
        arrow = findViewById(arrowStyle == styleNone || arrowStyle == styleStart ? Ids.arrow_start : Ids.arrow_end);
        arrow.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        // Example: styleStart aligns the start arrow to the container's end, styleEnd aligns the
        // end arrow to its end, and styleNone aligns the start arrow to its start.
        layoutParams.addRule(arrowStyle == styleStart || arrowStyle == styleEnd ? RelativeLayout.ALIGN_END : RelativeLayout.ALIGN_START, Ids.containe);
        Drawable bubble = c.getDrawable(Drawables.bubble);
        // SRC_IN keeps the drawable's shape and replaces its color with bgcolor.
        bubble.setColorFilter(ContextCompat.getColor(c, bgcolor), PorterDuff.Mode.SRC_IN);

        arrow.getDrawable().setTint(ContextCompat.getColor(c, bgcolor));
        arrow.getDrawable().setTintMode(PorterDuff.Mode.SRC_IN);
        textView.setText(text);
        // The same style resource sets the text appearance and picks the typeface through
        // FontHelper.
        textView.setTextAppearance(style);
        textView.setElegantTextHeight(true);
        // Set after setTextAppearance, so this typeface overrides any font the appearance sets.
        textView.setTypeface(FontHelper.getTypeface(c, style));
        textView.setTextColor(ContextCompat.getColor(c, textColor));


        container.setBackground(bubble);
    }

    public void setRtl(boolean isRtl){
        // Passing false leaves the current direction unchanged.
        if(isRtl){
            findViewById(Ids.containe).setLayoutDirection(LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Centers the arrow on a target that starts at screen x with the given width. Example: for x
     * 100 and width 40, with the arrow at screen x 80 and a drawable 20 wide, the translation is
     * 100 - 80 + 20 - 10 = 30. The arrow must be laid out so its screen position is known.
     */
    public void setArrowPosition(int width, int x){
        int[] pos = new int[2];
        arrow.getLocationOnScreen(pos);
        arrow.setTranslationX(x - pos[0] + width / 2 - arrow.getDrawable().getIntrinsicWidth() /2);
    }

    public void hideCloseButton(){
        hideButton.setVisibility(GONE);
        // Also removes the container's click listener, so the bubble no longer reacts to taps.
        container.setOnClickListener(null);
    }

    public void setOnClick(BubbleClickListener listener){
        container.setOnClickListener(listener::onBubbleClick);
    }
}
