/*
 * Holds a contact's detail lists, header texts, spam status and call history, and flattens them
 * into one ordered list of typed ContactCardItem rows that an adapter reads by position. Content
 * setters and the collapse toggle call rebuildItems, which builds a fresh list and swaps it in.
 * setCallHistory and setContactStatus only store their value, so refresh or another rebuild must
 * follow before the rows change. Phone entries also carry selection state: toggleSelection and
 * isSelected work on each PhoneData's primary flag, matched by contact id.
 */
package com.orange.phone.contact.contactcard;

import com.orange.phone.contact.external.ExternalProviderData;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import companion.plugin.CompanionPluginRegistry;
import spam.SpamCardConfig;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class ContactCardListModel {

    /**
     * Elements are PhoneData, cast on read. A null list adds no rows, but isSelected, the flag
     * setters and toggleSelection iterate it directly, so setContent must have given it a list
     * first.
     */
    private List phoneNumbers;
    private List addressItems;
    private List nicknameItems;
    private List organizationItems;
    private List noteItems;
    private List websiteItems;
    private List relationItems;
    private List imItems;
    private List eventDateItems;
    private TextData nameData;
    private TextData phoneticNameData;
    private TextData companyData;
    private TextData headerData;
    private TextData sipHeaderData;
    /**
     * ExternalProviderData rows are built inside the phone-number branch, so they appear only when
     * phoneNumbers is non-null.
     */
    private List externalItems;
    /**
     * Entries become type-4 row values as they are, without casting.
     */
    private List callHistory;
    private boolean collapsed;
    private boolean showDetails;
    private boolean showCalls;
    /**
     * Stays null until setContactStatus; resetAndRebuild dereferences it.
     */
    private SpamCardConfig contactStatus = null;

    /**
     * Only ever reassigned, by rebuildItems; it starts empty so the position getters work before
     * any content is set.
     */
    private List items = new LinkedList();

    {
        // A new model starts collapsed, with both the details section and the calls section shown.
        collapsed = true;
        showDetails = true;
        showCalls = true;
    }

    // While collapsed, only the first three detail rows are added; a toggle row follows when there are more.
    private void rebuildItems() {
        // The rows are built in a separate list and assigned at the end, so readers only ever see
        // a complete list.
        final List newItems = new LinkedList();
        // Counts every detail row, including rows skipped while collapsed, so the toggle decision
        // at the end reflects the full total.
        int count = 0;
        if (showDetails) {
            // Header, SIP header and spam rows are added without touching count, so they never use
            // up the three collapsed slots.
            if (headerData != null) {
                newItems.add(new ContactCardItem(23, headerData));
            }
            if (sipHeaderData != null) {
                newItems.add(new ContactCardItem(22, sipHeaderData));
            }
            if (contactStatus != null) {
                if (contactStatus.shouldShowSpamReviewPrompt()) {
                    newItems.add(new ContactCardItem(6, contactStatus.getSpamStatus()));
                }
                if (contactStatus.shouldShowIdentifyBanner()) {
                    newItems.add(new ContactCardItem(21, contactStatus.getSpamStatus()));
                }
                if (contactStatus.shouldShowRecentCallWarning()) {
                    newItems.add(new ContactCardItem(7, null));
                }
            }
            if (phoneNumbers != null) {
                for (final Iterator it = phoneNumbers.iterator(); it.hasNext(); ) {
                    final PhoneData data = (PhoneData) it.next();
                    // With collapsed true and three phones, phones at count 0, 1 and 2 are added;
                    // after the third, count is 3.
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(0, data));
                    }
                    count++;
                    // A phone that filled the last collapsed slot skips its premium row, so
                    // premium rows never push the visible total past three.
                    if (collapsed && count >= 3) {
                        continue;
                    }
                    // When the premium service is unavailable, the skip comes after count was
                    // already incremented, so the numbering is unchanged.
                    if (!MultiServiceManager.getInstance().premiumNumberService.isAvailable()) {
                        continue;
                    }
                    final PremiumNumberInfo premiumInfo = data.getPremiumInfo();
                    // A premium row takes a slot of its own. One phone with a tariff gives count
                    // 2, which leaves room for the company row.
                    if (premiumInfo != null && (premiumInfo.hasTariff() || premiumInfo.isExtraCost())) {
                        newItems.add(new ContactCardItem(8, premiumInfo));
                        count++;
                    }
                }
                // Company, companion-plugin and external rows need at least one phone number; an
                // empty phone list shows none of them.
                if (!phoneNumbers.isEmpty() && companyData != null) {
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(20, companyData));
                    }
                    count++;
                }
                if (!phoneNumbers.isEmpty() && CompanionPluginRegistry.getSheetPlugins() != null) {
                    for (final Iterator it = CompanionPluginRegistry.getSheetPlugins().iterator(); it.hasNext(); ) {
                        // Each registry entry is wrapped in a CompanionAppData row of type 13.
                        final CompanionPluginRegistry sheetPluginMap = (CompanionPluginRegistry) it.next();
                        if (!collapsed || count < 3) {
                            newItems.add(new ContactCardItem(13, new CompanionAppData(sheetPluginMap)));
                        }
                        count++;
                    }
                }
                if (externalItems != null) {
                    for (final Iterator it = externalItems.iterator(); it.hasNext(); ) {
                        final ExternalProviderData data = (ExternalProviderData) it.next();
                        if (!collapsed || count < 3) {
                            newItems.add(new ContactCardItem(9, data));
                        }
                        count++;
                    }
                }
            }
            // The remaining sections repeat one pattern: add the row when expanded or while count
            // is below 3, and always increment count.
            if (addressItems != null) {
                for (final Iterator it = addressItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(1, data));
                    }
                    count++;
                }
            }
            if (websiteItems != null) {
                for (final Iterator it = websiteItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(2, data));
                    }
                    count++;
                }
            }
            if (noteItems != null) {
                for (Iterator it = noteItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(10, data));
                    }
                    count++;
                }
            }
            if (nicknameItems != null) {
                for (Iterator it = nicknameItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(11, data));
                    }
                    count++;
                }
            }
            if (organizationItems != null) {
                for (Iterator it = organizationItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(12, data));
                    }
                    count++;
                }
            }
            if (relationItems != null) {
                for (Iterator it = relationItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(14, data));
                    }
                    count++;
                }
            }
            if (imItems != null) {
                for (Iterator it = imItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(15, data));
                    }
                    count++;
                }
            }
            if (eventDateItems != null) {
                for (Iterator it = eventDateItems.iterator(); it.hasNext(); ) {
                    final TextData data = (TextData) it.next();
                    if (!collapsed || count < 3) {
                        newItems.add(new ContactCardItem(16, data));
                    }
                    count++;
                }
            }
            // Name and phonetic name come last, so while collapsed they show only if earlier
            // sections left a slot free.
            if (nameData != null) {
                if (!collapsed || count < 3) {
                    newItems.add(new ContactCardItem(18, nameData));
                }
                count++;
            }
            if (phoneticNameData != null) {
                if (!collapsed || count < 3) {
                    newItems.add(new ContactCardItem(19, phoneticNameData));
                }
                count++;
            }
            // The type-3 toggle row is added whenever more than three detail rows were counted,
            // whether or not the list is collapsed. Four counted rows give three shown plus the
            // toggle; exactly three give no toggle.
            if (count > 3) {
                newItems.add(new ContactCardItem(3, null));
            }
        }
        // The call section ignores showDetails and the collapse limit. It adds two type-5 and
        // type-24 header rows, then one type-4 row per call, and only when the history is
        // non-empty and showCalls is set.
        if (callHistory != null && callHistory.size() != 0 && showCalls) {
            newItems.add(new ContactCardItem(5, null));
            newItems.add(new ContactCardItem(24, null));
            for (Iterator callIt = callHistory.iterator(); callIt.hasNext(); ) {
                newItems.add(new ContactCardItem(4, callIt.next()));
            }
        }
        items = newItems;
    }

    void resetAndRebuild() {
        // Clears the stored spam status before rebuilding, which requires setContactStatus to have
        // supplied a non-null config.
        contactStatus.setSpamStatus(null);
        rebuildItems();
    }

    /**
     * Returns the primary flag of the first phone whose contact id matches, or false when none
     * matches.
     */
    boolean isSelected(long id) {
        for (Iterator it = phoneNumbers.iterator(); it.hasNext(); ) {
            final PhoneData data = (PhoneData) it.next();
            if (data.getContactId() == id) {
                return data.isPrimary();
            }
        }
        return false;
    }

    /**
     * Matches on getName against the number and updates every matching entry, not just the first,
     * then rebuilds once.
     */
    void setPhoneFlag(String number, boolean favorite) {
        for (Iterator it = phoneNumbers.iterator(); it.hasNext(); ) {
            final PhoneData data = (PhoneData) it.next();
            if (data.getName().equals(number)) {
                data.setFavorite(favorite);
            }
        }
        rebuildItems();
    }

    void setPhoneEnabled(String number, boolean enabled) {
        for (Iterator it = phoneNumbers.iterator(); it.hasNext(); ) {
            final PhoneData data = (PhoneData) it.next();
            if (data.getName().equals(number)) {
                data.setEditable(enabled);
            }
        }
        rebuildItems();
    }

    /**
     * Tapping an entry that is not primary marks it primary. Every other primary entry is cleared,
     * and so is the tapped one if it was already primary. With A primary, tapping B leaves only B
     * primary; tapping B again leaves none.
     */
    void toggleSelection(long id) {
        for (Iterator it = phoneNumbers.iterator(); it.hasNext(); ) {
            final PhoneData data = (PhoneData) it.next();
            if (data.getContactId() == id && !data.isPrimary()) {
                data.setPrimary(true);
            } else if (data.isPrimary()) {
                data.setPrimary(false);
            }
        }
        rebuildItems();
    }

    void setHeaderData(TextData value) {
        // The comparison is by reference, so passing the same object after mutating it skips the
        // rebuild; refresh forces one.
        if (headerData != value) {
            headerData = value;
            rebuildItems();
        }
    }

    void setNameData(TextData value) {
        if (nameData != value) {
            nameData = value;
            rebuildItems();
        }
    }

    void setPhoneticNameData(TextData value) {
        if (phoneticNameData != value) {
            phoneticNameData = value;
            rebuildItems();
        }
    }

    /**
     * Replaces every detail list and text at once and rebuilds a single time. The SIP header, spam
     * status and call history are left as they were.
     */
    void setContent(List phones, List external, List addresses, List notes, List websites, List nicknames, List organizations, List relations, List ims, List events, TextData name, TextData pname, TextData company, TextData header) {
        phoneNumbers = phones;
        addressItems = addresses;
        noteItems = notes;
        nicknameItems = nicknames;
        websiteItems = websites;
        externalItems = external;
        organizationItems = organizations;
        relationItems = relations;
        imItems = ims;
        eventDateItems = events;
        nameData = name;
        phoneticNameData = pname;
        companyData = company;
        headerData = header;
        rebuildItems();
    }

    void setSipHeaderData(TextData value) {
        if (sipHeaderData != value) {
            sipHeaderData = value;
            rebuildItems();
        }
    }

    /**
     * Each call flips the state and rebuilds, so the row count changes between the collapsed and
     * expanded layouts.
     */
    void toggleCollapsed() {
        collapsed = !collapsed;
        rebuildItems();
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * The position must lie between 0 and getItemCount() minus 1. Because items is a LinkedList,
     * each lookup walks the list up to that position.
     */
    public Object getItemValue(int position) {
        return ContactCardItem.getValue((ContactCardItem) items.get(position));
    }

    public long getItemStableId(int position) {
        return ContactCardItem.getStableId((ContactCardItem) items.get(position));
    }

    int getItemType(int position) {
        return ContactCardItem.getType((ContactCardItem) items.get(position));
    }

    boolean isCollapsed() {
        return collapsed;
    }

    void refresh() {
        rebuildItems();
    }

    /**
     * Stores the history without rebuilding; the call rows appear on the next rebuild.
     */
    void setCallHistory(List calls) {
        callHistory = calls;
    }

    void setContactStatus(SpamCardConfig status) {
        contactStatus = status;
    }
}
