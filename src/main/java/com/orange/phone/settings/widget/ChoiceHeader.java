package com.orange.phone.settings.widget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import preference.ChoiceAction;
import preference.PreferenceItem;

import strings.ThemeColors;

/**
 * Header which opens a single choice dialog when clicked
 */

public class ChoiceHeader extends PreferenceItem {

    private final String[] choices;
    /**
     * Used only as the dialog message. It is separate from the row summary, which shows the
     * selection.
     */
    private final String summary;
    private final ChoiceAction onSelect;
    /**
     * Replaced after a different choice is applied, and shown as the row summary on next bind.
     */
    private String selected;

    /**
     * @param titleResId the resource string used as dialog header
     * @param choices    the list of string to be displayed as items in the dialog
     * @param selected   the choice that must be selected by default
     * @param onSelect   the action to be applied when a different choice is selected. It receives
     *                   the index of the new choice and the index of the previous one
     */
    public ChoiceHeader(int id, int titleResId, @Nullable String summary, String[] choices, @NonNull String selected, ChoiceAction onSelect) {
        this.id = id;
        this.titleRes = titleResId;
        this.summary = summary;
        this.choices = choices;
        // Theme colour attribute, resolved against the activity when the row is bound.
        this.summaryColor = ThemeColors.choiceSummary;
        this.selected = selected;
        this.onSelect = onSelect;
    }

    String getSelected() {
        return selected;
    }

    public ChoiceAction getOnSelect() {
        return onSelect;
    }

    public String getSummary() {
        return summary;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String[] getChoices() {
        return choices;
    }

    void setSelected(String selected) {
        this.selected = selected;
    }
}
