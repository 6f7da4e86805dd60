/*
 * Setters only store values and return this for chaining; nothing reaches the dialog until
 * create(). create() then applies the stored values in a fixed order, and that order matters: the
 * negative button goes in before the positive one, and the single-choice list comes after the
 * positive button. Several methods only forward to another setter (setTitleText, showInput,
 * setDontAskAgainKey, setColoredPositiveButton, setCancelListener, build). Resource-id setters
 * resolve their text through the context at the moment they are called. Every call to create()
 * builds a new dialog from the same stored values.
 */
package app.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.view.View;

import com.orange.phone.R;

import strings.IdRes;
import strings.LayoutRes;

import java.util.List;

/**
 * Collects a ConfirmDialog's title, texts, list, input, check box and buttons; create() makes the
 * dialog, which sets its layout, and then fills the layout's views. A text or list that is not
 * set keeps its view hidden.
 */
public class AlertDialogBuilder {

    private final Context context;
    private int layoutResId = LayoutRes.confirmDialog;
    private final int themeResId;
    private CharSequence title;
    private CharSequence subtitle;
    private CharSequence message;
    private View.OnClickListener subtitleClickListener;
    private View.OnClickListener messageClickListener;
    private CharSequence positiveText;
    private ClickCallback positiveCallback;
    /**
     * The boxed fields positiveColor, dismissOnTouchOutside, inputType and maxLength use null to
     * mean "not set", and create() then leaves the dialog's own default in place.
     */
    private Integer positiveColor;
    private CharSequence negativeText;
    private ClickCallback negativeCallback;
    /**
     * Dialogs can be cancelled unless setCancelable says otherwise.
     */
    private boolean cancelable = true;
    private DialogInterface.OnCancelListener cancelListener;
    private Boolean dismissOnTouchOutside;
    /**
     * The lists are raw. Their row types are only checked when the rows are used, for example by
     * the cast to ChoiceItem in hasSelection.
     */
    private List items;
    private IndexListener itemListener;
    private List choiceItems;
    private ListSelectionCallback choiceCallback;
    private List singleChoiceItems;
    private SingleChoiceListener singleChoiceListener;
    /**
     * A non-null input type is the one thing that makes create() add an input field.
     */
    private Integer inputType;
    private CharSequence inputText;
    private CharSequence inputHint;
    private TextInputCallback inputCallback;
    private TextWatcher inputWatcher;
    private Integer maxLength;
    private boolean singleLine;
    private String checkBoxText;
    private String checkBoxPrefsName;
    private String checkBoxKey;
    private boolean checkBoxChecked;
    private boolean layoutIsCustomView;

    public AlertDialogBuilder(Context context) {
        // Uses the confirm layout with theme 0, which keeps the default dialog theme.
        this(context, LayoutRes.confirmDialog, 0);
    }

    /**
     * A themeResId of 0 keeps the default dialog theme.
     */
    public AlertDialogBuilder(Context context, int layoutResId, int themeResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.themeResId = themeResId;
    }

    public AlertDialogBuilder setLayout(int layoutResId) {
        this.layoutResId = layoutResId;
        return this;
    }

    public AlertDialogBuilder setTitle(int titleResId) {
        // getText keeps any styling spans in the resource text.
        return setTitle(context.getText(titleResId));
    }

    public AlertDialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setTitleText(CharSequence title) {
        return setTitle(title);
    }

    /**
     * The message shown under the title, announced by ConfirmDialog.showAndAnnounce.
     */
    public AlertDialogBuilder setMessage(int messageResId) {
        return setMessage(context.getText(messageResId));
    }

    public AlertDialogBuilder setMessage(CharSequence message) {
        // Stored as the subtitle, which putSubtitle shows.
        this.subtitle = message;
        return this;
    }

    public AlertDialogBuilder setSubtitleClickListener(View.OnClickListener listener) {
        this.subtitleClickListener = listener;
        return this;
    }

    /**
     * The body text, shown below the message.
     */
    public AlertDialogBuilder setMessageRes(int messageResId) {
        // Stored as the body text, unlike setMessage, which fills the subtitle.
        return setMessageText(context.getText(messageResId));
    }

