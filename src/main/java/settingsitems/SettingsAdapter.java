/*
 * Keeps an ordered list of SettingsRow objects and shows them in a RecyclerView, each inflated
 * from the row's own layout id. Rows are added, removed and cleared through this adapter, which
 * sends the matching change notice each time; refreshRow rebinds a row whose fields were changed
 * in place. Binding first lets the row fill its texts, then applies its visibility, enabled,
 * highlight and clickable flags. A click runs the row's OnRowClickListener before the adapter's
 * RowClickListener.
 */
package settingsitems;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;

import java.util.ArrayList;
import java.util.List;

import uiresources.RowState;

/**
 * Shows SettingsRow items in order. A click runs the row's own action, then tells the listener.
 */
public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.RowHolder> {

    /**
     * Every click on a bound row calls this listener, so it must not be null.
     */
    private final RowClickListener listener;
    private final List<SettingsRow> rows = new ArrayList<>();

    public SettingsAdapter(RowClickListener listener) {
        this.listener = listener;
    }

    public void addRow(SettingsRow row) {
        rows.add(row);
        // The new row is always appended, so with three rows already present it lands at position
        // 3.
        notifyItemInserted(rows.size() - 1);
    }

    public void clearRows() {
        rows.clear();
        notifyDataSetChanged();
    }

    public void removeRow(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside 0 to size-1.
        rows.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * -1 when no row has this id.
     */
    public int getRowPosition(long id) {
        // Linear search; if two rows share an id, the first one wins.
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    public SettingsRow getRowById(long id) {
        int position = getRowPosition(id);
        return position >= 0 ? rows.get(position) : null;
    }

    public void refreshRow(SettingsRow row) {
        // indexOf compares with equals, which SettingsRow does not override, so only the same
        // instance is found; a row that is not in the list is ignored.
        int position = rows.indexOf(row);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id also serves as the view type, so rows with the same layout share recycled
        // holders, and onCreateViewHolder inflates the type directly.
        return rows.get(position).layoutRes;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        SettingsRow row = rows.get(position);
        View view = holder.itemView;
        row.bind(view);
        view.setVisibility(row.visible ? View.VISIBLE : View.GONE);
        view.setEnabled(row.enabled);
        view.setAlpha(row.enabled ? 1f : 0.4f);
        // Zero clears any highlight left on a view recycled from a highlighted row.
        view.setBackgroundResource(row.state == RowState.HIGHLIGHTED ? R.color.highlightBackground : 0);
        view.setOnClickListener(v -> onRowClicked(holder, row, v));
        // This must come after setOnClickListener, which marks the view clickable; set earlier, a
        // disabled or non-clickable row would become clickable again.
        view.setClickable(row.clickable && row.enabled);
    }

    private void onRowClicked(RowHolder holder, SettingsRow row, View view) {
        if (row.onClickListener != null) {
            // getAdapterPosition can return -1 (RecyclerView.NO_POSITION) when the row was removed
            // and layout has not yet caught up.
            row.onClickListener.onRowClick(row, holder.getAdapterPosition());
        }
        listener.onItemClick(view, row);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        RowHolder(View itemView) {
            super(itemView);
        }
    }
}
