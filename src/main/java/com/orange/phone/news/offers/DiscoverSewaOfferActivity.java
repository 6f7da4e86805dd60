/*
 * Shows a single offer screen for a SewaCountry and lets the user subscribe from it. start packs
 * the country and the mccMnc string into intent extras under the keys that onCreate reads back, so
 * both sides must agree on "SewaCountry" and "mccmnc". onCreate fills the header from the
 * country's resources and hides the summary and dismiss views where they are not used. Clicks on
 * the subscribe button and on the whole header both go to onSubscribeClicked. Entering and leaving
 * the screen are reported to Analytics in onCreate and onDestroy, with the mccMnc attached on
 * entry.
 */
package com.orange.phone.news.offers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.banner.BannerSubscriptionTracker;
import com.orange.phone.banner.SewaCountry;
import com.orange.phone.dialpad.DialpadActivity;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.FlatButton;

public class DiscoverSewaOfferActivity extends ODActivity {

    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }

    public static void start(Context context,SewaCountry sewaCountry,String mccMnc){
        Intent intent =  new Intent(context,DiscoverSewaOfferActivity.class);
        // onCreate reads this value back with getSerializableExtra and casts it, so it must go in
        // as a SewaCountry.
        intent.putExtra("SewaCountry",sewaCountry);
        intent.putExtra("mccmnc",mccMnc);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discover_offers_activity);
        // Quantity 1 selects the singular form of the plural title.
        setToolbarTitle(getResources().getQuantityString(R.plurals.discover_sewa_offer_title, 1));
        Intent intent = getIntent();
        SewaCountry sewaCountry = (SewaCountry) intent.getSerializableExtra("SewaCountry");
        String mccMnc = intent.getStringExtra("mccmnc");

        ((ImageView) findViewById(R.id.sewa_header_app_picture)).setImageResource(sewaCountry.getImageRes());
        ((TextView) findViewById(R.id.sewa_header_title)).setText(sewaCountry.getTitleRes());
        int subTitleRes = sewaCountry.getSubTitleRes();
        TextView textView = (TextView) findViewById(R.id.sewa_header_summary);
        // A value of -1 marks a country with no subtitle. The summary view is then set to GONE, so
        // it takes no space, instead of being left empty.
        if (subTitleRes != -1) {
            textView.setText(subTitleRes);
        } else {
            textView.setVisibility(View.GONE);
        }

        findViewById(R.id.sewa_header_dismiss).setVisibility(View.GONE);
        FlatButton flatButton = (FlatButton) findViewById(R.id.sewa_header_subscribe_btn);
        flatButton.setText(sewaCountry.getSubscribeRes());
        View discoverOffersActivityView = findViewById(R.id.od_sewa_header_layout);
        // Both resource ids are read once here and captured by the listener. A value of -1 in
        // either one means that subscription route is unavailable.
        int ussdRes = sewaCountry.getUssdCode();
        int subscribeUrlRes = sewaCountry.getSubscribeUrl();

        View.OnClickListener sewaSubscribeListener =
                v -> onSubscribeClicked(ussdRes,sewaCountry,mccMnc,subscribeUrlRes,v);
        flatButton.setOnClickListener(sewaSubscribeListener);
        discoverOffersActivityView.setOnClickListener(sewaSubscribeListener);

        ActivityTag discoveryActivityTag = CoreActivityTag.DISCOVER_SEWA_OFFER;
        Bundle bundle = new Bundle();
        bundle.putString("sim_mcc_mnc",mccMnc);
        Analytics.getInstance().trackUserActivityIn(this.getApplicationContext(),
                this, discoveryActivityTag,bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Analytics.getInstance().trackUserActivityOut(this);
    }

    private void onSubscribeClicked(int ussdRes,SewaCountry sewaCountry,String mccMnc,int subscribeUrl,View v){
        // USSD takes priority: a country with both a code and a URL dials the code, and one with
        // neither makes the click do nothing. Each branch records the subscription through
        // BannerSubscriptionTracker before dialing or opening the URL.
        if (ussdRes != -1) {
            String code = this.getString(sewaCountry.getUssdCode());
            BannerSubscriptionTracker.trackUssdSubscription(this, CoreEventTag.SEWA_LIKE_BANNER_SUBSCRIBE, mccMnc,code, false);
            DialpadActivity.dialNumber(this, code);
        } else if (subscribeUrl != -1) {
            String url = this.getString(sewaCountry.getSubscribeUrl());
            BannerSubscriptionTracker.trackUrlSubscription(this, CoreEventTag.SEWA_LIKE_BANNER_SUBSCRIBE, mccMnc, url,false);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            UiUtil.startActivitySafely(this, intent);
        }
    }
}
