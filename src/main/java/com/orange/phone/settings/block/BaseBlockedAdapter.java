/*
 * Shared RecyclerView binding for the block-list screens. Subclasses supply item lookup, view
 * types, per-row extras and delete handling, while this class resolves each row's number into
 * contact details, fills the name and detail texts, and wires the row and delete clicks. Row
 * clicks go to ContactClickListener, which reads the contact URI and number tags set here during
 * binding. Delete clicks read the BlockItem stored on the delete view and call the subclass's
 * deleteItem. The item with the latest non-zero time is found once at construction and gets its
 * own background, and subclasses store the dialog they build in dialog so dismissDialog can close
 * it.
 */
package com.orange.phone.settings.block;

import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.contactcache.ContactInfoCache;
import app.dialog2.ConfirmDialog;
import app.remote.multiservice.NumberInfoCache;
import caller.photo.ContactLookupHelper;
import com.orange.phone.R;
import com.orange.phone.contact.ContactInfo;
import com.orange.phone.settings.multiservice.MultiServiceManager;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.PhoneDisplayUtils;
import com.orange.phone.util.PhoneNumberHelper;
import com.orange.phone.util.PhoneNumberTextUtils;
import com.orange.phone.util.ThemedContextUtils;
import lookup.ContactLookupContext;
import spam.SpamDisplay;
import spam.SpamStatus;

import java.util.List;

abstract class BaseBlockedAdapter extends RecyclerView.Adapter {

    /**
     * Last confirmation dialog assigned by a subclass in its delete handling; it stays null until
     * one is built.
     */
    ConfirmDialog dialog;
    /**
     * Country ISO read once at construction and passed to every contact lookup in
     * onBindViewHolder.
     */
    private final String defaultCountry;
    ContextWrapper context;
    /**
     * Raw list of BlockItem objects shared with subclasses, which remove entries from it and then
     * call notifyDataSetChanged.
     */
    List items;
    private final ContactInfoCache contactNameResolver;
    /**
     * Computed once from the initial items; removing items later does not recompute it.
     */
    private final BlockItem latestItem;
    private final View.OnClickListener clickListener = new ContactClickListener(this);

    BaseBlockedAdapter(final ContextWrapper contextWrapper, List list) {
        this.context = contextWrapper;
        this.items = list;
        this.defaultCountry = ContactLookupContext.getCountryIso();
        // The cache gets notifyDataSetChanged as its callback, so whenever it invokes that
        // callback every row is re-bound.
        this.contactNameResolver = new ContactInfoCache(this::notifyDataSetChanged);
        this.latestItem = findLatestItem();
    }

    // Item with the most recent non-zero time
    private BlockItem findLatestItem() {
        // Linear scan that skips HeaderItem rows and any other zero-time item. With times 0, 5, 9,
        // 9 the first item with time 9 wins, because a later item replaces the current one only
        // when it is strictly newer. Returns null when the list is empty or every time is zero.
        BlockItem latestItem = null;
        for (BlockItem blockItem: (List<BlockItem>)this.items) {
            if (blockItem.getTime() != 0L && (latestItem == null || latestItem.compareByTime(blockItem) < 0)) {
                latestItem = blockItem;
            }
        }
        return latestItem;
    }

    /**
     * Does nothing when no dialog has been assigned.
     */
    void dismissDialog() {
        if (this.dialog != null){
            this.dialog.dismiss();
        }
    }
    /**
     * The match uses equals, so for a CountryBlockItem any item with the same country code as
     * latestItem also gets the highlight. Dark mode picks a separate highlight color, and all
     * other rows share one color. The color is set on every bind because recycled row views keep
     * the previous row's background.
     */
    protected void applyRowBackground(BlockItem blockItem, View view) {
        int color;
        boolean isLatestItem = latestItem != null && latestItem.equals(blockItem);
        if (isLatestItem) {
            if (DeviceUtils.isDarkMode()) {
                color = R.color.spam_last_row_background_color_diamond;
            }
            else {
                color = R.color.spam_last_row_background_color;
            }
        }
        else {
            color = R.color.spam_row_background_color;
        }
        view.setBackgroundColor(ThemedContextUtils.getContextThemedColor(this.context, color));
    }
    abstract void bindExtras(View view, BlockItem blockItem);

    abstract void deleteItem(BlockItem blockItem);

    abstract BlockItem getItem(int position);

    /**
     * Returns null when no inflater is available. With a null parent the inflated root is not
     * attached, and its layout_ attributes are ignored.
     */
    View inflate(final LayoutInflater layoutInflater, int layoutRes) {
        if (layoutInflater == null) {
            return null;
        }
        return layoutInflater.inflate(layoutRes, null);
    }

