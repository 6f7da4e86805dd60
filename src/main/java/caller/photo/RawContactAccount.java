/*
 * Lists the distinct contact accounts found in the device's raw contacts, giving each a display
 * label and a flag for whether the user may hide it. loadAccounts reads the account name, type and
 * data set of every raw contact, drops duplicates on those three fields, and resolves a label only
 * for each new account. getContactIdsForAccounts turns a chosen set of accounts into the ids of
 * the contacts that have a raw contact in any of them. Equality and hashing both use the three
 * fields.
 */
package caller.photo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orange.phone.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class RawContactAccount {

    /**
     * Case-sensitive substrings of the account type. A hit marks a device-local account, which
     * gets the same label as an account with no name or type and is made non-selectable.
     */
    private static final String[] PHONE_ACCOUNT_KEYWORDS = new String[]{
            "contact.phone",
            "pcsc",
            "localcontacts",
            "com.lge",
            "com.lge.sync",
            "huawei.phone",
            "account.phone"
    };

    /**
     * Checked only after every phone keyword has missed; a hit gives the SIM label and leaves the
     * account selectable.
     */
    private static final String[] SIM_ACCOUNT_KEYWORDS = new String[]{
            "contact.sim",
            "account.usim",
            "account.sim"
    };

    private final String accountName;
    private final String accountType;
    private final String dataSet;
    /** Display text for the account */
    private String label;
    /**
     * Ends up false only for accounts with neither name nor type, or whose type matches a phone
     * keyword.
     */
    private boolean selectable = true;

    private RawContactAccount(@Nullable String accountName, @Nullable String accountType, @Nullable String dataSet) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.dataSet = dataSet;
    }

    /**
     * Tries each rule in order and stops at the first match. An account with no name and no type
     * gets the local label and is made non-selectable. A name without a type gets an empty label.
     * Type "com.google", in any case, gets its own label, and a type containing "exchange",
     * case-sensitive, gets another. Then come the phone keywords and then the SIM keywords.
     * Failing all of these, the label is the name of the installed app whose package matches the
     * type, or else the raw type.
     */
    private void resolveLabel(@NonNull Context context) {
        // Reset first so that every path not explicitly marked non-selectable leaves the account
        // selectable.
        selectable = true;
        if (TextUtils.isEmpty(accountName) && TextUtils.isEmpty(accountType)) {
            // No account name nor type: local account
            label = context.getResources().getString(2131887672);
            selectable = false;
            return;
        }

        if (TextUtils.isEmpty(accountType)) {
            label = "";
            return;
        }

        // Select string based on account type
        if ("com.google".equalsIgnoreCase(accountType)) {
            label = context.getResources().getString(2131887671);
        } else if (accountType.contains("exchange")) {
            label = context.getResources().getString(2131887668);
        } else {
            // Check phone accounts
            for (String phoneKeyword : PHONE_ACCOUNT_KEYWORDS) {
                if (accountType.contains(phoneKeyword)) {
                    label = context.getResources().getString(2131887672);
                    // this account cannot be disabled
                    selectable = false;
                    return;
                }
            }
            // Check SIM accounts
            for (String simKeyword : SIM_ACCOUNT_KEYWORDS) {
                if (accountType.contains(simKeyword)) {
                    label = context.getResources().getString(2131887673);
                    return;
                }
            }

            // Try to list application name using account type as package name
            label = accountType;

            // getApplicationInfo throws NameNotFoundException when no package has that name.
            // Example: a type "org.example.sync" with no such app installed keeps
            // "org.example.sync" as its label.
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(accountType, 0);
                if (appInfo != null) {
                    CharSequence appName = pm.getApplicationLabel(appInfo);
                    if (appName != null) {
                        label = appName.toString();
                    }
                }
            } catch (PackageManager.NameNotFoundException ignored) {
                // Keep the account type as label
            }
        }
    }

    /**
     * Returns an empty list without contacts permission. The provider returns one row per raw
     * contact, so the same account repeats. Each new account is checked with list.contains, which
     * uses equals over name, type and data set, making the check linear per row.
     */
    public static List loadAccounts(@NonNull Context context) {
        List list = new ArrayList();

        // Bail if no permissions
        if (!PermissionUtils.hasContactsPermission(context)) {
            return list;
        }

        // try-with-resources closes the cursor on every path and also accepts a null cursor.
        try(Cursor cursor = context.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[]{
                        ContactsContract.RawContacts.ACCOUNT_NAME,
                        ContactsContract.RawContacts.ACCOUNT_TYPE,
                        ContactsContract.RawContacts.DATA_SET
                },
                null,
                null,
                null)) {
            // A missing column makes getColumnIndexOrThrow throw IllegalArgumentException, which
            // is a RuntimeException, so it is caught below like a failed query.
            if (cursor != null && cursor.getCount() > 0) {
                int nameIndex = cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.ACCOUNT_NAME);
                int typeIndex = cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.ACCOUNT_TYPE);
                int dataSetIndex = cursor.getColumnIndexOrThrow(ContactsContract.RawContacts.DATA_SET);

                while (cursor.moveToNext()) {
                    String nameValue = cursor.getString(nameIndex);
                    String typeValue = cursor.getString(typeIndex);
                    String dataSetValue = cursor.getString(dataSetIndex);

                    RawContactAccount account = new RawContactAccount(nameValue, typeValue, dataSetValue);
                    // Avoid adding duplicates
                    if (!list.contains(account)) {
                        account.resolveLabel(context);
                        list.add(account);
                    }
                }
            }
        } catch (RuntimeException re) {
            // Query failed, return the accounts found so far
        }

        // If the query throws partway through, the accounts read before the failure are returned.
        return list;
    }

    /**
     * Builds a WHERE clause that ORs one (name AND type) group per account; the data set is not
     * matched. Example: accounts (a@x, com.google) and (null, null) give "((account_name=? AND
     * account_type=?) OR (account_name IS NULL AND account_type IS NULL))" with args [a@x,
     * com.google]. Ids come back in provider order, each kept once, and any runtime failure
     * returns the ids collected so far.
     */
    public static List<Long> getContactIdsForAccounts(@NonNull Context context, List<RawContactAccount> filteredAccounts) {
        List<Long> contactIds = new ArrayList<>();
        int accountCount = filteredAccounts.size();
        StringBuilder selection = new StringBuilder();
        List<String> selectionArgs = new ArrayList<>();

        selection.append("(");
        for (int idx = 0; idx < accountCount; idx++) {
            if (idx > 0) {
                selection.append(" OR ");
            }

            String name = filteredAccounts.get(idx).getAccountName();
            String type = filteredAccounts.get(idx).getAccountType();

            selection.append("(");

            selection.append(ContactsContract.RawContacts.ACCOUNT_NAME);
            // A null field uses IS NULL, because a comparison with =? never matches a NULL column
            // in SQL, and only non-null values are added as arguments.
            if (name != null) {
                selection.append("=?");
                selectionArgs.add(name);
            } else {
                selection.append(" IS NULL");
            }

            selection.append(" AND ");

            selection.append(ContactsContract.RawContacts.ACCOUNT_TYPE);
            if (type != null) {
                selection.append("=?");
                selectionArgs.add(type);
            } else {
                selection.append(" IS NULL");
            }

            selection.append(")");
        }
        selection.append(")");

        try (Cursor contactsCursor = context.getContentResolver().query(
                ContactsContract.RawContacts.CONTENT_URI,
                new String[] {
                        ContactsContract.RawContacts.CONTACT_ID,
                        ContactsContract.RawContacts.ACCOUNT_NAME,
                        ContactsContract.RawContacts.ACCOUNT_TYPE,
                        ContactsContract.RawContacts.DATA_SET,
                },
                selection.toString(),
                selectionArgs.toArray(new String[] {}),
                null
        )) {

            if (contactsCursor != null && contactsCursor.getCount() > 0) {
                int contactIdIndex = contactsCursor.getColumnIndexOrThrow(ContactsContract.RawContacts.CONTACT_ID);
                while (contactsCursor.moveToNext()) {
                    long contactId = contactsCursor.getLong(contactIdIndex);
                    // One contact can own several matching raw contacts, so ids are deduplicated
                    // here with a linear contains check.
                    if (!contactIds.contains(contactId)) {
                        contactIds.add(contactId);
                    }
                }
            }

        } catch (RuntimeException re) {
            // Query failed, return the contact IDs found so far
        }

        return contactIds;
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats null and "" as different values, so two accounts differing only
        // that way are kept as separate entries.
        return obj instanceof RawContactAccount
                && TextUtils.equals(accountName, ((RawContactAccount)obj).getAccountName())
                && TextUtils.equals(accountType, ((RawContactAccount)obj).getAccountType())
                && TextUtils.equals(dataSet, ((RawContactAccount)obj).getDataSet());
    }

    @Override
    public int hashCode() {
        // Maps null and "" to the same text, which stays consistent with equals because equal
        // accounts have identical fields.
        return (
                (TextUtils.isEmpty(accountName) ? "" : accountName) +
                (TextUtils.isEmpty(accountType) ? "" : accountType) +
                (TextUtils.isEmpty(dataSet) ? "" : dataSet)
        ).hashCode();
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    /**
     * Used only by equals; it has no public access.
     */
    private String getDataSet() {
        return dataSet;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
