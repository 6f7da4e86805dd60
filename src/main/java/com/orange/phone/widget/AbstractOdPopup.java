/*
 * Base activity for a popup set up entirely by Intent extras. The static factories fill the
 * extras, and onCreate sets the popup layout. onResume reads the extras, colors the root and fills
 * the icon, title, content and button labels. It hides the icon frame and any button whose extra
 * is missing. An int extra of -1, which is also the default on read, means absent. Back closes the
 * popup only when the cancelable extra is true.
 */
package com.orange.phone.widget;

import strings.Ids;
import strings.Layouts;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.ODActivity;

public abstract class AbstractOdPopup extends ODActivity {
    private static final String EXTRA_CANCELABLE = "ExtraCancelable";
    private static final String EXTRA_COLOR = "ExtraColor";
    private static final String EXTRA_ICON = "ExtraIcon";
    private static final String EXTRA_TITLE = "ExtraTitle";
    private static final String EXTRA_CONTENT = "ExtraContent";
    private static final String EXTRA_TITLE_CHAR_SEQUENCE = "ExtraTitleCharSequence";
    private static final String EXTRA_CONTENT_CHAR_SEQUENCE = "ExtraContentCharSequence";
    private static final String EXTRA_SECOND_CONTENT_CHAR_SEQUENCE = "ExtraSecondContentCharSequence";
    private static final String EXTRA_CONTENT_LINK = "ExtraContentLink";
    private static final String EXTRA_POSITIVE = "ExtraPositive";
    private static final String EXTRA_NEGATIVE = "ExtraNegative";
    private static final String EXTRA_ACTION = "ExtraAction";

    /**
     * Takes title and content as text rather than resource ids, sets no negative button and marks
     * the popup not cancelable. The intent has no target component, so the caller sets the
     * subclass to start.
     */
    static Intent createFullIntent(int color, int icon,
                                   CharSequence title, CharSequence content, CharSequence secondContent, String contentLink, int positive, int action) {
        Intent intent = new Intent();

        intent.putExtra(EXTRA_CANCELABLE, false);
        intent.putExtra(EXTRA_COLOR, color);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_TITLE_CHAR_SEQUENCE, title);
        intent.putExtra(EXTRA_CONTENT_CHAR_SEQUENCE, content);
        intent.putExtra(EXTRA_CONTENT_LINK, contentLink);
        intent.putExtra(EXTRA_POSITIVE, positive);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_CANCELABLE, false);
        intent.putExtra(EXTRA_SECOND_CONTENT_CHAR_SEQUENCE, secondContent);
        return intent;
    }


    /**
     * Cancelable popup with a background color, a title and a positive label, all given as
     * resource ids.
     */
    public static Intent createBasicIntent(int color, int title, int positive) {
        Intent intent = new Intent();

        intent.putExtra(EXTRA_CANCELABLE, true);
        intent.putExtra(EXTRA_COLOR, color);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_POSITIVE, positive);
        return intent;
    }

    /**
     * Builds on createBasicIntent and adds an icon, content, a negative label and an action, all
     * as resource ids.
     */
    static Intent createNegativeIntent(int color, int icon,
                                                 int title, int content, int positive,
                                                 int negative, int action) {
        Intent intent = createBasicIntent(color, title, positive);

        intent.putExtra(EXTRA_CANCELABLE, true);
        intent.putExtra(EXTRA_ICON, icon);
        intent.putExtra(EXTRA_CONTENT, content);
        intent.putExtra(EXTRA_NEGATIVE, negative);
        intent.putExtra(EXTRA_ACTION, action);
        return intent;
    }

    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        // Back only closes popups created as cancelable, e.g. through createBasicIntent.
        boolean cancelable = intent != null && intent.getBooleanExtra(EXTRA_CANCELABLE, false);
        if (cancelable) super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here because onResume looks up its views by id.
        setContentView(Layouts.activity_od_popup);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Read on every resume, so the popup is filled again from the same intent each time it
        // returns.
        int color = intent.getIntExtra(EXTRA_COLOR, -1);

        int icon = intent.getIntExtra(EXTRA_ICON, -1);
        int title = intent.getIntExtra(EXTRA_TITLE, -1);
        int content = intent.getIntExtra(EXTRA_CONTENT, -1);
        CharSequence titleText = intent.getCharSequenceExtra(EXTRA_TITLE_CHAR_SEQUENCE);
        int positive = intent.getIntExtra(EXTRA_POSITIVE, -1);
        int negative = intent.getIntExtra(EXTRA_NEGATIVE, -1);

        if (color != -1) {
            // getColor treats the value as a color resource id, not a raw color.
            findViewById(Ids.daa_popup_root).setBackgroundColor(getColor(color));
        }

        if (icon != -1) {
            ImageView imageView = findViewById(Ids.daa_popup_icon);
            imageView.setImageResource(icon);
        } else {
            // Without an icon the whole frame is hidden, not only the image.
            findViewById(Ids.daa_popup_icon_frame).setVisibility(View.GONE);
        }

        // A title resource id wins over title text; with neither, the layout's own title text
        // stays.
        if (title != -1) {
            ((TextView) findViewById(Ids.daa_popup_title)).setText(title);
        } else if (!TextUtils.isEmpty(titleText)) {
            ((TextView) findViewById(Ids.daa_popup_title)).setText(titleText);
        }

        if (content != -1) {
            ((LinkifiedTextView) findViewById(Ids.daa_popup_content)).setText(content);
        }

        // Each button is hidden when it has no label and made visible otherwise, so its state
        // never depends on an earlier resume.
        if (positive == -1) {
            findViewById(Ids.daa_popup_positive).setVisibility(View.GONE);
        } else {
            TextView positiveButton = findViewById(Ids.daa_popup_positive);
            positiveButton.setText(positive);
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (negative == -1) {
            findViewById(Ids.daa_popup_negative).setVisibility(View.GONE);
        } else {
            TextView negativeButton = findViewById(Ids.daa_popup_negative);
            negativeButton.setText(negative);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }
}
