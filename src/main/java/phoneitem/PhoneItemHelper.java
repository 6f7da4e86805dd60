package phoneitem;

import android.content.Context;
import android.content.Intent;

import com.orange.phone.contact.contactcard.PhoneData;
import com.orange.phone.interactions.PhoneItem;
import com.orange.phone.util.DialerIntents;
import com.orange.phone.util.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers of a contact card that can take a message, as rows of the number picker, and the
 * intent that writes to one of them.
 */
public final class PhoneItemHelper {

    private PhoneItemHelper() {
    }

    /**
     * One row per number that is not an emergency number, in the card's order.
     */
    public static ArrayList<PhoneItem> getPhoneItems(Context context, List<PhoneData> phones) {
        ArrayList<PhoneItem> items = new ArrayList<>();
        for (PhoneData phone : PhoneNumberHelper.filterNonEmergencyPhones(context, phones)) {
            items.add(new PhoneItem(phone.getNumber(), phone.getLabel()));
        }
        return items;
    }

    public static Intent getLaunchIntent(Context context, String number) {
        return DialerIntents.getSendSmsIntent(number);
    }
}
