/*
 * Holds one call log filter entry: its id, label and icon resources, with icon -1 meaning none,
 * and the call type values its selection ORs together, empty for the other filters.
 */
package calllog.filter;

import com.orange.phone.calllog.filter.CallLogFilterId;

import java.util.List;

public class FilterItem {
    CallLogFilterId filterId;

    int labelResId;

    int iconResId;

    List numbers;

    FilterItem(CallLogFilterId filterId, int labelResId, int iconResId, List numbers)
    {
        this.filterId = filterId;
        this.labelResId = labelResId;
        this.iconResId = iconResId;
        this.numbers = numbers;
    }

    public int getIconResId() {
        return iconResId;
    }

    public CallLogFilterId getFilterId() {
        return filterId;
    }

    public List getNumbers() {
        return numbers;
    }

    public int getLabelResId() {
        return labelResId;
    }
}
