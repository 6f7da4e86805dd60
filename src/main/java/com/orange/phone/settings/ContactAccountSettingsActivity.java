/*
 * Lets the user choose which contact accounts are shown for one sphere, and whether non-callable
 * contacts are shown. Each row is bound to a UserSettings observable for that sphere. The sphere
 * comes from the "extra_sphere_id" extra in onCreate through getSphereOrDefault. When several
 * spheres exist, a banner shows the current sphere's label; tapping it opens a selector whose
 * callback swaps the sphere, updates the banner and rebuilds the list.
 */
package com.orange.phone.settings;

import preference.PreferenceItem;
import preference.PreferenceSettingItem;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import caller.photo.AccountFilter;
import caller.photo.RawContactAccount;

import com.orange.phone.R;
import com.orange.phone.analytics.CoreActivityTag;
import com.orange.phone.analytics.tag.ActivityTag;
import com.orange.phone.settings.widget.OD_HeaderPreferenceActivity;
import com.orange.phone.sphere.Sphere;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.sphere.SphereSelectorPopup;

import java.util.List;

public class ContactAccountSettingsActivity extends OD_HeaderPreferenceActivity {


    /**
     * Set in onCreate and replaced by refreshSphere. populateItems reads its id for every row, and
     * the banner shows its label.
     */
    private Sphere sphere;
    private View multiSphereBannerView;
    private TextView summaryView;

    private void openSphereSelector(View view) {
        SphereSelectorPopup.showForSphere(this, sphere.getSphereId(), view, this::refreshSphere);
    }

    /**
     * The banner view is inflated once and after that only shown or hidden. The label is
     * underlined across its full length and falls back to an empty string when null.
     */
    private void updateBanner(boolean show) {
        if (multiSphereBannerView == null) {
            multiSphereBannerView = showBannerLayout(R.layout.banner_layout_multi_sphere);
        }
        if (show) {
                multiSphereBannerView.setVisibility(View.VISIBLE);
                String currentDisplay = sphere.getLabel();
                SpannableString content = new SpannableString((currentDisplay != null ? currentDisplay : ""));
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);

                // summaryView is assigned only when the banner is shown, which is also the only
                // branch that sets the click listener that uses it.
                summaryView = multiSphereBannerView.findViewById(R.id.text);
                summaryView.setText(content);
                multiSphereBannerView.setOnClickListener(this::onBannerClicked);
        } else {
            multiSphereBannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Passed to SphereSelectorPopup as its result callback, so a pick rebuilds the rows for the
     * new sphere.
     */
    private void refreshSphere(Sphere sphere) {
        this.sphere = sphere;
        updateBanner(SphereManager2.getInstance().hasMultipleSpheres());
        refreshList();
    }

    @Override
    protected void populateItems(List<PreferenceItem> items) {
        final UserSettings settings = UserSettings.getInstance();

        final List<RawContactAccount> accounts = new AccountFilter(this).getAccounts();
        String sphereId = sphere.getSphereId();
        // Ids start just above the current time in milliseconds and rise by one per account, so
        // rows within one build get distinct ids. Account rows appear only when there is more than
        // one account.
        long itemIndex = System.currentTimeMillis();
        if (accounts.size() > 1) {
            for (RawContactAccount account : accounts) {
                PreferenceSettingItem item = new PreferenceSettingItem(settings.observeContactAccountDisplayed(sphereId, account));
                item.title = account.getLabel();
                item.id = ++itemIndex;
                // Only selectable accounts show their account name as a summary.
                if (account.isSelectable()) {
                    item.summary = account.getAccountName();
                }
                items.add(item);
            }
        }

        PreferenceSettingItem item = new PreferenceSettingItem(settings.observeNotCallableContacts(sphereId));
        item.titleRes = R.string.show_non_callable_contacts;
        item.summaryRes = R.string.show_non_callable_contacts_summary;
        item.id = R.id.show_non_callable_contacts;
        items.add(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleResource(R.string.menu_displayoptions_contact_accounts);
        this.sphere = SphereManager2.getInstance().getSphereOrDefault(getIntent().getStringExtra("extra_sphere_id"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner is re-checked on every resume so it follows the current sphere count.
        boolean show = SphereManager2.getInstance().hasMultipleSpheres();
        updateBanner(show);
    }

    private void onBannerClicked(View view) {
        // The selector is anchored to the label text rather than to the whole banner.
        openSphereSelector(summaryView);
    }

    @Override
    protected ActivityTag getActivityTag() {
        return CoreActivityTag.SETTINGS_DISPLAY_OPTIONS_CONTACT;
    }
}
