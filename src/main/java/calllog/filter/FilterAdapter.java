/*
 * List adapter that shows each filter entry as an icon and label row and highlights the entry
 * whose id matches the selection last read from SphereManager2. Until reloadSelectedFilter runs,
 * selectedFilterId is null and no row is highlighted.
 */
package calllog.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.phone.R;
import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.ThemedContextUtils;
import com.orange.phone.widget.MeasuredWidthAdapter;

import java.util.List;

public class FilterAdapter extends MeasuredWidthAdapter {
    private CallLogFilterId selectedFilterId;
    private final List items;

    public FilterAdapter(List items) {
        this.items = items;
    }

    /**
     * Rereads the selection and redraws every row so the highlight moves.
     */
    public void reloadSelectedFilter(){
        SphereManager2 sphereManager2 = SphereManager2.getInstance();
        selectedFilterId = sphereManager2.getFilterId();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterItem filterItem = (FilterItem)getItem(position);
        Context context = parent.getContext();
        // A recycled row keeps the previous row's icon visibility and text colour, which is why
        // both branches below set them each time.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.call_log_filter_item, parent, false);
        }
        ImageView imageIcon = (ImageView)convertView.findViewById(R.id.call_log_filter_item_image);
        int iconId = filterItem.getIconResId();
        if(imageIcon != null){
            if(iconId != -1){
                imageIcon.setVisibility(View.VISIBLE);
                imageIcon.setImageResource(iconId);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so labels of entries with and
                // without icons stay aligned.
                imageIcon.setVisibility(View.INVISIBLE);
            }
        }
        TextView textView = (TextView)convertView.findViewById(R.id.call_log_filter_item_text);
        textView.setText(context.getString(filterItem.getLabelResId()));
        int colorId;
        if(filterItem.getFilterId() == selectedFilterId){
            colorId = R.color.orange_color;
        } else {
            colorId = R.color.black_color;
        }
        textView.setTextColor(ThemedContextUtils.getThemedColor(colorId));
        return convertView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * Row ids are positions, so they change if the list order changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
