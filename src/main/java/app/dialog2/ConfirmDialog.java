/*
 * An AlertDialog with its own layout, inflated from layoutResId in onCreate. It shows optional
 * parts (title, subtitle, message, text input, item lists, a checkbox and two buttons) by filling
 * views found by id and making them visible. Other classes in the package set these parts through
 * the static accessors at the end. The positive button dismisses the dialog, then reports the
 * input text, the single-choice index or the multi-select rows, then runs its own callback. The
 * dialog is always its own dismiss listener: it saves the checkbox state to SharedPreferences,
 * then forwards to the caller's listener. dismissSilently skips both steps, and any dismiss
 * cancels pending delayed dismissals.
 */
package app.dialog2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import strings.IdRes;

import com.orange.phone.widget.FlatButton;

import java.util.List;

@SuppressWarnings("deprecation")
public class ConfirmDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    private static final String logTag = ConfirmDialog.class.getSimpleName();

    /**
     * Set by showInput; given the input field's text when the positive button is clicked.
     */
    private TextInputCallback textCallback;
    /**
     * Set by showSingleChoiceList; given getSelectedIndex on the positive click, which is -1 if no
     * row was picked.
     */
    private SingleChoiceListener itemCallback;
    private ListSelectionCallback listCallback;
    private CheckBox checkBox;
    /**
     * Null selects the default SharedPreferences file, both here and in the static pref helpers.
     */
    private String prefsName;
    private String prefsKey;
    private int layoutResId;
    private LinearLayout containerLayout;
    private View customView;
    private EditText inputField;
    /**
     * Read only when a list is built, so setMultiSelect affects only lists added after it.
     */
    private boolean multiSelect = false;
    /**
     * The caller's dismiss listener; the listener actually registered with the dialog is always
     * this, see setOnDismissListener.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Set by dismissSilently; nothing in this class clears it.
     */
    private boolean dismissBlocked;
    /**
     * Created lazily by dismissDelayed and dropped by dismiss or dismissWith, so pending posts can
     * be cancelled.
     */
    private Handler handler;
    /**
     * The most recently shown list; the positive click reads its adapter.
     */
    private ListView listView;

    ConfirmDialog(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    ConfirmDialog(Context context, int layoutResId, int themeResId) {
        super(context, themeResId);
        this.layoutResId = layoutResId;
    }

    /**
     * Runs from the show listener set by applyColorOnShow, when the layout's views exist. The
     * second argument goes straight to setTextColor as a color value.
     */
    private void applyTextColor(int textId, int resId, DialogInterface dialogInterface) {
        TextView textView = findViewById(textId);
        textView.setTextColor(resId);
    }

    /**
     * A null prefsName reads the default file; a missing key reads as false.
     */
    public static boolean readBooleanPref(Context context, String prefsName, String key) {
        SharedPreferences prefs;
        if (prefsName == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        } else {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        return prefs.getBoolean(key, false);
    }

    /**
     * Runs from a delayed post. The listener goes through the overridden setOnDismissListener, so
     * it runs after the checkbox is saved. If the dialog is no longer showing, nothing is
     * dismissed and the listener is not set, but handler is cleared either way.
     */
    private void dismissWith(DialogInterface.OnDismissListener dismissListener) {
        if (isShowing()) {
            try {
                if (dismissListener != null) {
                    setOnDismissListener(dismissListener);
                }
                dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
        handler = null;
    }

    /**
     * Any row tap enables the positive button, whatever the index.
     */
    private void enablePositiveOnSelect(int index) {
        setPositiveEnabled(true);
    }

    /**
     * Dismisses before reporting, so the listener runs while the dialog is closing.
     */
    private void onItemChosen(IndexListener indexListener, int index) {
        dismiss();
        if (indexListener != null) {
            indexListener.onIndexSelected(index);
        }
    }

    /**
     * An IllegalArgumentException from dismiss is ignored so the callback still runs.
     */
    private void onNegativeClick(ClickCallback clickCallback, View view) {
        try {
            dismiss();
        } catch (IllegalArgumentException ignored) {
        }
        if (clickCallback != null) {
            clickCallback.onClick();
        }
    }

    /**
     * Order: dismiss, then input text, then the single-choice index, then the multi-select rows,
     * and the button's own callback last.
     */
    private void onPositiveClick(ClickCallback clickCallback, View view) {
        try {
            dismiss();
        } catch (IllegalArgumentException ignored) {
        }
        // Each report needs both its callback and its view, so a dialog without an input field or
        // a list skips that report.
        if (textCallback != null && inputField != null) {
            textCallback.onTextEntered(inputField.getText().toString());
        }
        if (itemCallback != null && listView != null) {
            // The cast holds because each list helper here installs a ChoiceListAdapter.
            itemCallback.onChoiceSelected(((ChoiceListAdapter) listView.getAdapter()).getSelectedIndex());
        }
        if (listCallback != null && listView != null) {
            listCallback.onItemsSelected(((ChoiceListAdapter) listView.getAdapter()).getRowItems());
        }
        if (clickCallback != null) {
            clickCallback.onClick();
        }
    }

    private void showInput(CharSequence text, int inputType,
            TextInputCallback callback,
            TextWatcher watcher) {
        inputField = (EditText) findViewById(IdRes.dialogInput);
        inputField.setInputType(inputType);
        // Appending after any current content leaves the cursor at the end of the text.
        inputField.append(text);
        inputField.setVisibility(View.VISIBLE);
        // Clearing these window flags lets the dialog take focus and soft input, so the keyboard
        // can show for the field.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Resizes the window rather than letting the keyboard cover the field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager keyboard = (InputMethodManager)
                inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(inputField, 0);
        inputField.requestFocus();
        textCallback = callback;
        if (watcher != null) {
            inputField.addTextChangedListener(watcher);
        }
    }

    private void showInputWithHint(CharSequence text, CharSequence hint, int inputType,
            TextInputCallback listener,
            TextWatcher watcher) {
        showInput(text, inputType, listener, watcher);
        // Set after showInput because inputField is assigned there.
        inputField.setHint(hint);
    }

    /**
     * Simple-item rows: a tap dismisses the dialog and reports the index at once, without using
     * the positive button.
     */
    private void showItemList(List rowItems, IndexListener indexCallback) {
        listView = (ListView) findViewById(IdRes.dialogList);
        listView.setFocusable(false);
        listView.setItemsCanFocus(true);
        listView.setAdapter(new ChoiceListAdapter(rowItems, multiSelect, index -> ConfirmDialog.this.onItemChosen(indexCallback, index)));
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Checkbox rows with no per-tap callback; the chosen rows are only reported by the positive
     * click through listCallback.
     */
    private void showMultiSelectList(List rowItems, ListSelectionCallback listCallback, Integer tintColor) {
        listView = (ListView) findViewById(IdRes.dialogList);
        listView.setFocusable(false);
        listView.setItemsCanFocus(true);
        listView.setAdapter(new ChoiceListAdapter(rowItems, false, tintColor, multiSelect));
        listView.setVisibility(View.VISIBLE);
        this.listCallback = listCallback;
    }

    private void setNegativeButton(CharSequence text, ClickCallback clickCallback) {
        FlatButton button = (FlatButton) findViewById(IdRes.negativeButton);
        // toUpperCase without arguments uses the default locale.
        button.setText(text.toString().toUpperCase());
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> ConfirmDialog.this.onNegativeClick(clickCallback, view));
        // Each button adds its own layout listener, so with both buttons two listeners are added;
        // each one removes itself after its first pass.
        attachLayoutListener();
    }

    private void setPositiveButton(CharSequence text, ClickCallback clickCallback) {
        FlatButton button = (FlatButton) findViewById(IdRes.positiveButton);
        button.setText(text.toString().toUpperCase());
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(view -> ConfirmDialog.this.onPositiveClick(clickCallback, view));
        attachLayoutListener();
    }

    /**
     * apply() queues the write and returns before it reaches storage.
     */
    public static void writeBooleanPref(Context context, String prefsName, String key, boolean value) {
        SharedPreferences.Editor prefs;
        if (prefsName == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
        } else {
            prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        }
        prefs.putBoolean(key, value).apply();
    }

    private void setCustomView(View view) {
        customView = view;
    }

    private void showMessage(CharSequence message) {
        TextView textView = (TextView) findViewById(IdRes.dialogMessage);
        textView.setText(message);
        textView.setVisibility(View.VISIBLE);
    }

    private void setMessageClickListener(View.OnClickListener listener) {
        TextView view = (TextView) findViewById(IdRes.dialogMessage);
        view.setOnClickListener(listener);
    }

    /**
     * Needs showInput to have run first, or inputField is null.
     */
    private void setSingleLine() {
        inputField.setSingleLine();
    }

    /**
     * Radio rows: a tap only enables the positive button, and the index is reported on the
     * positive click. Nothing here disables the button first.
     */
    private void showSingleChoiceList(List rowItems, SingleChoiceListener itemCallback, Integer tintColor) {
        listView = (ListView) findViewById(IdRes.dialogList);
        listView.setFocusable(false);
        listView.setItemsCanFocus(true);
        listView.setAdapter(new ChoiceListAdapter(rowItems, true, tintColor, multiSelect, index -> ConfirmDialog.this.enablePositiveOnSelect(index)));
        listView.setVisibility(View.VISIBLE);
        this.itemCallback = itemCallback;
    }

    private void setSubtitle(CharSequence text) {
        TextView textView = (TextView) findViewById(IdRes.dialogSubtitle);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    private void setSubtitleClickListener(View.OnClickListener listener) {
        TextView view = (TextView) findViewById(IdRes.dialogSubtitle);
        view.setOnClickListener(listener);
    }

    /**
     * Replaces any earlier show listener; the color is applied once the dialog is shown.
     */
    private void applyColorOnShow(int textId, int resId) {
        setOnShowListener(dialogInterface -> ConfirmDialog.this.applyTextColor(textId, resId, dialogInterface));
    }

    private void attachLayoutListener() {
        containerLayout = (LinearLayout) findViewById(IdRes.buttonContainer);
        // Layouts without a button container skip the width adjustment.
        if (containerLayout != null) {
            containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DialogLayoutListener(this));
        }
    }

    protected void showCheckBox(String text, String prefsFileName, String prefsKey, boolean defaultCheckedValue) {
        checkBox = (CheckBox) findViewById(IdRes.dialogCheckBox);
        checkBox.setText(text);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(defaultCheckedValue);
        this.prefsName = prefsFileName;
        this.prefsKey = prefsKey;
        // Goes through the override: because the argument is this, a caller's listener set earlier
        // is kept.
        setOnDismissListener(this);
    }

    public View getCustomView() {
        return customView;
    }

    /**
     * Needs showCheckBox to have run first, or checkBox is null.
     */
    public boolean isCheckBoxChecked() {
        return checkBox.isChecked();
    }

    public void setMultiSelect(boolean isMultiSelect) {
        multiSelect = isMultiSelect;
    }

    /**
     * Replaces every existing filter with one length filter. Needs the input field to be shown; a
     * null length fails when it is unboxed.
     */
    public void setMaxLength(Integer length) {
        inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setPositiveEnabled(boolean isEnabled) {
        FlatButton button = (FlatButton) findViewById(IdRes.positiveButton);
        button.setEnabled(isEnabled);
        // A disabled button is dimmed to 40% opacity.
        button.setAlpha(isEnabled ? 1 : 0.4F);
    }

    public void showAndAnnounce() {
        super.show();
        TextView subTitleView = (TextView) findViewById(IdRes.dialogSubtitle);
        if (subTitleView != null) {
            // Reads the subtitle aloud for accessibility services once the dialog is visible.
            subTitleView.announceForAccessibility(subTitleView.getText());
        }
    }

    @Override
    public void dismiss() {
        // Removes pending delayed dismissals, so a queued dismissWith cannot run after this.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.dismiss();
    }

    public void dismissDelayed(long delayMillis) {
        dismissDelayed(delayMillis, null);
    }

    /**
     * Does nothing if the dialog is not showing. One handler is shared, so several posts can
     * queue, and the first dismiss cancels the rest.
     */
    public void dismissDelayed(long delayMillis, DialogInterface.OnDismissListener listener) {
        if (isShowing()) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(() -> ConfirmDialog.this.dismissWith(listener), delayMillis);
        }
    }

    public void dismissSilently() {
        dismissBlocked = true;
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById in the helpers depends on this inflation having run.
        setContentView(layoutResId);
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // A silent dismiss skips both saving the checkbox and the caller's listener.
        if (dismissBlocked) {
            return;
        }
        // checkBox is non-null only after showCheckBox; its current state is saved under prefsKey
        // through the application context.
        if (checkBox != null) {
            SharedPreferences.Editor prefs;
            if (prefsName == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit();
            } else {
                prefs = getContext().getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            }
            prefs.putBoolean(prefsKey, checkBox.isChecked()).apply();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Skipping this keeps a caller's listener when showCheckBox registers the dialog itself.
        // super always gets this, so onDismiss runs first and then forwards.
        if (listener != this) {
            dismissListener = listener;
        }
        super.setOnDismissListener(this);
    }

    @Override
    public void setTitle(CharSequence text) {
        // Writes to the layout's own title view, not to AlertDialog's built-in title, and makes it
        // visible.
        TextView textView = (TextView) findViewById(IdRes.dialogTitle);
        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    // Accessors used by the other classes of this package (layout listener, dialog builder).
    static LinearLayout getContainerLayout(ConfirmDialog dialog) {
        return dialog.containerLayout;
    }

    static int getLayoutResId(ConfirmDialog dialog) {
        return dialog.layoutResId;
    }

    /**
     * layoutResId is read only in onCreate, so a change after creation does not re-inflate the
     * layout.
     */
    static void setLayoutResId(ConfirmDialog dialog, int layoutResId) {
        dialog.layoutResId = layoutResId;
    }

    static void colorTextOnShow(ConfirmDialog dialog, int textId, int resId) {
        dialog.applyColorOnShow(textId, resId);
    }

    static void assignCustomView(ConfirmDialog dialog, View view) {
        dialog.setCustomView(view);
    }

    static void addInputWithHint(ConfirmDialog dialog, CharSequence text, CharSequence hint, int inputType,
            TextInputCallback listener, TextWatcher watcher) {
        dialog.showInputWithHint(text, hint, inputType, listener, watcher);
    }

    static void makeInputSingleLine(ConfirmDialog dialog) {
        dialog.setSingleLine();
    }

    static void addItemList(ConfirmDialog dialog, List rowItems, IndexListener indexCallback) {
        dialog.showItemList(rowItems, indexCallback);
    }

    static void addMultiSelectList(ConfirmDialog dialog, List rowItems, ListSelectionCallback listCallback, Integer tintColor) {
        dialog.showMultiSelectList(rowItems, listCallback, tintColor);
    }

    static void addNegativeButton(ConfirmDialog dialog, CharSequence text, ClickCallback clickCallback) {
        dialog.setNegativeButton(text, clickCallback);
    }

    static void addPositiveButton(ConfirmDialog dialog, CharSequence text, ClickCallback clickCallback) {
        dialog.setPositiveButton(text, clickCallback);
    }

    static void putMessage(ConfirmDialog dialog, CharSequence message) {
        dialog.showMessage(message);
    }

    static void putMessageClickListener(ConfirmDialog dialog, View.OnClickListener listener) {
        dialog.setMessageClickListener(listener);
    }

    static void addSingleChoiceList(ConfirmDialog dialog, List rowItems, SingleChoiceListener itemCallback, Integer tintColor) {
        dialog.showSingleChoiceList(rowItems, itemCallback, tintColor);
    }

    static void putSubtitle(ConfirmDialog dialog, CharSequence text) {
        dialog.setSubtitle(text);
    }

    static void putSubtitleClickListener(ConfirmDialog dialog, View.OnClickListener listener) {
        dialog.setSubtitleClickListener(listener);
    }
}