    public AlertDialogBuilder setMessageText(CharSequence message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setMessageClickListener(View.OnClickListener listener) {
        this.messageClickListener = listener;
        return this;
    }

    public AlertDialogBuilder setPositiveButton(int textResId, ClickCallback callback) {
        return setPositiveButton(context.getText(textResId), callback);
    }

    public AlertDialogBuilder setPositiveButton(CharSequence text, ClickCallback callback) {
        this.positiveText = text;
        this.positiveCallback = callback;
        return this;
    }

    /**
     * The button text gets the given color when the dialog is shown.
     */
    public AlertDialogBuilder setPositiveButton(int textResId, ClickCallback callback, int color) {
        // The color stays set even if a later setPositiveButton call without a color replaces the
        // text and callback.
        this.positiveColor = color;
        return setPositiveButton(textResId, callback);
    }

    public AlertDialogBuilder setColoredPositiveButton(int textResId, ClickCallback callback, int color) {
        return setPositiveButton(textResId, callback, color);
    }

    public AlertDialogBuilder setNegativeButton(int textResId, ClickCallback callback) {
        return setNegativeButton(context.getText(textResId), callback);
    }

    /**
     * A null text shows no negative button.
     */
    public AlertDialogBuilder setNegativeButton(CharSequence text, ClickCallback callback) {
        this.negativeText = text;
        this.negativeCallback = callback;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable, DialogInterface.OnCancelListener listener) {
        // The listener is kept even when cancelable is false.
        this.cancelListener = listener;
        return setCancelable(cancelable);
    }

    public AlertDialogBuilder setCancelListener(boolean cancelable, DialogInterface.OnCancelListener listener) {
        return setCancelable(cancelable, listener);
    }

    public AlertDialogBuilder setDismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
        return this;
    }

    /**
     * Rows are Strings or AccountItemBase; a click dismisses the dialog and reports the index.
     */
    public AlertDialogBuilder setItems(List items, IndexListener listener) {
        this.items = items;
        this.itemListener = listener;
        return this;
    }

    /**
     * ChoiceItem rows with check boxes; the positive button hands the rows, with their selected
     * flags, to the callback.
     */
    public AlertDialogBuilder setChoiceItems(List items, ListSelectionCallback callback) {
        this.choiceItems = items;
        this.choiceCallback = callback;
        return this;
    }

    /**
     * ChoiceItem rows with radio buttons; the positive button reports the checked index, and
     * stays disabled until a row is checked.
     */
    public AlertDialogBuilder setSingleChoiceItems(List items, SingleChoiceListener listener) {
        this.singleChoiceItems = items;
        this.singleChoiceListener = listener;
        return this;
    }

    /**
     * The positive button hands the input's text to the callback.
     */
    public AlertDialogBuilder setInput(CharSequence text, CharSequence hint, int inputType,
            TextInputCallback callback, TextWatcher watcher) {
        this.inputText = text;
        this.inputHint = hint;
        // The shorter overload passes a null hint.
        this.inputType = inputType;
        this.inputCallback = callback;
        this.inputWatcher = watcher;
        return this;
    }

    public AlertDialogBuilder setInput(CharSequence text, int inputType, TextInputCallback callback,
            TextWatcher watcher) {
        return setInput(text, null, inputType, callback, watcher);
    }

    public AlertDialogBuilder showInput(CharSequence text, int inputType, TextInputCallback callback,
            TextWatcher watcher) {
        return setInput(text, inputType, callback, watcher);
    }

    /**
     * The dialog's whole layout (see setLayout) is its custom view, for the caller to fill.
     */
    public AlertDialogBuilder customView() {
        this.layoutIsCustomView = true;
        return this;
    }

    public AlertDialogBuilder setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public AlertDialogBuilder setSingleLine() {
        this.singleLine = true;
        return this;
    }

