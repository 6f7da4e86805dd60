/*
 * Base screen that lists settings rows. On every resume, refreshList has the subclass fill a fresh
 * list through populateItems and installs a new HeaderAdapter. Rows send clicks and switch changes
 * back through two shared listeners. Clicks are dispatched by item type: choice rows open a
 * single-choice dialog, setting rows toggle their switch, and other rows call onItemClicked and
 * may open a fragment page. A subclass can also name one row to highlight until the list is first
 * touched, and can show an empty message or a banner.
 */
package com.orange.phone.settings.widget;

import preference.ChoiceAction;
import preference.PreferenceItem;
import preference.PreferenceSettingItem;

import strings.IdRes;
import strings.LayoutRes;
import strings.ThemeColors;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;
import app.dialog2.ConfirmDialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.ODActivity;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.SwitchView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class OD_HeaderPreferenceActivity extends ODActivity {
    protected TextView emptyMessageView;
    protected View bannerView;
    protected RecyclerView recyclerView;

    /**
     * One listener instance serves every switch row; each switch's tag carries its row id.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener =
            this::onSwitchChecked;

    private final View.OnClickListener clickListener = this::onRowClicked;

    protected abstract void populateItems(List<PreferenceItem> items);

    private void attachScrollHighlight(PreferenceItem header) {
        Intent intent = getIntent();
        // The "noHighLightOnScroll" extra suppresses the highlight once. It is removed so a later
        // refresh, for example on resume, highlights again.
        if (intent.hasExtra("noHighLightOnScroll")) {
            intent.removeExtra("noHighLightOnScroll");
            return;
        }
        // Highlight row
        final int previousColor = header.backgroundColor;
        header.backgroundColor = (DeviceUtils.isDarkMode()) ?
                ThemeColors.highlightBackgroundDark :
                ThemeColors.highlightBackground;

        recyclerView.setOnTouchListener((v, event) -> onHighlightTouch(header, previousColor, v, event));
    }

    private boolean onHighlightTouch(PreferenceItem header, int previousColor, View v, MotionEvent event) {
        // Remove highlight upon first touch
        recyclerView.setOnTouchListener(null);

        // bindHeader set the row's view id from header.id, so the same id finds it here.
        View clickedView = recyclerView.findViewById((int) header.id);
        if (clickedView != null) {
            clickedView.setBackgroundColor(previousColor);
            header.backgroundColor = previousColor;
        }
        // Returning false lets the touch still reach the list for scrolling and clicks.
        return false;
    }

    private void onSwitchChecked(CompoundButton buttonView, boolean isChecked) {
        long id = (long) buttonView.getTag();
        onItemClicked(id);
    }

    private void onRowClicked(View v) {
        PreferenceItem header = (PreferenceItem) v.getTag();

        // A choice row only opens its dialog and does not call onItemClicked.
        if (header instanceof ChoiceHeader) {
            dialog = buildChoiceDialog(this, (ChoiceHeader) header);
            return;
        }
        // With the default toggleSwitch, flipping the switch fires checkedChangeListener, which
        // reports onItemClicked. That is why setting rows do not call it here.
        if (header instanceof PreferenceSettingItem) {
            SwitchView switchView = (SwitchView) v.findViewById(IdRes.headerSwitch);
            if (switchView != null) {
                toggleSwitch(header.id, switchView);
            }
            return;
        }
            
        // Other rows notify the subclass first. A page opens if the item has an intent or a
        // fragment name; with only a fragment name, OD_FragmentPreferenceActivity hosts it.
        onItemClicked(header.id);

        Intent intent = header.intent;
        if (intent != null || header.fragmentName != null) {
            if (intent == null) intent = new Intent(this, OD_FragmentPreferenceActivity.class);
            launchFragmentPage(intent, header);
        }
    }

    private static void applyChoice(String[] choices, String currentSelection, ChoiceHeader header, Context context, int selectedIndex, int which) {
        // Tapping the entry equal to the selection captured when the dialog was built does
        // nothing. Otherwise the action gets the new index and the old one, which is -1 when the
        // old selection matched no choice, and the header stores the new text for its next bind.
        // Example: with choices {"Off","On"} and "Off" selected, tapping "On" calls apply(context,
        // 1, 0).
        if (!choices[which].equals(currentSelection)) {
            ChoiceAction onSelect = header.getOnSelect();
            onSelect.apply(context, which, selectedIndex);
            header.setSelected(choices[which]);
        }
    }

    public static ConfirmDialog buildChoiceDialog(Context context, ChoiceHeader header) {
        String[] choices = header.getChoices();
        String currentSelection = header.getSelected();

        // Each entry is marked when it equals the current selection. If two entries match, the
        // last one's index becomes selectedIndex.
        List<ChoiceItem> items = new ArrayList<>(choices.length);
        int selectedIndex = -1;
        for (int i = 0; i < choices.length; i++) {
            boolean selected = choices[i].equals(currentSelection);
            items.add(new ChoiceItem(choices[i], "", selected));
            if (selected) {
                selectedIndex = i;
            }
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(context);

        String title = context.getString(header.getTitleRes());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        String summary = header.getSummary();
        if (!TextUtils.isEmpty(summary)) {
            builder.setMessage(summary);
        }

        final int checkedIndex = selectedIndex;
        ConfirmDialog dialog = builder
                .setSingleChoiceItems(items, which -> applyChoice(choices, currentSelection, header, context, checkedIndex, which))
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .build();
        dialog.show();

        return dialog;
    }

    /**
     * Empty hook for row clicks and switch changes; id is the item's id.
     */
    protected void onItemClicked(long id) {
    }

    /**
     * Empty hook that runs at the end of each bindHeader.
     */
    protected void onBindItem(long id, HeaderViewHolder holder) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.headerPreferenceActivity);

        emptyMessageView = (TextView) findViewById(IdRes.emptyMessage);
        bannerView = findViewById(IdRes.banner);

        recyclerView = (RecyclerView) findViewById(IdRes.headerList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    public void refreshList() {
        ArrayList<PreferenceItem> headers = new ArrayList<>();
        populateItems(headers);

        // Each refresh replaces the adapter with a new one over a fresh list rather than updating
        // the old one.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(new HeaderAdapter(this, headers));

        // The default findHighlightItem returns null, so nothing is highlighted unless a subclass
        // overrides it.
        PreferenceItem highlightItem = findHighlightItem(recyclerView, headers);
        if (highlightItem != null) {
            attachScrollHighlight(highlightItem);
        }
    }

    @Nullable
    protected PreferenceItem findHighlightItem(RecyclerView recyclerView, List<PreferenceItem> headers) {
        return null;
    }

    protected void refreshAdapter() {
        // Throws NullPointerException if called before the first refreshList has set an adapter.
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
    }

    protected void toggleSwitch(final long id, final SwitchView switchView) {
        // setChecked with the opposite value always changes the state, so the switch's change
        // listener fires.
        switchView.setChecked(!switchView.isChecked());
    }

    protected View showBannerLayout(int bannerResId) {
        bannerView.setVisibility(View.VISIBLE);

        // A ViewStub can be inflated only once, so this can succeed at most once per activity.
        ViewStub myStub = findViewById(IdRes.bannerStub);
        myStub.setLayoutResource(bannerResId);
        return myStub.inflate();
    }

    protected void launchFragmentPage(Intent intent, PreferenceItem preferenceItem) {
        intent.putExtra("com.orange.phone.settings.widget.TITLE", preferenceItem.titleRes);
        intent.putExtra("com.orange.phone.settings.widget.FRAGMENT_NAME", preferenceItem.fragmentName);
        intent.putExtra("com.orange.phone.settings.widget.FRAGMENT_ARGS", preferenceItem.fragmentArgs);
        // These extras use the keys that OD_FragmentPreferenceActivity reads.
        UiUtil.startActivityForResultQuietly(this, intent);
    }

    public void showEmptyMessage(boolean isEmpty, int emptyMessage) {
        // An emptyMessage of -1 means no message; the view is hidden.
        if (isEmpty && emptyMessage != -1) {
            emptyMessageView.setVisibility(View.VISIBLE);
            emptyMessageView.setText(emptyMessage);
        } else {
            emptyMessageView.setVisibility(View.GONE);
        }
    }

    protected void showBanner(int bannerTitle, int bannerText, View.OnClickListener listener) {
        if (bannerTitle != -1 && bannerText != -1) {
            // A null listener leaves any earlier listener in place.
            if (listener != null) {
                bannerView.setOnClickListener(listener);
            }

            bannerView.setVisibility(View.VISIBLE);
            View t = findViewById(IdRes.bannerStub);
            // After the first inflate the stub is gone from the hierarchy, so later calls skip
            // inflation and only reset the texts.
            if (t instanceof ViewStub) {
                ViewStub myStub = (ViewStub) t;
                myStub.setLayoutResource(LayoutRes.preferenceBanner);
                myStub.inflate();
            }

            TextView bannerTitleTextView = bannerView.findViewById(IdRes.bannerTitle);
            bannerTitleTextView.setText(bannerTitle);
            TextView bannerTextTextView = bannerView.findViewById(IdRes.bannerText);
            bannerTextTextView.setText(bannerText);
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Accessors through which HeaderAdapter reaches this activity's shared listeners.
     */
    static View.OnClickListener getClickListener(OD_HeaderPreferenceActivity activity) {
        return activity.clickListener;
    }

    static CompoundButton.OnCheckedChangeListener getCheckedChangeListener(OD_HeaderPreferenceActivity activity) {
        return activity.checkedChangeListener;
    }
}
