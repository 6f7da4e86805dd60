/*
 * Puts a single custom view into the support action bar and shows one of its four bars at a time,
 * one for each Mode. showBar is the only place that changes mode and visibility together. The
 * enter and exit methods move between modes and report to the ActionBarListener. Delete mode holds
 * the caller's callback only while it lasts. A tip bubble anchored to the overflow button is
 * dismissed on every mode change and on destroy. refresh from ActionBarHost is not implemented
 * here and is left to subclasses.
 */
package com.orange.phone.actionbar;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.orange.phone.R;
import com.orange.phone.speeddial.RemoveModeLayout;
import com.orange.phone.widget.BubblePopup;

/**
 * The main screen's action bar: one custom view holding a bar per mode. Normal mode has the search
 * box and the overflow button, search mode the search field, delete mode the selection actions and
 * remove mode the drop target for speed dial entries.
 */
public abstract class ActionBarController implements ActionBarHost {

    public enum Mode {
        NORMAL, SEARCH, DELETE, REMOVE
    }

    protected final Activity activity;
    protected final ActionBarListener listener;
    protected final View root;
    private final View normalModeBar;
    private final ActionBarSearchModeLayout searchModeLayout;
    private final View deleteModeBar;
    private final TextView deleteModeCount;
    private final RemoveModeLayout removeModeLayout;
    private final View overflowButton;
    private final View menuBadge;
    private ActionBarDeleteModeCallback deleteModeCallback;
    private BubblePopup tip;
    /**
     * Starts in NORMAL, matching the showBar call at the end of the constructor.
     */
    private Mode mode = Mode.NORMAL;

    private static final int TIP_DURATION_MS = 5000;

    protected ActionBarController(Activity activity, ActionBarListener listener, ActionBar actionBar) {
        this.activity = activity;
        this.listener = listener;
        // The view is inflated with no parent, so the MATCH_PARENT layout params are supplied when
        // it is set as the custom view.
        root = LayoutInflater.from(actionBar.getThemedContext()).inflate(R.layout.main_action_bar, null);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(root, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));

        normalModeBar = root.findViewById(R.id.normal_mode_bar);
        // The bar switches to search mode before the listener hears of the tap, so the listener
        // already sees Mode.SEARCH.
        root.findViewById(R.id.search_box).setOnClickListener(view -> {
            enterSearchMode();
            listener.onSearchBoxTapped();
        });
        overflowButton = root.findViewById(R.id.overflow_button);
        overflowButton.setOnClickListener(view -> listener.onOverflowMenuClicked());
        menuBadge = root.findViewById(R.id.menu_badge);

        searchModeLayout = root.findViewById(R.id.action_bar_search_mode_layout);
        searchModeLayout.setListener(new SearchModeListener() {
            @Override
            public void onQueryChanged(String query) {
                listener.onSearchTextChanged(query);
            }

            @Override
            public void onQuerySubmitted(String query) {
                listener.onSearchQueryUpdated(query);
            }

            @Override
            public void onSearchViewClicked() {
                listener.onSearchBoxTapped();
            }

            @Override
            public void onSearchCancelled() {
                listener.onSearchDismissed();
            }
        });

        deleteModeBar = root.findViewById(R.id.delete_mode_bar);
        deleteModeCount = root.findViewById(R.id.delete_mode_count);
        root.findViewById(R.id.delete_mode_cancel).setOnClickListener(view -> {
            // The callback is copied first because exitDeleteMode sets the field to null. It is
            // then called after the bar is back in normal mode and onNormalModeRestored has fired.
            ActionBarDeleteModeCallback callback = deleteModeCallback;
            exitDeleteMode();
            if (callback != null) {
                callback.onSelectAll();
            }
        });
        root.findViewById(R.id.delete_mode_select_all).setOnClickListener(view -> {
            if (deleteModeCallback != null) {
                deleteModeCallback.onDeleteSelected();
            }
        });
        root.findViewById(R.id.delete_mode_delete).setOnClickListener(view -> {
            if (deleteModeCallback != null) {
                deleteModeCallback.onCancelClicked();
            }
        });

