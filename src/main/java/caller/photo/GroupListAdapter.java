/*
 * Supplies the rows of a group list. Each row shows a ContactGroup's name, followed by its size in
 * parentheses when counts are on, in one colour for the selected group and another for the rest.
 * Counts are decided once, in the constructor: they are on only when the current sphere's
 * not-callable-contacts setting is on and the account filter hides none of the loaded accounts.
 * updateSelectedGroup reads the selected id from SphereManager2 and redraws the list.
 */
package caller.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.phone.DialerApp;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.widget.MeasuredWidthAdapter;

import java.util.List;

public class GroupListAdapter extends MeasuredWidthAdapter {

    private final List groups;
    private String selectedGroupId;
    private final boolean showCounts;

    /**
     * The list is kept as given rather than copied, and building the AccountFilter queries the
     * contacts provider on this thread.
     */
    public GroupListAdapter(List groups) {
        this.groups = groups;

        AccountFilter accountFilter = new AccountFilter(DialerApp.getInstance().getContext());
        final String callerId = SphereManager2.getInstance().getSphereId();
        this.showCounts = UserSettings.getInstance().isNotCallableContactsEnabled(callerId)
                && accountFilter.matchesAllAccounts(callerId);
    }

    public void updateSelectedGroup() {
        selectedGroupId = SphereManager2.getInstance().getAccountId();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactGroup group = (ContactGroup) getItem(position);
        Context context = parent.getContext();

        // Inflate a view if the given one is null
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(2131558527, parent, false);
        }

        TextView headerView = (TextView) convertView.findViewById(2131363181);
        // Example: a group named "Work" of size 12 gets " (12)" when counts are on; the default
        // group always gets "".
        String groupNumber = "OD_GROUP_ALL_DEFAULT_ID".equals(group.getId()) || !showCounts ? "" : " (" + group.getSize() + ")";
        headerView.setText(context.getString(2131887205, group.getName(), groupNumber));
        // Until updateSelectedGroup runs, selectedGroupId is null, so every row takes the
        // unselected colour.
        if (!group.getId().equals(selectedGroupId)) {
            headerView.setTextColor(context.getColor(2131099768));
        } else {
            headerView.setTextColor(context.getColor(2131099774));
        }

        return convertView;

    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so they change whenever the list order changes.
        return position;
    }
}
