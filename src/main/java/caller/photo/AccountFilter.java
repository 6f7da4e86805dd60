package caller.photo;

import android.content.Context;

import com.orange.phone.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds every account loaded once at construction; later account changes are not seen by this
 * instance.
 */
public final class AccountFilter {

    private final List filteredAccounts;

    public AccountFilter(Context context) {
        filteredAccounts = RawContactAccount.loadAccounts(context);
    }

    /**
     * Filter the loaded accounts against the user preferences to determine which
     * accounts are visible.
     *
     * @param callerId want to apply filter to
     * @return all visible raw contact accounts
     */
    public List filterAccounts(String callerId) {
        UserSettings userSettings = UserSettings.getInstance();
        List visibleAccounts = new ArrayList();
        for (RawContactAccount account : (List<RawContactAccount>) filteredAccounts) {
            if (userSettings.isContactAccountDisplayed(callerId, account)) {
                visibleAccounts.add(account);
            }
        }
        return visibleAccounts;
    }

    /**
     * Returns the held list itself, so changes made by callers affect later filtering.
     */
    public List getAccounts() {
        return filteredAccounts;
    }

    /**
     * Convenience method to check if all accounts are visible
     *
     * @return true if no account is filtered out
     */
    public boolean matchesAllAccounts(String callerId) {
        // Also true when there are no accounts, since both sizes are then zero.
        return filterAccounts(callerId).size() == filteredAccounts.size();
    }
}