        removeModeLayout = root.findViewById(R.id.remove_mode_layout);
        showBar(Mode.NORMAL);
    }

    /**
     * Keeps exactly one bar visible: showBar(Mode.SEARCH), for example, shows only the search
     * layout and hides the other three.
     */
    private void showBar(Mode newMode) {
        mode = newMode;
        normalModeBar.setVisibility(newMode == Mode.NORMAL ? View.VISIBLE : View.GONE);
        searchModeLayout.setVisibility(newMode == Mode.SEARCH ? View.VISIBLE : View.GONE);
        deleteModeBar.setVisibility(newMode == Mode.DELETE ? View.VISIBLE : View.GONE);
        removeModeLayout.setVisibility(newMode == Mode.REMOVE ? View.VISIBLE : View.GONE);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void enterNormalMode() {
        // This is read before showBar overwrites mode, so the listener hears of a restore only
        // when the bar leaves another mode. Calling it while already in normal mode sends nothing.
        boolean restored = mode != Mode.NORMAL;
        showBar(Mode.NORMAL);
        if (restored) {
            listener.onNormalModeRestored();
        }
    }

    @Override
    public void enterSearchMode() {
        // The tip hangs from the overflow button of the normal bar, which is about to be hidden.
        dismissTip();
        showBar(Mode.SEARCH);
        // Focus is given first, because the keyboard is requested for that view.
        searchModeLayout.getSearchView().requestFocus();
        ActionBarSearchModeLayout.showKeyboard(searchModeLayout.getSearchView());
    }

    @Override
    public void onSearchUiExited() {
        // Leaves search mode only. A call made while in delete or remove mode changes nothing.
        if (mode == Mode.SEARCH) {
            enterNormalMode();
        }
    }

    @Override
    public void clearSearchFocus() {
        searchModeLayout.getSearchView().clearFocus();
        ActionBarSearchModeLayout.hideKeyboard(searchModeLayout.getSearchView());
    }

    @Override
    public ActionBarSearchModeLayout getSearchModeLayout() {
        return searchModeLayout;
    }

    @Override
    public RemoveModeLayout enterRemoveMode() {
        dismissTip();
        showBar(Mode.REMOVE);
        listener.onRemoveModeStarted();
        // Returned so the caller can use the drop target it has just made visible.
        return removeModeLayout;
    }

    @Override
    public void exitRemoveMode() {
        if (mode == Mode.REMOVE) {
            enterNormalMode();
        }
    }

    @Override
    public void setDeleteModeCallback(ActionBarDeleteModeCallback callback) {
        // A second call while already in delete mode only swaps the callback. The bar is shown and
        // the tip dismissed only on entry.
        deleteModeCallback = callback;
        if (mode != Mode.DELETE) {
            dismissTip();
            showBar(Mode.DELETE);
        }
    }

    @Override
    public ActionBarDeleteModeCallback getDeleteModeCallback() {
        return deleteModeCallback;
    }

    @Override
    public void setSelectedCount(int count) {
        // count is both the plural quantity and the format argument: 3, for example, picks the
        // plural form for 3 and puts 3 into it.
        deleteModeCount.setText(activity.getResources().getQuantityString(
                R.plurals.action_bar_selected_count, count, count));
    }

    @Override
    public void exitDeleteMode() {
        // Cleared even when not in delete mode, so later taps on the delete bar's buttons find no
        // callback and do nothing.
        deleteModeCallback = null;
        if (mode == Mode.DELETE) {
            enterNormalMode();
        }
    }

    @Override
    public void updateNormalMode(boolean showTip, boolean animate, String text) {
        // Any earlier tip goes first, so at most one bubble exists at a time.
        dismissTip();
        // A tip is shown only in normal mode and never for a finishing activity.
        if (showTip && mode == Mode.NORMAL && !activity.isFinishing()) {
            tip = new BubblePopup(activity, overflowButton, text,
                    root.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
            tip.showFor(TIP_DURATION_MS);
        }
    }

    @Override
    public void updateMenuVisibility(boolean showBadge) {
        menuBadge.setVisibility(showBadge ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getOverflowAnchor() {
        return overflowButton;
    }

    @Override
    public void destroy() {
        dismissTip();
    }

    /**
     * Nulling the field makes repeated calls, such as from a mode change and then destroy,
     * harmless.
     */
    private void dismissTip() {
        if (tip != null) {
            tip.dismiss();
            tip = null;
        }
    }
}
