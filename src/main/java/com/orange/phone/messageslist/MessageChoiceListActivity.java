/*
 * Abstract activity that shows a list of messages supplied by a subclass and lets the user pick
 * one, edit or add texts through a dialog, or check several for deletion. It runs in one of three
 * modes (VIEW, MODIFY, DELETE), and every mode change goes through setMode, whose refreshUi
 * redraws the footer buttons, the header and every row of the MessageChoiceListAdapter. The
 * adapter reads the mode back through getMode and calls selectItem or editItem when a row is
 * clicked. The subclass owns the message list, the current selection and any persistence, all
 * reached through the abstract hooks.
 */
package com.orange.phone.messageslist;

import app.dialog2.AlertDialogBuilder;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.util.ThemedContextUtils;

import java.util.List;

import messages.Message;

@SuppressWarnings({"CallToPrintStackTrace", "UnknownNullness"})
public abstract class MessageChoiceListActivity extends ODActivity {
    // Overflow menu created in setupOptionsMenu, and only when the activity has a support action
    // bar.
    private PopupMenu popupMenu;
    // Row adapter over the list returned by getMessages; setupList replaces it, which also happens
    // when the view menu item is chosen.
    private MessageChoiceListAdapter adapter;

    public enum Mode {
        VIEW,
        MODIFY,
        DELETE
    }

    // Current interaction mode; onCreate sets it to VIEW, and the adapter reads it when binding
    // rows and handling clicks.
    private Mode mode;

