/*
 * Positive-button handler for the delete-theme dialog: on click it casts the fragment's activity
 * to DeleteThemeListener and reports the theme captured at construction.
 */
package app.theme.dialogs;

import app.dialog2.ClickCallback;

import com.orange.phone.themes.activity.Theme;

class DeleteThemeClickListener implements ClickCallback {
    final DeleteThemeDialogFragment fragment;
    final Theme theme;

    DeleteThemeClickListener(DeleteThemeDialogFragment fragment, Theme theme) {
        this.fragment = fragment;
        this.theme = theme;
    }

    @Override
    public void onClick() {
        ((DeleteThemeListener) fragment.getActivity()).onDeleteThemeConfirmed(theme);
    }
}
