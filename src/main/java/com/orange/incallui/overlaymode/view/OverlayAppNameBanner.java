package com.orange.incallui.overlaymode.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;

/**
 *
 * Custom view to display the application name.
 *
 */
public class OverlayAppNameBanner extends RelativeLayout {

    /**
     * Instantiate the app name banner with a default style
     * @param context application context
     * @param attrs the set of attributes associated with this banner in the XML file
     */
    public OverlayAppNameBanner(Context context, AttributeSet attrs) {
        // -1 is passed on as defStyle to the three-argument constructor.
        this(context, attrs, -1);
    }

    /**
     * Applies the app name text color.
     */
    public void applyTextColor(){
        // Safe to call any time after construction, since the constructor has already inflated
        // app_name_text.
        TextView text = findViewById(R.id.app_name_text);
        text.setTextColor(getContext().getColor(R.color.od_os_app_name_text_color));
    }

    /**
     *
     * @param context application context
     * @param attrs the set of attributes associated with this banner in the XML file
     * @param defStyle the default style to apply to this view.
     */
    public OverlayAppNameBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        //--- inflate layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the layout's children children of the banner, so
        // app_name_text can be found right after.
        inflater.inflate(R.layout.incall_overlay_title_group, this, true);

        //--- underlined italic app name
        SpannableString spannableText = new SpannableString(context.getString(R.string.od_overlay_name));
        // Both spans cover the whole name, so every character is underlined and italic.
        spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), 0);
        spannableText.setSpan(new StyleSpan(Typeface.ITALIC), 0, spannableText.length(), 0);
        TextView text = findViewById(R.id.app_name_text);
        text.setText(spannableText);
    }
}
