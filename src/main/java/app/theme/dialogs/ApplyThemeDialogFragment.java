/*
 * Confirmation dialog for applying a theme: showApplyThemeDialog stores the theme as a
 * serializable argument and shows the fragment, onCreateDialog reads it back and builds yes and no
 * buttons, and both the buttons and cancellation report to the hosting activity through
 * ApplyThemeListener. onAttach rejects any host that does not implement that interface, which is
 * what lets the later casts of getActivity succeed.
 */
package app.theme.dialogs;

import app.dialog2.AlertDialogBuilder;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.orange.phone.R;
import com.orange.phone.themes.activity.Theme;

/**
 * DialogFragment used to apply a theme
 */
public class ApplyThemeDialogFragment extends DialogFragment {
    /**
     * Filled only in onCreateDialog; the button and cancel callbacks read it and depend on that
     * having run first.
     */
    Theme theme;

    /**
     * Show the dialog to apply a theme. Do not instantiate this class directly
     *
     * @param theme To apply
     */
    public static void showApplyThemeDialog(FragmentManager fragmentManager, Theme theme) {
        DialogFragment dialog = new ApplyThemeDialogFragment();
        Bundle args = new Bundle();
        // Keeping the theme in the arguments lets it survive the framework recreating the
        // fragment.
        args.putSerializable("theme_key", theme);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "applyThemeDialog");
    }

    /**
     * @param context must be an {link ApplyThemeListener} to catch on apply confirmation *
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ApplyThemeListener)) {
            throw new ClassCastException(context.toString() + " must implement ApplyThemeListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        ((ApplyThemeListener) getActivity()).onApplyThemeCancelled(theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        theme = (Theme) getArguments().getSerializable("theme_key");
        AlertDialogBuilder builder =
                new AlertDialogBuilder(getActivity())
                        .setMessage(getString(R.string.change_theme_message, theme.getName()))
                        .setNegativeButton(R.string.no, this::onNegativeClick)
                        .setPositiveButton(R.string.yes, this::onPositiveClick);
        return builder.create();
    }

    /**
     * Overridden in ApplyThemeWithSpheresDialogFragment so confirmation also reports the sphere
     * ids.
     */
    protected void onPositiveClick() {
        ((ApplyThemeListener) getActivity()).onApplyThemeConfirmed(theme);
    }

    protected void onNegativeClick() {
        ((ApplyThemeListener) getActivity()).onApplyThemeCancelled(theme);
    }
}
