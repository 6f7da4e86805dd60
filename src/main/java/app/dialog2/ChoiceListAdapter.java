/*
 * Turns a list into dialog rows in one of two modes. In the first mode, ChoiceItem rows show a
 * radio button or a checkbox that mirrors each item's selected flag. In the second, "simple" items
 * (String, AccountItemBase or anything else) become label-only rows with no selection control.
 * getView reuses or inflates a row, fills it for the current mode and tags it with its position.
 * The one shared RowClickListener reads that tag and calls the optional IndexCallback; for
 * ChoiceItem rows it also edits the items' selected flags through the static accessors at the end.
 * Selection lives in the ChoiceItem objects, so the caller's list sees every change.
 */
package app.dialog2;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import strings.IdRes;
import strings.LayoutRes;

import com.orange.phone.util.PhoneNumberTextUtils;

import java.util.List;

class ChoiceListAdapter extends BaseAdapter {

    /**
     * Null means no tint; the simple-item constructor always leaves it null.
     */
    private final Integer tintColor;
    /**
     * ChoiceItem rows, used when usesSimpleItems is false; clicks change their selected flags in
     * place.
     */
    private List rowItems;
    private List simpleItems;
    private boolean singleChoice = false;
    /**
     * Picks which list getCount, getItem and getView read; only the three-argument constructor
     * sets it.
     */
    private boolean usesSimpleItems = false;
    /**
     * When true, every non-empty label is passed to PhoneNumberTextUtils.setPhoneNumberAlignment
     * after it is set.
     */
    private boolean highlightText = false;
    /**
     * May be null, in which case clicks only change selection.
     */
    private IndexCallback selectionCallback;
    /**
     * All rows share one listener; it needs no per-row state because each row carries its position
     * as a tag.
     */
    private View.OnClickListener rowClickListener = new RowClickListener(this);

    ChoiceListAdapter(List rowItems, boolean singleChoice, Integer tintColor, boolean highlightText) {
        this(rowItems, singleChoice, tintColor, highlightText, null);
    }

    ChoiceListAdapter(List rowItems, boolean singleChoice, Integer tintColor, boolean highlightText, IndexCallback selectionCallback) {
        this.rowItems = rowItems;
        this.singleChoice = singleChoice;
        this.tintColor = tintColor;
        this.highlightText = highlightText;
        this.selectionCallback = selectionCallback;
    }

    /**
     * Simple-item mode: rows show no radio button or checkbox and no tint.
     */
    ChoiceListAdapter(List simpleItems, boolean highlightText, IndexCallback selectionCallback) {
        this.simpleItems = simpleItems;
        this.usesSimpleItems = true;
        this.selectionCallback = selectionCallback;
        this.tintColor = null;
        this.highlightText = highlightText;
    }

    /**
     * Unboxes tintColor, so it must only run when tintColor is non-null, which getView checks.
     */
    private void applyTint(CompoundButton... buttons) {
        for (CompoundButton button : buttons) {
            button.setButtonTintList(ColorStateList.valueOf(tintColor));
        }
    }

    @Override
    public int getCount() {
        return (usesSimpleItems ? simpleItems : rowItems).size();
    }

    /**
     * Returns the lowest index whose item is selected, or -1 when none is or the list is empty.
     * For example, flags [false, true, true] give 1. Reads rowItems only.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < rowItems.size(); i++) {
            if (((ChoiceItem) rowItems.get(i)).selected) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the click listener, so the listener is attached only when a
        // new row is inflated.
        View retView = convertView;
        if (retView == null) {
            retView = View.inflate(parent.getContext(), LayoutRes.choiceListRow, null);
            View rowContainer = retView.findViewById(IdRes.rowContainer);
            rowContainer.setOnClickListener(rowClickListener);
        }

        String labelText;
        CompoundButton radioButton = retView.findViewById(IdRes.rowRadioButton);
        CompoundButton checkBox = retView.findViewById(IdRes.rowCheckBox);
        TextView labelView = retView.findViewById(IdRes.rowLabel);
        TextView subLabelView = retView.findViewById(IdRes.rowSubLabel);
        ImageView iconView = retView.findViewById(IdRes.rowIcon);
        TextView subTitleView = retView.findViewById(IdRes.rowHint);
        ImageView accountIconView = retView.findViewById(IdRes.rowAccountIcon);

        if (tintColor != null) {
            applyTint(radioButton, checkBox);
        }

        // Simple items hide both selection controls.
        if (usesSimpleItems) {
            radioButton.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            if (simpleItems.get(position) instanceof String) {
                labelText = (String) simpleItems.get(position);
                subLabelView.setVisibility(View.GONE);
                accountIconView.setVisibility(View.GONE);
            } else if (simpleItems.get(position) instanceof AccountItemBase) {
                AccountItemBase item = (AccountItemBase) simpleItems.get(position);
                labelText = item.label;
                accountIconView.setVisibility(View.VISIBLE);
                accountIconView.setImageDrawable(item.icon);
                if (item.detail != null) {
                    subLabelView.setVisibility(View.VISIBLE);
                    subLabelView.setText(item.detail);
                } else {
                    subLabelView.setVisibility(View.GONE);
                }
            } else {
                // An item that is neither a String nor an AccountItemBase gets an empty label.
                labelText = "";
            }
        } else {
            // Throws ClassCastException if rowItems holds anything other than ChoiceItem.
            ChoiceItem rowItem = (ChoiceItem) rowItems.get(position);
            if (singleChoice) {
                radioButton.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                radioButton.setChecked(rowItem.selected);
            } else {
                radioButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(rowItem.selected);
            }

            // -1 is the "no icon" value and hides the icon view.
            if (rowItem.iconResId != -1) {
                iconView.setImageResource(rowItem.iconResId);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rowItem.hint)) {
                subTitleView.setText(rowItem.hint);
                subTitleView.setVisibility(View.VISIBLE);
            } else {
                subTitleView.setVisibility(View.GONE);
            }
            labelText = rowItem.label;
            if (TextUtils.isEmpty(rowItem.detail)) {
                subLabelView.setVisibility(View.GONE);
            } else {
                subLabelView.setText(rowItem.detail);
                subLabelView.setVisibility(View.VISIBLE);
            }
        }

        // A null or empty label sets "" so a recycled row does not keep its old text.
        if (!TextUtils.isEmpty(labelText)) {
            labelView.setText(labelText);
            if (highlightText) {
                PhoneNumberTextUtils.setPhoneNumberAlignment(labelView, labelText);
            }
        } else {
            labelView.setText("");
        }
        // Rewritten on every bind so a recycled row always reports its current position to
        // RowClickListener.
        retView.setTag(IdRes.positionTag, position);
        return retView;
    }

    @Override
    public Object getItem(int position) {
        return (usesSimpleItems ? simpleItems : rowItems).get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0; no stable ids are offered.
        return 0;
    }

    /**
     * Returns the field itself, so the selected flags reflect the clicks made so far.
     */
    public List getRowItems() {
        return rowItems;
    }

    // Accessors used by RowClickListener.
    static boolean isSingleChoice(ChoiceListAdapter adapter) {
        return adapter.singleChoice;
    }

    static List getRowItemsFor(ChoiceListAdapter adapter) {
        return adapter.rowItems;
    }

    static IndexCallback getSelectionCallback(ChoiceListAdapter adapter) {
        return adapter.selectionCallback;
    }

    static boolean isUsingSimpleItems(ChoiceListAdapter adapter) {
        return adapter.usesSimpleItems;
    }
}