    /**
     * On dismiss, the box's state is saved under key in the given preferences (the default ones
     * when prefsName is null); ConfirmDialog.readBooleanPref reads it back.
     */
    public AlertDialogBuilder setCheckBox(String text, String prefsName, String key, boolean checked) {
        this.checkBoxText = text;
        this.checkBoxPrefsName = prefsName;
        this.checkBoxKey = key;
        this.checkBoxChecked = checked;
        return this;
    }

    public AlertDialogBuilder setCheckBoxKey(String key) {
        // Uses the "don't show again" text, the default preferences and an unchecked box.
        return setCheckBox(context.getString(R.string.dialog_dont_show_again), null, key, false);
    }

    public AlertDialogBuilder setDontAskAgainKey(String key) {
        return setCheckBoxKey(key);
    }

    public ConfirmDialog create() {
        ConfirmDialog dialog = themeResId != 0
                ? new ConfirmDialog(context, layoutResId, themeResId)
                : new ConfirmDialog(context, layoutResId);
        // Creating the dialog sets its layout, so that its views can be filled.
        dialog.create();
        if (layoutIsCustomView) {
            // The content root itself serves as the custom view.
            ConfirmDialog.assignCustomView(dialog, dialog.findViewById(android.R.id.content));
        }
        if (title != null) {
            dialog.setTitle(title);
        }
        if (subtitle != null) {
            ConfirmDialog.putSubtitle(dialog, subtitle);
        }
        if (subtitleClickListener != null) {
            ConfirmDialog.putSubtitleClickListener(dialog, subtitleClickListener);
        }
        if (message != null) {
            ConfirmDialog.putMessage(dialog, message);
        }
        if (messageClickListener != null) {
            ConfirmDialog.putMessageClickListener(dialog, messageClickListener);
        }
        // maxLength and singleLine only apply when an input exists; setting them without an input
        // has no effect.
        if (inputType != null) {
            ConfirmDialog.addInputWithHint(dialog, inputText, inputHint, inputType, inputCallback, inputWatcher);
            if (maxLength != null) {
                dialog.setMaxLength(maxLength);
            }
            if (singleLine) {
                ConfirmDialog.makeInputSingleLine(dialog);
            }
        }
        if (items != null) {
            ConfirmDialog.addItemList(dialog, items, itemListener);
        }
        if (choiceItems != null) {
            ConfirmDialog.addMultiSelectList(dialog, choiceItems, choiceCallback, null);
        }
        // The check box appears only when a key is set; text on its own shows nothing.
        if (checkBoxKey != null) {
            dialog.showCheckBox(checkBoxText, checkBoxPrefsName, checkBoxKey, checkBoxChecked);
        }
        if (negativeText != null) {
            ConfirmDialog.addNegativeButton(dialog, negativeText, negativeCallback);
        }
        if (positiveText != null) {
            ConfirmDialog.addPositiveButton(dialog, positiveText, positiveCallback);
            if (positiveColor != null) {
                // colorTextOnShow puts off the coloring until the dialog is shown.
                ConfirmDialog.colorTextOnShow(dialog, IdRes.positiveButton, positiveColor);
            }
        }
        if (singleChoiceItems != null) {
            ConfirmDialog.addSingleChoiceList(dialog, singleChoiceItems, singleChoiceListener, null);
            // This comes after the positive button is added so that it has a button to act on. If
            // no row starts out selected, the button stays disabled until one is checked.
            dialog.setPositiveEnabled(hasSelection(singleChoiceItems));
        }
        // Always applied, so the default of true takes effect even when no setter was called.
        dialog.setCancelable(cancelable);
        if (dismissOnTouchOutside != null) {
            dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        }
        if (cancelListener != null) {
            dialog.setOnCancelListener(cancelListener);
        }
        return dialog;
    }

    public ConfirmDialog build() {
        return create();
    }

    /**
     * Every row has to be a ChoiceItem, or the cast throws ClassCastException. An empty list gives
     * false, so the positive button starts disabled.
     */
    private static boolean hasSelection(List rows) {
        for (Object row : rows) {
            if (((ChoiceItem) row).selected) {
                return true;
            }
        }
        return false;
    }
}
