package com.orange.incallui.overlaymode.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;

/**
 *
 * Custom view to display premium numbers
 *
 */
public class OverlayCallAdditionalCostView extends LinearLayout {

    private TextView label;
    private ImageView icon;

    /**
     *
     * @param context application context
     * @param attrs the set of attributes associated with this panel in the XML file
     */
    public OverlayCallAdditionalCostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     *
     * @param context application context
     * @param attrs the set of attributes associated with this panel in the XML file
     * @param defStyle the default style to apply to this view.
     */
    public OverlayCallAdditionalCostView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // Binds the premium number info and returns the visibility to apply to this view
    public int bindPremiumInfo(PremiumNumberInfo premiumInfo) {
        // Stays GONE unless a branch below fills the views; the caller applies the result, this
        // method never changes this view's visibility.
        int visibility = GONE;

        // Checks run in priority order: satellite, then extra cost, then a non-empty tariff.
        // premiumInfo must be non-null when premium is enabled.
        if (PremiumNumberHelper.isPremiumServiceEnabled()) {
            if(premiumInfo.isSatelliteNumber()) {
                icon.setImageResource(R.drawable.satellite_in_call_icon);
                label.setText(R.string.satellite_in_call_label);
                visibility = VISIBLE;

            } else if(premiumInfo.isExtraCost()) {
                icon.setImageResource(PremiumNumberHelper.getTariffDrawableRes(premiumInfo));
                label.setText(PremiumNumberHelper.getExtraCostTextRes(premiumInfo));
                visibility = VISIBLE;
            } else if(!TextUtils.isEmpty(premiumInfo.tariff)) {
                // Grey and green tariffs get fixed labels before the tariff text itself is
                // considered.
                if(premiumInfo.isGreyTariff()) {
                    label.setText(R.string.overlay_extra_credit);
                } else if(premiumInfo.isGreenTariff()) {
                    label.setText(R.string.overlay_no_extra_credit);
                } else if(PremiumNumberHelper.hasPricing(premiumInfo)) {
                    label.setText(premiumInfo.tariff);
                } else {
                    label.setText(R.string.overlay_premium_in_call_label);
                }
                icon.setImageResource(PremiumNumberHelper.getTariffDrawableRes(premiumInfo));
                visibility = VISIBLE;
            }
        }
        return visibility;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // bindPremiumInfo writes to these, so it must only run after inflation.
        icon = findViewById(R.id.image);
        label = findViewById(R.id.label);
    }
}