    protected abstract boolean canDelete();
    protected abstract boolean canModify();
    protected abstract boolean canView();
    // The adapter keeps the list returned when setupList ran, while editItem and applyEdit call
    // this again and append to the result, so new items only show up in the rows if the same list
    // object is returned each time.
    protected abstract List getMessages();
    protected abstract int getTitleResId();
    // Upper bound on the item count; in VIEW mode refreshUi disables the add button once the list
    // size reaches it.
    protected abstract int getMaxCount();
    protected abstract String getHeaderText();
    protected abstract String getModifyDialogTitle();
    protected abstract String getViewDialogTitle();
    protected abstract String getDeleteLabel();
    protected abstract String getModifyLabel();
    protected abstract String getViewLabel();
    protected abstract void onItemCommitted(boolean isNew);
    // Receives a list position from selectItem, or -1 to clear; the adapter compares its selected
    // id against Message ids, so the two agree only where ids equal positions.
    protected abstract void setSelectedPosition(int id);
    public abstract void clearCurrentSelection();
    public abstract Message getSelectedMessage();
    protected abstract void clearSelection();
    public abstract boolean isSelectionActive();
    // Receives the adapter's checked Message ids (Integers), not list positions.
    protected abstract void deleteMessages(List ids);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_message_choice_list);

        // The list must exist before setupOptionsMenu, because updateMenuItems reads the adapter's
        // item count, and the toolbar must exist before it too, because the overflow button lives
        // in the toolbar's custom view.
        setupList();
        setupToolbar();
        setupOptionsMenu();
        // Set before onResume runs refreshUi, which switches on the mode.
        mode = Mode.VIEW;

        findViewById(R.id.message_list_cancel_bt).setOnClickListener(this::onCancelClicked);
        findViewById(R.id.message_list_delete_bt).setOnClickListener(this::onDeleteClicked);
        findViewById(R.id.message_list_add_bt).setOnClickListener(this::onAddClicked);
    }

    @Override
    protected void onResume() {
        // Re-syncs the adapter's highlight with the subclass selection each time the screen comes
        // back, using -1 when nothing is selected, then redraws.
        Message msg = getSelectedMessage();

        if (msg==null) {
            adapter.setSelectedId(-1);
        } else {
            adapter.setSelectedId(msg.getId());
        }
        refreshUi();
        super.onResume();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        refreshUi();
    }

    public Mode getMode() {
        return mode;
    }

    private void setupOptionsMenu() {
        ContextThemeWrapper wrapper = ThemedContextUtils.createThemedContext(this, R.style.Theme_ODPopupMenu, R.style.Theme_ODPopupMenuTheme);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ImageButton overflowBtn = actionBar.getCustomView().findViewById(R.id.overflow_bt);
            popupMenu = new PopupMenu(wrapper, overflowBtn);
            popupMenu.inflate(R.menu.choice_list_menu);

            updateMenuItems();
            popupMenu.setOnMenuItemClickListener(this::onMenuItemSelected);
            overflowBtn.setOnClickListener(this::onOverflowClicked);
        }
    }

    private void onOverflowClicked(View v) {
        popupMenu.show();
    }

    private void onAddClicked(View view) {
        // Passing the list size asks editItem for a new entry; for example, with 3 messages, id 3
        // opens an empty dialog and a confirmed text is appended. refreshUi runs at once, while
        // the dialog is still open.
        editItem(getMessages().size());
        refreshUi();
        updateMenuItems();
    }

    // If the current selection is among the checked ids it is cleared first, so neither the
    // subclass nor the adapter keeps pointing at a deleted message; the mode returns to VIEW even
    // when nothing was checked.
    private void onDeleteClicked(View view) {
        Message msg = getSelectedMessage();
        List checked = adapter.getCheckedIds();

        if (checked.size()>0) {
            if ((msg!=null) && checked.contains(msg.getId())) {
                clearCurrentSelection();
                adapter.setSelectedId(-1);
            }

            deleteMessages(checked);
            adapter.clearChecked();
            updateMenuItems();
        }

        setMode(Mode.VIEW);
    }

    // Clears the selection in both places the activity keeps it: the subclass and the adapter
    // highlight.
    private void onCancelClicked(View view) {
        clearCurrentSelection();
        adapter.setSelectedId(-1);
        refreshUi();
    }

    private void setupList() {
        adapter = new MessageChoiceListAdapter(this, getMessages());
        RecyclerView list = findViewById(R.id.recycler_list);
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setToolbarBackground(ThemedContextUtils.getContextThemedColor(this, R.color.white_background));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setElevation(getResources().getDimension(R.dimen.actionbar_elevation));

        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View toolbarView = inflater.inflate(R.layout.actionbar_simple_with_title, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(toolbarView, params);
        actionBar.setDisplayShowCustomEnabled(true);
        TextView title = toolbarView.findViewById(R.id.text_title);
        title.setText(getString(getTitleResId()));
        toolbarView.findViewById(R.id.btn_back).setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    private boolean onMenuItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.item_modify) {
            setMode(Mode.MODIFY);
            return true;
        } else if (itemId == R.id.item_view) {
            setMode(Mode.VIEW);
            clearSelection();
            setSelectedPosition(-1);
            setupList();
            updateMenuItems();
            return true;
        } else if(itemId == R.id.item_delete) {
            setMode(Mode.DELETE);
            return true;
        }

        return false;
    }

    // The list position is used both as the subclass position and as the adapter's selected id.
    void selectItem(int id) {
        setSelectedPosition(id);
        adapter.setSelectedId(id);
        refreshUi();
    }

    // Valid ids run from 0 to the list size inclusive, and the size itself means a new item; an
    // out-of-range id returns without a dialog.
    void editItem(int id) {
        List list = getMessages();

        if ((id<0) || (id>list.size())) {
            new StringBuilder().append("Could not modify list at position ").append(id);
            return;
        }

        String selectedText;
        boolean isNew;

        if (id==list.size()){
            selectedText = "";
            isNew = true;
        } else {
            selectedText = ((Message) list.get(id)).getText();
            isNew = false;
        }

        // The dialog's input callback writes into this detached copy, so the stored message
        // changes only in applyEdit when OK is pressed.
        Message msg = new Message(id, selectedText);

        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        String dialogTitle;

        // VIEW mode (reached from the add button) uses the view title; MODIFY uses the modify
        // title.
        if (mode==Mode.VIEW) {
            dialogTitle = getViewDialogTitle();
        } else {
            dialogTitle = getModifyDialogTitle();
        }

        builder.setTitle(dialogTitle)
                .setInput(selectedText, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, msg::setText, null)
                .setMaxLength(300)
                .setPositiveButton(android.R.string.ok, () -> applyEdit(msg, isNew, list, id))
                .setNegativeButton(android.R.string.cancel, null);
        builder.create().show();

    }

    // Empty text is discarded for both new and existing items, but the mode still returns to VIEW.
    // A new item is appended with an id equal to its position, and the menu is refreshed because
    // modify and delete depend on a non-empty list; an existing item only has its text replaced.
    private void applyEdit(Message msg, boolean isNew, List messages, int id) {
        String newString = msg.getText();

        if (!TextUtils.isEmpty(newString)) {
            if (isNew) {
                messages.add(msg);
                updateMenuItems();
            } else {
                ((Message)messages.get(id)).setText(newString);
            }
            onItemCommitted(isNew);
        }

        setMode(Mode.VIEW);
    }

    // Modify and delete are shown only when the subclass allows them and the list is non-empty;
    // view is made visible when canView is true and is otherwise left as inflated. The overflow
    // button is hidden when none of the three checks passed.
    @SuppressLint("RestrictedApi")
    private void updateMenuItems() {
        Menu menu = popupMenu.getMenu();
        MenuItem item;
        int itemCount = adapter.getItemCount();

        boolean displayPopup = false;

        item = menu.findItem(R.id.item_modify);
        if (canModify() && itemCount>0) {
            displayPopup = true;
            item.setTitle(getModifyLabel());
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        item = menu.findItem(R.id.item_delete);
        if (canDelete() && itemCount>0) {
            displayPopup = true;
            item.setTitle(getDeleteLabel());
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }

        if (canView()) {
            displayPopup = true;
            item = menu.findItem(R.id.item_view);
            item.setTitle(getViewLabel());
            item.setVisible(true);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ImageButton overflowBtn = actionBar.getCustomView().findViewById(R.id.overflow_bt);

            overflowBtn.setVisibility(displayPopup ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves MODIFY or DELETE, and only in VIEW does it close the activity.
        if ((mode==Mode.MODIFY) || (mode==Mode.DELETE)) {
            setMode(Mode.VIEW);
        } else {
            super.onBackPressed();
        }
    }

    // In MODIFY and DELETE the add button is hidden, cancel is disabled and the header is dimmed
    // to 0.4 alpha; only DELETE shows the delete button. In VIEW, add stays enabled while size <
    // max; for example, with max 5, four items keep it enabled and five dim it.
    protected void refreshUi() {
        TextView title = this.findViewById(R.id.message_list_header_title_tv);
        ImageView titleImg = this.findViewById(R.id.message_list_header_arrow_iv);
        View addBtn = this.findViewById(R.id.message_list_add_bt);

        switch (mode) {
            case MODIFY:
                addBtn.setVisibility(View.GONE);
                this.findViewById(R.id.message_list_delete_bt).setVisibility(View.GONE);
                this.findViewById(R.id.message_list_cancel_bt).setEnabled(false);
                title.setAlpha(0.4f);
                titleImg.setAlpha(0.4f);
                break;
            case DELETE:
                addBtn.setVisibility(View.GONE);
                this.findViewById(R.id.message_list_delete_bt).setVisibility(View.VISIBLE);
                this.findViewById(R.id.message_list_cancel_bt).setEnabled(false);
                title.setAlpha(0.4f);
                titleImg.setAlpha(0.4f);
                break;
            default:
                addBtn.setVisibility(View.VISIBLE);
                int itemCount = this.getMessages().size();

                if (itemCount < this.getMaxCount()) {
                    addBtn.setEnabled(true);
                    addBtn.setAlpha(1f);
                } else {
                    addBtn.setEnabled(false);
                    addBtn.setAlpha(0.4f);
                }

                this.findViewById(R.id.message_list_delete_bt).setVisibility(View.GONE);
                this.findViewById(R.id.message_list_cancel_bt).setEnabled(true);
                title.setAlpha(1f);
                titleImg.setAlpha(1f);
                break;
        }

        title.setText(getHeaderText());

        ContextWrapper context = ThemedContextUtils.unwrapThemedContext(this);

        // While a selection is active the header turns turquoise and shows the arrow.
        if (isSelectionActive()) {
            title.setTextColor(context.getColor(R.color.turquoise_color));
            titleImg.setVisibility(View.VISIBLE);
            titleImg.setColorFilter(context.getColor(R.color.turquoise_color));
        } else {
            title.setTextColor(context.getColor(R.color.black_text_2));
            titleImg.setVisibility(View.GONE);
        }

        // Rebinds every row so the adapter picks up the new mode and selected id.
        adapter.notifyDataSetChanged();
    }
}
