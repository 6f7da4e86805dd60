package com.orange.phone.widget;

import font.FontHelper;

import theme.ThemeResources;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.orange.phone.util.ColorStateLists;
import com.orange.phone.util.UiUtil;

/**
 * Linkifies a TextView content. Links are drawn with the view's text style font and size,
 * with or without underline.
 */
public class LinkifiedTextView extends AppCompatTextView {
    /**
     * Style resource from the XML style attribute; 0 means none, and spans then fall back to
     * ThemeResources.defaultLinkStyle.
     */
    private int mStyle = 0;

    public LinkifiedTextView(Context context) {
        this(context, null, 0);
    }

    public LinkifiedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkifiedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            mStyle = attrs.getStyleAttribute();
        }
    }

    /**
     * Replaces the URL spans of the text by custom font spans, with or without underline.
     *
     * @param isUnderlineStriped true to draw the links without underline
     */
    private void stripUnderlines(boolean isUnderlineStriped) {
        // Works on a copy of the current text, so it must run after setText, and it replaces the
        // text at the end.
        Spannable s = new SpannableString(getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            URLSpan urlSpan;
            if (isUnderlineStriped) {
                urlSpan = new URLSpanNoUnderlineCustomFont(span.getURL());
            } else {
                urlSpan = new URLSpanUnderlineCustomFont(span.getURL());
            }
            // Each new span covers exactly the range of the URLSpan it replaces and keeps its
            // target.
            s.setSpan(urlSpan, start, end, 0);
        }
        setText(s);
    }

    /**
     * Sets text and map to simple link string represented by String url, on button click starts activity with defined intent
     *
     * @param text link text
     * @param url  link url
     */
    public void setTextAndLink(String text, final String url, int linkTextColor) {
        // text and url go into the markup as they are, e.g. text "Help" and url "u" give <a
        // href="u">Help</a>; markup characters in them are parsed as HTML.
        String html = String.format("<a href=\"%s\">%s</a>", url, text);
        setText(Html.fromHtml(html));
        setLinkTextColor(ColorStateLists.createSelectorColorStateList(getContext(), linkTextColor));
        // Clicks anywhere on the view open the url, not only clicks on the link span.
        setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            UiUtil.startActivitySafely(getContext(), intent);
        });

        stripUnderlines(true);
    }

    /**
     * Sets text followed by the url as an underlined link, without click listener.
     *
     * @param text text shown before the link
     * @param url  link url, also shown as link text
     */
    public void setTextAndLinkWithUnderlines(String text, String url, int linkTextColorId) {
        // The url is both the target and the visible link text; no click listener is set here.
        String html = String.format("%s <a href=\"%s\">%s</a>", text, url, url);
        setText(Html.fromHtml(html));
        setLinkTextColor(ColorStateLists.createSelectorColorStateList(getContext(), linkTextColorId));
        stripUnderlines(false);
    }

    /**
     * Sets text and map to simple an underline link string represented by String url, on button click starts activity with defined intent
     *
     * @param text      first line text
     * @param linkText  second line clickable url text
     * @param url       link url
     * @param linkColor link color
     */
    public void setTwoLinesTextWithLinkAndUnderlines(String text, final String linkText, final String url, int linkColor) {
        // The <br> puts the link on its own line under text.
        String html = String.format("%s<br><a href=\"%s\">%s</a>", text, url, linkText);
        setText(Html.fromHtml(html));
        setLinkTextColor(ColorStateLists.createColorStateList(getContext(), linkColor));
        setOnClickListener(view -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Unlike setTextAndLink, this opens the url in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UiUtil.startActivitySafely(getContext(), intent);
        });
        stripUnderlines(false);
    }

    public void setUnderlinedText(String text) {
        setText(Html.fromHtml(String.format("<u>%s</u>", text)));
    }

    /**
     * URLSpan drawn with the font and text size of the view's style, without underline.
     */
    class URLSpanNoUnderlineCustomFont extends URLSpan {

        private int textSize;
        private Typeface typeface;

        URLSpanNoUnderlineCustomFont(String url) {
            super(url);
            int[] attrs = new int[]{android.R.attr.textSize};
            // Size and typeface come from the view's style, or else from the theme's default link
            // style.
            int resId = mStyle > 0 ? mStyle : ThemeResources.defaultLinkStyle;
            TypedArray textSizeArray = LinkifiedTextView.this.getContext().obtainStyledAttributes(resId, attrs);
            // -1 when the style defines no textSize.
            textSize = textSizeArray.getDimensionPixelSize(0, -1);
            textSizeArray.recycle();

            typeface = FontHelper.getTypeface(LinkifiedTextView.this.getContext(), resId);
            // Every span created also resets the view's highlight color to its solid color.
            LinkifiedTextView.this.setHighlightColor(LinkifiedTextView.this.getSolidColor());
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Base drawing runs first and sets the link color; font, size and underline are then
            // overridden.
            super.updateDrawState(ds);
            ds.setTypeface(typeface);
            ds.setTextSize(textSize);
            ds.setUnderlineText(false);
        }
    }

    /**
     * URLSpan drawn with the font and text size of the view's style, with underline.
     */
    class URLSpanUnderlineCustomFont extends URLSpanNoUnderlineCustomFont {

        URLSpanUnderlineCustomFont(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Must follow super, which has just turned the underline off.
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
        }
    }
}
