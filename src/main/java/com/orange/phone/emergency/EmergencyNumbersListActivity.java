/*
 * Lists the emergency numbers that EmergencyNumbers returns for the current country, using the
 * adapter above, under a banner whose shown or hidden state is read from and saved through
 * EmergencyNumbers. Tapping a row either hands a dial intent back as this activity's result or
 * starts the dialer directly, and in both cases the screen closes. The options menu adds one entry
 * that opens an information URL taken from a string resource.
 */
package com.orange.phone.emergency;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.orange.phone.ODNoThemedActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.util.UiUtil;
import com.orange.phone.util.DialerIntents;

import java.util.List;

import emergencydata.EmergencyContact;

/**
 * Emergency list activity.
 */
public class EmergencyNumbersListActivity extends ODNoThemedActivity {

    public static int DIAL_REQUEST_CODE = 666;

    /**
     * The index and id are passed along, but the contact is taken from the tag that the adapter
     * set on the row view.
     */
    private AdapterView.OnItemClickListener itemClickListener = (adapterView, view, index, mills) -> onEmergencyItemClick(adapterView, view, index, mills);

    private void onEmergencyItemClick(AdapterView adapterView, View view, int index, long mills) {
        // Called on an item click
        EmergencyContact contact = (EmergencyContact) view.getTag();

        // For direct-dial contacts the tel: intent is limited to this app's package and returned
        // as RESULT_OK to whoever started this activity; otherwise the dialer is launched from
        // here.
        if (contact.directDial) {
            // Hand the dial intent back to the calling activity
            Uri uri = Uri.parse("tel:" + contact.number);
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            intent.setPackage(getPackageName());
            setResult(Activity.RESULT_OK, intent);
        } else {
            // Open the dialer with the number
            Intent intent = DialerIntents.dialIntent(contact.number);
            UiUtil.startActivitySafely(this, intent);
        }
        // Runs for both branches; in the non-direct case no result has been set, so the caller
        // receives the default canceled result.
        finish();
    }

    /**
     * The hidden state is saved before hiding the view, so the next onCreate keeps the banner
     * gone.
     */
    private void onDismissBanner(View banner, View view) {
        EmergencyNumbers.setGeolocBannerVisible(this, false);
        banner.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_emergency_numbers_list);

        setTitleResource(R.string.emergency_fab_emergency_card);

        setToolbarBackground(this.getColor(R.color.orange_fab));
        setToolbarNavigationIcon();

        List numbers = EmergencyNumbers.getCountryNumbers(getApplicationContext());
        EmergencyNumbersAdapter adapter = new EmergencyNumbersAdapter(this, numbers);
        ListView listView = findViewById(R.id.emergency_list_view);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);

        View banner = findViewById(R.id.emergency_list_geoloc_banner);
        // Visibility is set in both cases instead of relying on the layout's default.
        if (EmergencyNumbers.isGeolocBannerVisible(this)) {
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
        ImageView dismiss = findViewById(R.id.banner_dismiss);
        // The lambda captures the banner itself, so the handler hides the whole banner and not
        // just the tapped dismiss icon.
        dismiss.setOnClickListener((v) -> onDismissBanner(banner, v));
    }


    // Menu part

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.info_menu_item) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.emergency_info_url)));
            UiUtil.startActivitySafely(this, intent);
        }
        // Even after opening the info page, the item is still passed to the superclass, so items
        // handled there, such as navigation, keep working.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.emergency_menu, menu);
        // Returning true is what makes the inflated menu appear.
        return true;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.EMERGENCY_LIST;
    }

}
