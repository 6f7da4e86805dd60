/*
 * Shows the start screen choice as a single-choice dialog whose value lives in UserSettings
 * instead of the preference's own storage. Entries are indexed by StartScreenChoice ordinal, so a
 * tapped index maps directly back to the enum value. Each tap stores the choice, updates the
 * summary and sends an analytics event; the dialog buttons carry no listeners.
 */
package com.orange.phone.settings;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ChoiceItem;
import app.dialog2.SingleChoiceListener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.settings.widget.OD_ListPreference;

import java.util.ArrayList;
import java.util.List;

public class DefaultScreenPreference extends OD_ListPreference {

    private final SingleChoiceListener valueListener;

    DefaultScreenPreference(Context context) {
        super(context);

        // The value listener only stores the pick, and onChoicePicked wraps it to add tracking.
        valueListener = (int which) -> onValueSelected(which);

        initEntries();
    }

    private void onValueSelected(int which) {
        UserSettings.StartScreenChoice newValue = UserSettings.StartScreenChoice.values()[which];
        UserSettings.getInstance().setStartScreenChoice(newValue);
        setSummary(getEntries()[which].toString());
    }

    private void onChoicePicked(int which) {
        valueListener.onChoiceSelected(which);
        trackChoice(which);
    }

    private void initEntries() {
        Context context = getContext();

        setSummary(UserSettings.getInstance().getStartScreenChoice().getResId());

        // Writing by ordinal keeps position i equal to StartScreenChoice.values()[i], which
        // onValueSelected and trackChoice depend on.
        String[] entries = new String[UserSettings.StartScreenChoice.values().length];
        for (UserSettings.StartScreenChoice choice : UserSettings.StartScreenChoice.values()) {
            entries[choice.ordinal()] = context.getString(choice.getResId());
        }
        setEntries(entries);
    }

    private void showChoiceDialog(SingleChoiceListener listener) {

        List<ChoiceItem> choiceItems = new ArrayList<>(getEntries().length);

        // The stored choice's ordinal marks the preselected row. For example, ordinal 1 flags only
        // the second entry as selected.
        int selectedEntryIdx = UserSettings.getInstance().getStartScreenChoice().ordinal();
        int i = 0;
        for (CharSequence entry : getEntries()) {
            boolean itemSelected = selectedEntryIdx == i;
            choiceItems.add(new ChoiceItem(entry.toString(), "", itemSelected));
            i++;
        }

        AlertDialogBuilder builder = new AlertDialogBuilder(getContext())
                .setTitle(getTitle())
                .setSingleChoiceItems(choiceItems, listener)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);

        final Dialog dialog = builder.create();
        dialog.show();
    }

    void trackChoice(int which) {
        Bundle bundle = new Bundle();
        bundle.putString("default_opening_screen_choice", UserSettings.StartScreenChoice.values()[which].name());
        Analytics.getInstance().trackEvent(getContext(), CoreEventTag.SET_DEFAULT_OPENING_SCREEN_CHOICE_FROM_SETTINGS, bundle);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);

        // Removes the negative button from the builder the superclass prepares.
        builder.setNegativeButton(null, null);
    }

    @Override
    protected boolean shouldPersist() {
        // Nothing is written to the preference's own storage, because UserSettings holds the
        // value.
        return false;
    }

    @Override
    protected void showDialog(Bundle state) {
        // Replaces the list preference's dialog with the custom single-choice builder and wires
        // each tap through tracking.
        showChoiceDialog((int which) -> onChoicePicked(which));
    }
}
