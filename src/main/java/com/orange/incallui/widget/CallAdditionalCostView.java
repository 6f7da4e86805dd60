/*
 * Fills a premium-number banner from PremiumNumberInfo and returns a visibility value for the
 * caller to apply. The checks run in order: satellite, then extra cost, then tariff. Within the
 * tariff branch the order is grey, then green, then priced or unpriced. The info is stored only
 * when the banner is filled, and updateCost later formats the price from that stored info for a
 * given duration.
 */
package com.orange.incallui.widget;

import com.orange.phone.R;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.widget.ExtraPremiumView;

public class CallAdditionalCostView extends LinearLayout {
    private PremiumNumberInfo numberInfo;

    private ExtraPremiumView extraPremiumView;
    private ImageView iconView;
    private TextView label;
    private TextView costText;

    public CallAdditionalCostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns 0 (View.VISIBLE) when the banner was filled, otherwise GONE. numberInfo is
     * dereferenced when the premium service is enabled, so it must not be null then. A GONE result
     * leaves the earlier stored info in place.
     */
    public int updatePremiumInfo(PremiumNumberInfo numberInfo) {

        if (PremiumNumberHelper.isPremiumServiceEnabled()) {
            if (numberInfo.isSatelliteNumber()) {
                this.numberInfo = numberInfo;
                iconView.setImageResource(2131231055);
                label.setText(2131886356);
                costText.setVisibility(GONE);
            } else if (numberInfo.isExtraCost()) {
                this.numberInfo = numberInfo;
                iconView.setImageResource(2131231055);
                label.setText(PremiumNumberHelper.getExtraCostTextRes(numberInfo));
                costText.setVisibility(GONE);
            } else if (numberInfo.hasTariff()) {
                this.numberInfo = numberInfo;

                if (numberInfo.isGreyTariff()) {
                    label.setText(2131886355);
                    costText.setVisibility(GONE);
                } else if (numberInfo.isGreenTariff()) {
                    label.setText(2131886354);
                    costText.setVisibility(GONE);
                } else {
                    if (PremiumNumberHelper.hasPricing(this.numberInfo)) {
                        label.setText(2131886353);
                        // The first cost text is formatted for a duration of zero.
                        updateCost(0);
                        costText.setVisibility(VISIBLE);
                    } else {
                        label.setText(2131886357);
                        costText.setVisibility(GONE);
                    }
                }

                // The tariff icon is set in all three tariff cases: grey, green and priced.
                iconView.setImageResource(PremiumNumberHelper.getTariffDrawableRes(numberInfo));
            } else {
                return GONE;
            }
        } else {
            return GONE;
        }

        return 0;
    }

    /**
     * Does nothing unless the stored info has pricing, so calls for free or unpriced numbers leave
     * the cost text unchanged.
     */
    public void updateCost(long duration) {
        if (PremiumNumberHelper.hasPricing(this.numberInfo)) {
            String costText = PremiumNumberHelper.formatPrice(this.numberInfo, duration);

            this.costText.setText(costText);
        }
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();

        iconView = findViewById(R.id.premium_number_info_icon);
        label = findViewById(R.id.premium_number_info_label);
        costText = findViewById(R.id.premium_number_info_cost_label);
        extraPremiumView = findViewById(R.id.extra_premium_container);
    }

    public CallAdditionalCostView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
