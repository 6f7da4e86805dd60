/*
 * Location row of a search screen that switches between three text states (searching, a resolved
 * position, and a location-off hint) and sets an icon. The child views are looked up in
 * onFinishInflate, so the show methods must not be called before inflation completes.
 * showLocationActivated and showLocationDeactivated also write the location flag to SettingsStore.
 * onFinishInflate reads that flag back to choose the starting state. showPosition stores the last
 * string so getPosition can return it.
 */
package com.orange.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.settings.SettingsStore;

public class ProSearchLocationView extends RelativeLayout {

    private TextView searchingText;
    private TextView positionText;
    private TextView nearbyText;
    private ImageView positionIcon;
    private String position;

    public ProSearchLocationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProSearchLocationView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Changes neither the icon nor the stored location flag; only the texts and the remembered
     * position.
     */
    public void showPosition(String position) {
        searchingText.setVisibility(View.GONE);
        positionText.setVisibility(View.VISIBLE);
        this.position = position;
        positionText.setText(position);
        nearbyText.setVisibility(View.GONE);
    }

    public String getPosition() {
        return position;
    }

    /**
     * Reads the stored setting, not what the view is currently displaying.
     */
    public boolean isLocationActivated() {
        return SettingsStore.getInstance().isLocationEnabled();
    }

    public void showLocationDeactivated() {
        searchingText.setVisibility(View.GONE);
        positionText.setVisibility(View.GONE);
        nearbyText.setVisibility(View.VISIBLE);
        positionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_position_deactivated));
        // Persisting the flag here means the next inflation of this view also starts in the
        // deactivated state.
        SettingsStore.getInstance().setLocationEnabled(false);
    }

    public void showLocationActivated() {
        searchingText.setVisibility(View.VISIBLE);
        positionText.setVisibility(View.GONE);
        nearbyText.setVisibility(View.GONE);
        positionIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_position_activated));
        SettingsStore.getInstance().setLocationEnabled(true);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        searchingText = (TextView) findViewById(R.id.pro_search_searching_position);
        positionText = (TextView) findViewById(R.id.pro_search_position);
        // Starts as an empty string, so getPosition returns "" instead of null before any
        // showPosition call.
        position = "";
        nearbyText = (TextView) findViewById(R.id.pro_search_see_nearby);
        positionIcon = (ImageView) findViewById(R.id.position_asset);

        // Calling a show method here both sets the initial visibility and rewrites the same stored
        // value it just read.
        if (!SettingsStore.getInstance().isLocationEnabled()) {
            showLocationDeactivated();
        } else {
            showLocationActivated();
        }

    }
}