    /**
     * Ids equal positions, so an item's id changes when rows before it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The item travels as the delete view's tag, and the tag is replaced on every bind, so a
     * recycled row always deletes the item it currently shows.
     */
    void setDeleteAction(ItemViewHolder itemViewHolder, BlockItem blockItem) {
        itemViewHolder.deleteView.setTag(blockItem);
        itemViewHolder.deleteView.setOnClickListener(view -> onDeleteClicked(view));
    }

    private void onDeleteClicked(View view) {
        deleteItem((BlockItem) view.getTag());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Empty-state rows carry no item. For item rows, the optional header, action and delete
        // views are reset because the holder may be recycled from a row that hid or showed them
        // differently.
        if (viewHolder instanceof EmptyStateViewHolder) {
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        BlockItem item = getItem(position);
        TextView textView = itemViewHolder.headerView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        View view = itemViewHolder.actionView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        ImageView imageView = itemViewHolder.deleteView;
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        String number = item.getNumber();
        // A non-callable number keeps ContactInfo.EMPTY. A callable number with no lookup result
        // gets a contact info built from the number alone. Otherwise the lookup result goes
        // through contactNameResolver.
        ContactInfo lookupContactInfo = ContactLookupHelper.lookupContactInfo(number, defaultCountry);
        ContactInfo contactInfo = ContactInfo.EMPTY;
        boolean isCallableNumber = PhoneNumberHelper.isCallableNumber(number, 1);
        if (isCallableNumber) {
            if (lookupContactInfo == null) {
                contactInfo = ContactLookupHelper.createContactInfo(number, defaultCountry);
            } else {
                contactInfo = contactNameResolver.getContactInfo(number, defaultCountry, lookupContactInfo);
            }
        }
        String lookupKey = contactInfo.getLookupKey();
        // From here lookupKey holds the detail line text: the contact's lookup key when there is
        // one. Without a key, the row has no contact URI, so the tag is cleared explicitly for
        // recycled rows and a click opens the number instead. The detail then falls back to a
        // display name for the number, and then to a spam message. The spam message is used only
        // when a cached spam status exists, antispam is enabled, the status is spam and its type
        // has a localized name.
        if (TextUtils.isEmpty(lookupKey)) {
            itemViewHolder.rowView.setTag(R.id.contact_uri, null);
            lookupKey = PhoneDisplayUtils.getDisplayName(this.context, number);
            if (TextUtils.isEmpty(lookupKey)) {
                NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(this.context);
                SpamStatus spamStatusFromCache = numberInfoCache.getSpamStatusFromCache(numberInfoCache.parseNumber(number));
                if (spamStatusFromCache != null && MultiServiceManager.getInstance().antispamService.isEnabled() && spamStatusFromCache.isSpam  && !TextUtils.isEmpty(SpamDisplay.getLocalizedTypeName(this.context, spamStatusFromCache))) {
                    lookupKey = SpamDisplay.getMessageWithoutError(this.context, spamStatusFromCache);
                }
            }
        } else {
            itemViewHolder.rowView.setTag(R.id.contact_uri, contactInfo.lookupUri);
        }
        // accountName is shown as the name and is also stored under number_from_unknown, which
        // ContactClickListener reads when no contact URI is set.
        itemViewHolder.nameView.setText(contactInfo.accountName);
        PhoneNumberTextUtils.setPhoneNumberAlignment(itemViewHolder.nameView, contactInfo.accountName);
        if (itemViewHolder.detailView != null) {
            // An empty detail text hides the line instead of leaving a blank gap.
            if (TextUtils.isEmpty(lookupKey)) {
                itemViewHolder.detailView.setVisibility(View.GONE);
            } else {
                PhoneNumberTextUtils.setPhoneNumberAlignment(itemViewHolder.detailView, lookupKey);
                itemViewHolder.detailView.setText(lookupKey);
                itemViewHolder.detailView.setVisibility(View.VISIBLE);
            }
        }
        // bindExtras runs after the common texts so subclasses can add to the same row. The click
        // listener is one instance shared by all rows and depends on the tags set in this method.
        bindExtras(itemViewHolder.rowView, item);
        itemViewHolder.rowView.setTag(R.id.number_from_unknown, contactInfo.accountName);
        itemViewHolder.rowView.setOnClickListener(clickListener);
        setDeleteAction(itemViewHolder, item);
        applyRowBackground(item, itemViewHolder.rowView);
    }
}
