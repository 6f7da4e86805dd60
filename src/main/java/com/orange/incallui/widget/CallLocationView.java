/*
 * Shows call location in one of three areas. The details area holds the primary and secondary text
 * and an info icon, the action area holds a single button, and the fallback area replaces the
 * primary container. showLocation shows the details and hides the action. showActionButton swaps
 * the details for the action only when it is asked to show the action and gets a listener.
 * showFallback hides the primary container and reveals the replacement, whose dismiss button hides
 * the whole view.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import control.LocationAction;

public class CallLocationView extends LinearLayout {
    private TextView primaryText;
    private TextView secondaryText;
    private ImageView infoIcon;

    private TextView actionButton;
    private View detailsContainer;
    private View primaryContainer;
    private View actionContainer;

    public CallLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Empty or null strings leave the earlier text untouched. The info icon is shown only when an
     * action is given and at least one string is non-empty. Nothing here hides it again, so an
     * icon shown by an earlier call stays visible.
     */
    public void showLocation(String primary, String secondary, LocationAction action) {
        detailsContainer.setVisibility(VISIBLE);
        // Clears any action area left from an earlier call before the details are shown.
        showActionButton(false, null);

        boolean visible = false;
        if (!TextUtils.isEmpty(primary)) {
            primaryText.setText(primary);
            visible = true;
        }

        if (!TextUtils.isEmpty(secondary)) {
            secondaryText.setText(secondary);
            visible = true;
        }

        if (action != null && visible) {
            infoIcon.setVisibility(VISIBLE);
            infoIcon.setOnClickListener(v -> onInfoClick(action, v));
        }
    }

    public void showFallback() {
        primaryContainer.setVisibility(GONE);
        findViewById(R.id.call_geolocation_replacement_container).setVisibility(VISIBLE);
        findViewById(R.id.dismiss_geolocation).setOnClickListener(this::onFallbackDismissClick);
    }

    /**
     * Passing false or a null listener only hides the action area and leaves the details
     * visibility as it was.
     */
    public void showActionButton(boolean visible, OnClickListener listener) {
        if (visible && listener != null) {
            detailsContainer.setVisibility(GONE);
            actionContainer.setVisibility(VISIBLE);
            actionButton.setOnClickListener(listener);
        } else {
            actionContainer.setVisibility(GONE);
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        primaryContainer = findViewById(R.id.location_primary_container);
        detailsContainer = findViewById(R.id.location_details_container);
        primaryText = findViewById(R.id.location_text);
        secondaryText = findViewById(R.id.location_further_info_text);
        infoIcon = findViewById(R.id.location_further_info);

        actionContainer = findViewById(R.id.location_action_button_container);
        actionButton = findViewById(R.id.location_action_button);
        // The icon is set once, on the start side, so it follows the layout direction.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getDrawable(2131231053),
                                                                     null, null, null);
    }

    public CallLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static void onInfoClick(LocationAction action, View view) {
        action.perform();
    }

    /**
     * Hides the whole location view, not just the replacement area.
     */
    private void onFallbackDismissClick(View v) {
        setVisibility(GONE);
    }

    public void setDetailsVisible(boolean visible) {
        detailsContainer.setVisibility(visible ? VISIBLE : GONE);
    }
}
