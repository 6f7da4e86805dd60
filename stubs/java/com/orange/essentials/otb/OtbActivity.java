package com.orange.essentials.otb;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.orange.essentials.otb.manager.TrustBadgeManager;
import com.orange.essentials.otb.model.Term;
import com.orange.essentials.otb.model.TrustBadgeElement;
import com.orange.essentials.otb.model.type.TermType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

import java.util.ArrayList;

/**
 * Stand-in for the trust badge library's screen (not served by any registry): it lists the terms
 * and the elements that TrustBadgeManager holds, each element as a switch that shows its status
 * and that the user may flip where the element allows it. A flip sets the status, keeps the choice
 * in the default preferences under the element's name, and tells the screens added to the manager.
 */
public class OtbActivity extends AppCompatActivity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        list.setPadding(padding, padding, padding, padding);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(list);
        setContentView(scrollView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        N();
    }

    /** Told when the user flips an element; the app's screen overrides it. */
    public void m(TrustBadgeElement element, boolean isChecked, AppCompatActivity activity) {
    }

    /** Shows the terms and the elements again, as they are now. */
    public void N() {
        list.removeAllViews();
        for (Object item : TrustBadgeManager.INSTANCE.getTerms()) {
            Term term = (Term) item;
            TextView title = addText(getString(term.getTitleRes()), true);
            addText(getString(term.getContentRes()), false);
            String link = term.getLink();
            if (term.getType() == TermType.CUSTOM && link != null) {
                title.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
            }
        }
        for (Object item : TrustBadgeManager.INSTANCE.t()) {
            TrustBadgeElement element = (TrustBadgeElement) item;
            SwitchCompat toggle = new SwitchCompat(this);
            toggle.setText(element.g());
            toggle.setTypeface(Typeface.DEFAULT_BOLD);
            toggle.setChecked(element.getStatus() == UserPermissionStatus.GRANTED);
            toggle.setEnabled(element.j());
            toggle.setOnCheckedChangeListener((button, isChecked) -> onToggle(element, isChecked));
            list.addView(toggle);
            addText(element.getDescription(), false);
        }
    }

    private void onToggle(TrustBadgeElement element, boolean isChecked) {
        element.m(isChecked ? UserPermissionStatus.GRANTED : UserPermissionStatus.NOT_GRANTED);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(element.g(), isChecked).apply();
        for (OtbActivity listener : new ArrayList<>(TrustBadgeManager.INSTANCE.getListeners())) {
            listener.m(element, isChecked, this);
        }
    }

    private TextView addText(String text, boolean title) {
        TextView view = new TextView(this);
        view.setText(text);
        if (title) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        list.addView(view);
        return view;
    }
}
