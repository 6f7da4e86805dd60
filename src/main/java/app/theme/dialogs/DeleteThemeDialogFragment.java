package app.theme.dialogs;

import app.dialog2.AlertDialogBuilder;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import com.orange.phone.R;
import com.orange.phone.themes.activity.Theme;

/**
 * DialogFragment used to delete a theme
 */
public class DeleteThemeDialogFragment extends DialogFragment {
    /**
     * Show the delete dialog to delete a theme Do not instantiate this class directly
     *
     * @param theme To delete
     */
    public static void showDeleteThemeDialog(FragmentManager fragmentManager, Theme theme) {
        DialogFragment dialog = new DeleteThemeDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("theme_key", theme);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "applyThemeDialog");
    }

    /**
     * @param context must be an {link DeleteThemeListener} to catch on delete confirmation *
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach time, so a host lacking the interface fails here rather than on click.
        if (!(context instanceof DeleteThemeListener)) {
            throw new ClassCastException(context.toString() + " must implement DeleteThemeListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme is handed to the click listener instead of being kept in a field; the key
        // matches showDeleteThemeDialog.
        Theme theme = (Theme) getArguments().getSerializable("theme_key");
        return new AlertDialogBuilder(getContext())
                .setMessage(getString(R.string.delete_theme_message, theme.getName()))
                .setPositiveButton(2131886559, new DeleteThemeClickListener(this, theme))
                .setNegativeButton(R.string.cancel, null).create();
    }
}
