/*
 * Turns a call log filter choice into an SQL selection fragment with positional arguments, and
 * holds the fixed list of filter entries. appendSelection writes into a caller-owned StringBuilder
 * and argument list, adding each argument in the same order as its ? placeholder. The REJECTED,
 * INCOMING and OUTGOING cases read their type values back through getFilter, whose entries share
 * the static lists below.
 */
package calllog.filter;

import com.orange.phone.R;
import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.settings.UserSettings;
import com.orange.phone.settings.voicemail.VoicemailAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CallLogFilters {
    /**
     * Fixed-size lists from Arrays.asList, shared with the FilterItem entries; the NOT IN cases
     * copy them before adding to them.
     */
    private static final List rejectedTypes = Arrays.asList(
            5,
            10,
            14,
            6,
            5
    );
    private static final List incomingTypes = Arrays.asList(
            1,
            11
    );
    private static final List outgoingTypes = Arrays.asList(
            2,
            12
    );
    public static void appendSelection(CallLogFilterId filterId, StringBuilder builder, List selectionArgs)
    {
        // Joins onto any clause already in the builder, so both the earlier clauses and this one
        // must hold.
        if(builder.length() > 0)
        {
            builder.append(" AND ");
        }
        // Placeholders are counted from 1, so the one equal to size closes the IN list with ?)
        // instead of ?, .
        int offset = 1;
        int size;
        int i;
        switch(filterId){
            case VOICEMAIL_ID:
                List vmLines = UserSettings.getInstance().getActiveDisplayedVoicemails();
                // Each displayed voicemail account adds one LIKE term matching its name anywhere
                // in voicemail_uri: two accounts give ((voicemail_uri LIKE ?) OR (voicemail_uri
                // LIKE ?)) with arguments %name% in list order.
                if(!vmLines.isEmpty()){
                    builder.append("(");
                    String[] selectionArray = new String[vmLines.size()];
                    for (int count = 0; count < vmLines.size(); count++) {
                        VoicemailAccount voicemailAccount = (VoicemailAccount)vmLines.get(count);
                        if (count > 0) {
                            builder.append(" OR ");
                        }
                        builder.append(String.format("(%s LIKE ?)", new Object[]{"voicemail_uri"}));
                        selectionArray[count] = "%" + voicemailAccount.name + "%";
                    }
                    builder.append(")");
                    selectionArgs.addAll(Arrays.asList(selectionArray));
                } else {
                    builder.append("NOT ");
                    builder.append("(type = 4)");
                    builder.append(" AND (type = 4)");
                }
                break;
            case MISSED_ID:
                builder.append("NOT (");
                builder.append("type");
                builder.append(" IN (");
                // A new list holds every type from the three lists plus VOICEMAIL_TYPE, 5 + 2 + 2
                // + 1 = 10 placeholders, and the clause keeps rows whose type is none of them.
                List types = new ArrayList();
                types.addAll(rejectedTypes);
                types.addAll(incomingTypes);
                types.addAll(outgoingTypes);
                types.add(android.provider.CallLog.Calls.VOICEMAIL_TYPE);
                size = types.size();
                for(Object type : types)
                {
                    i = (Integer) type;
                    if(offset == size){
                        builder.append("?)");
                    } else{
                        builder.append("?, ");
                    }
                    selectionArgs.add(Integer.toString(i));
                    offset++;
                }
                builder.append(")");
                break;
            case ALL_WITHOUT_BLOCKED_ID:
                builder.append("NOT (");
                builder.append("type");
                builder.append(" IN (");
                // Rejected types plus VOICEMAIL_TYPE, six entries, giving NOT (type IN (?, ?, ?,
                // ?, ?, ?)) with six arguments.
                List ignoredTypes = new ArrayList<>(rejectedTypes);
                ignoredTypes.add(android.provider.CallLog.Calls.VOICEMAIL_TYPE);
                size = ignoredTypes.size();
                for(Object ignoredType : ignoredTypes)
                {
                    i = (Integer) ignoredType;
                    if(offset == size){
                        builder.append("?)");
                    } else{
                        builder.append("?, ");
                    }
                    selectionArgs.add(Integer.toString(i));
                    offset++;
                }
                builder.append(")");
                break;
            case REJECTED_ID:
            case INCOMING_ID:
            case OUTGOING_ID:
                // The matching entry's values are ORed as equality terms; INCOMING gives ((type =
                // ?) OR (type = ?)) with arguments 1 and 11.
                List typesList = getFilter(filterId).getNumbers();
                builder.append("(");
                int c = 0;
                for(Object t : typesList)
                {
                    i = (Integer) t;
                    if(c == 0)
                    {
                        builder.append(String.format("(%s = ?)", new Object[] {
                                "type"
                        }));
                    } else
                    {
                        builder.append(" OR ");
                        builder.append(String.format("(%s = ?)", new Object[] {
                                "type"
                        }));
                    }
                    selectionArgs.add(Integer.toString(i));
                    c++;
                }

                builder.append(")");
                break;
            // Any other id, such as ALL_ID, only excludes rows of type 4.
            default:
                builder.append("NOT ");
                builder.append("(type = 4)");
                break;
        }
    }

    /**
     * Linear search over a newly built list; an id with no entry falls back to the first entry,
     * the ALL_ID filter.
     */
    public static FilterItem getFilter(CallLogFilterId filterId){
        FilterItem filterItem;
        for(Object filter : getFilters()){
            filterItem = (FilterItem)filter;
            if(filterItem.getFilterId() == filterId){
                return filterItem;
            }
        }
        return (FilterItem)getFilters().get(0);
    }

    /**
     * Builds new FilterItem objects on every call; -1 marks entries without an icon, and only the
     * last three carry type values.
     */
    public static List getFilters(){
        return Arrays.asList(
                new FilterItem(CallLogFilterId.ALL_ID, R.string.call_log_all_numbers, -1, new ArrayList<>()),
                new FilterItem(CallLogFilterId.ALL_WITHOUT_BLOCKED_ID, R.string.call_log_all_without_blocked, -1, new ArrayList<>()),
                new FilterItem(CallLogFilterId.MISSED_ID, R.string.call_log_missed_numbers, R.drawable.icon_history_missed_calls, new ArrayList<>()),
                new FilterItem(CallLogFilterId.REJECTED_ID, R.string.call_log_rejected_numbers, R.drawable.ic_unknown_list, rejectedTypes),
                new FilterItem(CallLogFilterId.INCOMING_ID, R.string.call_log_incoming_numbers, R.drawable.icon_history_incoming_calls, incomingTypes),
                new FilterItem(CallLogFilterId.OUTGOING_ID, R.string.call_log_outgoing_numbers, R.drawable.icon_history_outgoing_calls, outgoingTypes)
        );
    }
}
