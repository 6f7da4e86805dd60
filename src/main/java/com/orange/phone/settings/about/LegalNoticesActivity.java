/*
 * Shows legal notices as a list: a header whose optional sections appear only when their text
 * resources are non-empty, followed by license rows gathered at runtime. onCreate builds the
 * header, stores the ListView, then sends an ordered broadcast limited to this app's package.
 * licensesReceiver runs as the final receiver, merges built-in licenses with those other receivers
 * put in the result extras, and sets the adapter. listView must be assigned before the broadcast
 * is sent, because the receiver reads it through getListView.
 */
package com.orange.phone.settings.about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.business.alias.AliasManager;
import com.orange.phone.license.License;
import com.orange.phone.util.VisualVoicemailUtil;

import device.DeviceCapabilities;

import java.util.ArrayList;
import java.util.List;

public class LegalNoticesActivity extends ODActivity {

    private ListView listView;

    /**
     * Final result receiver of the ordered broadcast; it runs after the other receivers and builds
     * the whole list from scratch each time it fires.
     */
    private final BroadcastReceiver licensesReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Resources resources = getResources();
            List<License> licenses = new ArrayList<>();

            // The list order is fixed: these five entries, the optional voicemail entry, whatever
            // DeviceCapabilities and AliasManager append, then the broadcast results.
            licenses.add(new License(resources, 2131886627, 2131886623, 2131886624, 2131886626, 2131886625));
            licenses.add(new License(resources, 2131886622, 2131886618, 2131886619, 2131886621, 2131886620));
            licenses.add(new License(resources, 2131886617, 2131886613, 2131886614, 2131886616, 2131886615));
            licenses.add(new License(resources, 2131886637, 2131886633, 2131886634, 2131886636, 2131886635));
            licenses.add(new License(resources, 2131886632, 2131886628, 2131886629, 2131886631, 2131886630));

            // One more entry only when visual voicemail is supported in this context.
            if (VisualVoicemailUtil.isVvmSupported(context)) {
                licenses.add(new License(resources, 2131886612, 2131886608, 2131886609, 2131886611, 2131886610));
            }
            DeviceCapabilities.getInstance().addLicenses(resources, licenses);
            AliasManager.getInstance().addShortcuts(resources, licenses);
            // licenses returned by the receivers of the ordered broadcast
            Bundle bundle = getResultExtras(true);
            // getResultExtras(true) gives an empty bundle when no receiver set extras, and the
            // loop then adds nothing. Each value is cast to License. Null values are skipped, and
            // an entry already in the list (by License.equals) is not added twice.
            for (String pkg : bundle.keySet()) {
                License license = (License) bundle.get(pkg);
                if (license != null) {
                    if (!licenses.contains(license)) {
                        licenses.add(license);
                    }
                }
            }
            // The adapter receives the complete list in one step, after onCreate has already added
            // the header.
            getListView(LegalNoticesActivity.this).setAdapter(new LicenseAdapter(licenses));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_notices);
        setTitleResource(R.string.about_screen_legal_informations);

        listView = findViewById(R.id.licences_list_view);

        // Header
        View header = getLayoutInflater().inflate(R.layout.header_legal_notices, null);
        // Each optional section stays GONE unless its string resource is non-empty, so an empty
        // string keeps that title and description hidden.
        if (!TextUtils.isEmpty(getString(R.string.licenses_text_api_links))) {
            header.findViewById(R.id.licenses_api_links_title).setVisibility(View.VISIBLE);
            header.findViewById(R.id.licenses_api_links_desc).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(getString(R.string.value_info2))) {
            header.findViewById(R.id.licenses_additional_infos_title).setVisibility(View.VISIBLE);
            header.findViewById(R.id.licenses_additional_infos_desc).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(getString(R.string.licenses_text_device_capabilities))) {
            header.findViewById(R.id.licenses_device_specific_title).setVisibility(View.VISIBLE);
            TextView deviceSpecificDesc = header.findViewById(R.id.licenses_device_specific_desc);
            // The device-specific text is a format string filled with the ans_name string.
            deviceSpecificDesc.setText(getString(R.string.licenses_text_device_capabilities, getString(R.string.ans_name)));
            deviceSpecificDesc.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(getString(R.string.value_info3))) {
            header.findViewById(R.id.licenses_hardware_specific_title).setVisibility(View.VISIBLE);
            header.findViewById(R.id.licenses_hardware_specific_desc).setVisibility(View.VISIBLE);
        }
        // The header is added before any adapter is set on the list.
        listView.addHeaderView(header);

        // setPackage limits delivery to receivers in this app. The -1 initial code and the null
        // data and extras start the ordered chain, and each receiver in it can put License values
        // into the result extras.
        Intent licensesIntent = new Intent("com.orange.phone.companion.action.LICENSES");
        licensesIntent.setPackage(getPackageName());
        sendOrderedBroadcast(licensesIntent, null, licensesReceiver, null, -1, null, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Static accessor that the anonymous receiver uses to reach listView.
     */
    static ListView getListView(LegalNoticesActivity activity) {
        return activity.listView;
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.LEGAL_NOTICES;
    }

}
