/*
 * Extends the apply-theme dialog with a list of sphere ids: the static show method stores theme
 * and ids as arguments, onCreateDialog reads the ids before reusing the parent's dialog, and the
 * overridden click and cancel handlers report both to an ApplyThemeWithSpheresListener. Because
 * the parent's onAttach runs first, the host must implement ApplyThemeListener as well.
 */
package app.theme.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.orange.phone.themes.activity.Theme;

import java.util.ArrayList;

/**
 * DialogFragment used to apply a theme to several spheres
 */
public class ApplyThemeWithSpheresDialogFragment extends ApplyThemeDialogFragment {
    /**
     * Set in onCreateDialog; null until then, and passed unchanged to the listener.
     */
    private ArrayList spheres;
    private static String SPHERES_IDS_KEY = "SPHERES_IDS";

    /**
     * Show the dialog to apply a theme to several spheres
     *
     * @param theme           To apply Do not instantiate this class directly
     */
    public static void showApplyThemeWithSpheresDialog(FragmentManager fragmentManager, Theme theme, ArrayList spheresIds) {
        DialogFragment dialog = new ApplyThemeWithSpheresDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("theme_key", theme);
        args.putSerializable(SPHERES_IDS_KEY, spheresIds);
        dialog.setArguments(args);
        dialog.show(fragmentManager, "applyThemeDialog");
    }

    /**
     * @param context must be an {link ApplyThemeWithSpheresListener} to catch on apply confirmation *
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ApplyThemeWithSpheresListener)) {
            throw new ClassCastException(context.toString() + " must implement ApplyThemeWithSeveralSpheresListener");
        }
    }

    /**
     * super.onCancel also calls onApplyThemeCancelled on the same host, so one cancel reaches both
     * listener interfaces.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        ((ApplyThemeWithSpheresListener) getActivity()).onApplyThemeWithSpheresCancelled(theme, spheres);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        spheres = (ArrayList) getArguments().getSerializable(SPHERES_IDS_KEY);
        // The parent then fills theme and builds the dialog whose buttons reach the overridden
        // handlers below.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected void onPositiveClick() {
        ((ApplyThemeWithSpheresListener) getActivity()).onApplyThemeWithSpheresConfirmed(theme, spheres);
    }

    @Override
    protected void onNegativeClick() {
        ((ApplyThemeWithSpheresListener) getActivity()).onApplyThemeWithSpheresCancelled(theme, spheres);
    }
}
