/*
 * Backs a ringtone picker list: each row shows an item's name, a selected or unselected indicator
 * and a play/stop button, all drawn from the item's flags. Rows and play buttons are tagged with
 * their RingtoneItem and share one select listener and one play listener. Those listeners flip
 * flags across the whole list, refresh it through notifyDataSetChanged, and then forward the
 * choice to the RingtoneItemCallback given to the constructor. The item list is held by reference,
 * so flag changes made by the listeners are what getView renders on the next pass.
 */
package com.orange.phone.settings.ringtone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;

import java.util.List;

class RingtoneAdapter extends BaseAdapter {

    private Context context;

    private List items;

    /**
     * One listener instance serves every row; it finds the clicked item through the view tag that
     * getView sets.
     */
    private View.OnClickListener selectListener = new RingtoneSelectListener(this);

    private View.OnClickListener playListener = new RingtonePlayListener(this);

    private RingtoneItemCallback callback;

    RingtoneAdapter(Context context, List items, RingtoneItemCallback callback) {
        this.context = context;
        this.items = items;
        this.callback = callback;
    }

    /**
     * Selects the item whose name matches the given title, ignoring case.
     *
     * @param title The title of the selected item
     */
    void selectByName(String title) {
        // A null title matches nothing, so every item ends up unselected. If several names differ
        // only in case, all of them become selected.
        for (RingtoneItem item : (List<RingtoneItem>) items) {
            item.setSelected(item.getName().equalsIgnoreCase(title));
        }
        notifyDataSetChanged();
    }

    void clearSelection() {
        // Only the playing flag is reset and selection is left as it is. After the refresh, every
        // button shows the play title.
        for (RingtoneItem item : (List<RingtoneItem>) items) {
            item.setPlaying(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Static accessors used by the listeners in this package, which hold only a reference to the
     * adapter.
     */
    static List getItems(RingtoneAdapter adapter) {
        return adapter.items;
    }

    static RingtoneItemCallback getCallback(RingtoneAdapter adapter) {
        return adapter.callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RingtoneItem item = (RingtoneItem) items.get(position);
        View view = convertView;
        // A recycled row is reused when given; only a fresh row is inflated, and it is inflated
        // without a parent.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ringtone_list_item, null);
        }
        String name = item.getName();
        TextView tvTitle = view.findViewById(R.id.title);
        tvTitle.setText(name);
        boolean isSelected = item.isSelected();
        ImageView imageSelector = view.findViewById(R.id.selector);
        if (isSelected) {
            imageSelector.setImageDrawable(context.getDrawable(R.drawable.gm_on));
            imageSelector.setContentDescription(context.getString(R.string.checked));
        } else {
            imageSelector.setImageDrawable(context.getDrawable(R.drawable.gm_off));
            imageSelector.setContentDescription(context.getString(R.string.not_checked));
        }

        // Tagging both the row and the button with the item is what lets the shared listeners know
        // which item was clicked.
        view.setTag(item);
        view.setOnClickListener(selectListener);

        TextView btnPlay = view.findViewById(R.id.play);
        boolean playing = item.isPlaying();
        if (playing) {
            btnPlay.setText(context.getString(R.string.string_stop_title));
        } else {
            btnPlay.setText(context.getString(R.string.string_play_title));
        }
        btnPlay.setTag(item);
        btnPlay.setOnClickListener(playListener);

        return view;
    }
}
