/*
 * Binds a list of PhoneItem rows to list views, showing each number, its type label and a check
 * mark on selected rows, and forwards row clicks by position to a PhoneItemClickListener.
 * PhoneNumberDialog builds it with itself as the listener, and LoadCallDataTask later calls
 * markSelected to move the check mark. Row views are inflated once and reused through a ViewHolder
 * kept in the view tag.
 */
package com.orange.phone.interactions;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.orange.phone.R;
import com.orange.phone.util.PhoneNumberTextUtils;

import java.util.List;

class PhoneItemAdapter extends ArrayAdapter<PhoneItem> {

    /**
     * When false, the icon view is hidden on each newly inflated row, and reused rows keep that
     * hidden state.
     */
    private final boolean showIcon;
    private final PhoneItemClickListener listener;

    PhoneItemAdapter(FragmentActivity context, List<PhoneItem> phoneList, boolean shouldShowIcon, PhoneItemClickListener listener) {
        super(context, 2131558760, phoneList);
        showIcon = shouldShowIcon;
        this.listener = listener;
    }

    /**
     * Only the position reaches the listener; with a null listener the click is dropped.
     */
    private void dispatchClick(int index, View view) {
        if (listener != null) {
            listener.onItemClick(index);
        }
    }

    /**
     * Sets selected on every row whose number equals the argument exactly and clears it on all
     * others. For rows 555-1 and 555-2 and the argument 555-2, only the second row is checked; a
     * null argument clears every row. notifyDataSetChanged then rebinds the visible rows.
     */
    public void markSelected(String number) {
        for (int index = 0; index < this.getCount(); index++) {
            PhoneItem item = this.getItem(index);
            if (item != null) {
                final boolean selected = item.number.equals(number);
                item.selected = selected;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        View view = convertView;
        ViewHolder holder;

        if (convertView == null) {
            view = vi.inflate(2131558760, null);
            holder = new ViewHolder();
            if (!showIcon) {
                view.findViewById(R.id.icon).setVisibility(View.GONE);
            }
            ViewHolder.setNumberView(holder, (TextView) view
                    .findViewById(R.id.number));
            ViewHolder.setLabelView(holder, (TextView) view
                    .findViewById(R.id.label));
            ViewHolder.setCheckView(holder, (TextView) view
                    .findViewById(R.id.check));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The click listener is set on every bind, not only on inflation, so a recycled view
        // reports its current position.
        view.setOnClickListener(v -> dispatchClick(position, v));

        final PhoneItem phone = getItem(position);

        if (phone != null) {
            ViewHolder.getNumberView(holder).setText(phone.number);
            PhoneNumberTextUtils.setPhoneNumberAlignment(ViewHolder.getNumberView(holder),
                phone.number);
            // label
            ViewHolder.getLabelView(holder).setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                getContext().getResources(), (int) phone.type, phone.label).toString());
            // Visibility is set in both branches so that a reused view does not keep a check mark
            // from an earlier row.
            if (phone.selected) {
                ViewHolder.getCheckView(holder).setVisibility(View.VISIBLE);
            } else {
                ViewHolder.getCheckView(holder).setVisibility(View.GONE);
            }
        }
        return view;
    }
}
