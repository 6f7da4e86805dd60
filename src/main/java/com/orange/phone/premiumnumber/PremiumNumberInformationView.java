/*
 * Shows a compact tariff line for a number: the tariff text plus a color bar tinted by the tariff
 * color. It hides itself entirely when no info is given. Child views are looked up in
 * onFinishInflate, so bindInfo must only run after inflation.
 */
package com.orange.phone.premiumnumber;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.phone.R;

public class PremiumNumberInformationView extends RelativeLayout {

    private TextView priceView;
    private View colorBar;

    public PremiumNumberInformationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumNumberInformationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindInfo(PremiumNumberInfo info) {
        if (info == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Satellite and extra-cost numbers make the view visible but leave the price text and the
        // bar as they were.
        if (info.isSatelliteNumber() || info.isExtraCost()) {
            return;
        }

        priceView.setText(info.tariff);
        // Only French numbers recolor the bar; the others keep its current color.
        if (info.isForFrance) {
            colorBar.setBackgroundColor(getContext().getColor(PremiumNumberHelper.getColorRes(info)));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        priceView = findViewById(R.id.premium_number_price);
        colorBar = findViewById(R.id.premium_number_tariff_color);
    }
}
