/*
 * Builds the rows of a contact card list from a ContactCardListModel. The model supplies the row
 * count, item values, stable ids and one of 25 view types. getView inflates or reuses a row for
 * that type and binds the item with the matching click handler. The constructor scans the phone
 * entries to set SpamCardConfig flags, fills the model and starts CallDataLoadTask. Call-history
 * rows have a selection mode in which items, selectedItems and deletedIds are shared by the toggle
 * handlers, deleteSelected and startBatchTask, which hands a copy of the deleted ids to
 * ClearCallsTask. Most methods that change the model follow it with notifyDataSetChanged, and
 * package code reaches private state through static accessors.
 */
package com.orange.phone.contact.contactcard;

import app.block.BlockedCauseCallback;
import app.block.ContactSpamChecker;
import companion.plugin.CompanionPluginRegistry;
import app.dialog2.ConfirmDialog;
import app.external.ExternalMessagingProviders;
import app.remote.multiservice.NumberInfoCache;
import app.picture.PictureLoader;
import app.picture.ZalviDorEntry;
import spam.SpamCardConfig;
import spam.SpamStatus;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.contact.external.ExternalProviderData;
import com.orange.phone.contact.external.ExternalProviderViewHolder;
import com.orange.phone.premiumnumber.PremiumNumberHelper;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.premiumnumber.PremiumNumberInformationView;
import com.orange.phone.spam.widget.CallSpamDetailView;
import com.orange.phone.spam.widget.CallSpamReportView;
import com.orange.phone.spam.widget.CallSpamResultView;
import com.orange.phone.util.NumberInfoUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ContactCardAdapter extends BaseAdapter {
    /**
     * Source of getCount, getItem, getItemId and getItemViewType; every row shown comes from here.
     */
    private final ContactCardListModel dataModel;
    /**
     * Phone entries given to the constructor; loadPhoneData passes them to CallDataLoadTask, and
     * isHighlighted checks their count.
     */
    private final List contacts;
    private final boolean compact;
    /**
     * True when the card has more than one phone entry, e.g. two entries give true; passed to each
     * call row when it is bound.
     */
    private final boolean multiple;
    private final SpamCardConfig config;
    /**
     * Ids of call rows removed from items but not yet cleared; while non-empty, loadPhoneData does
     * nothing and toggleSelecting cannot enter selection mode.
     */
    private final List deletedIds;
    /**
     * CallData rows currently checked; toggleSelectAll and the toggle row compare its size with
     * items to decide between select-all and unselect-all.
     */
    private final List selectedItems;
    /**
     * Call-history rows that selection works on; replaced through setItems and shrunk by
     * deleteSelected.
     */
    private List items;
    /**
     * Set to null by release; loadPhoneData and the header updates check for null before using it.
     */
    private ContactCardActivity activity;
    private ConfirmDialog primaryDialog;
    private ConfirmDialog secondaryDialog;
    private boolean selecting;
    /**
     * Number compared with phone entry names in isHighlighted.
     */
    private String filter;
    private String pendingKey;
    /**
     * Set by markLoaded; while true the spam report row is inflated on every bind.
     */
    private boolean reportMode;
    /**
     * Setters fill these fields by listener type, not by name: setFavoriteListener fills
     * callListener, setShareListener dialListener, setCallListener noteListener, setDialListener
     * shareListener and setNoteListener favoriteListener.
     */
    private OnNumberSelectedListener callListener;
    private OnNumberCopiedListener dialListener;
    private OnNumberEditListener noteListener;
    private OnNumberActionListener actionListener;
    private OnNumbersSelectedListener tagListener;
    private OnNumberDeletedListener blockListener;
    private OnNumberBlockedListener shareListener;
    private OnNumberShareListener favoriteListener;
    private OnCallItemClickListener longClickListener;
    private OnNumberPairListener numberClickListener;
    /**
     * Click handler for rows of view type 23; may be null, in which case those rows get no click
     * handler from here.
     */
    private View.OnClickListener itemClickListener;
    /**
     * Field handlers are created once in the constructor and reused on every bind of their row
     * type.
     */
    private final View.OnClickListener actionClick;
    private final View.OnClickListener tagsClick;
    private final View.OnClickListener blockClick;
    private final View.OnClickListener callItemClick;
    private final View.OnClickListener favoriteClick;
    private final View.OnClickListener shareClick;
    private final View.OnClickListener callClick;
    private final View.OnClickListener dialClick;
    private final View.OnClickListener noteClick;
    private final View.OnClickListener numberTapClick;
    private final View.OnLongClickListener itemLongClick;
    /**
     * Given to the spam report view on each bind of view type 7.
     */
    private final SpamReportListener spamReportListener;
    /**
     * Only read through getBlockedCauseCallback.
     */
    private final BlockedCauseCallback blockedCauseCallback;
    private final View.OnClickListener selectingClick;
    private final View.OnClickListener selectAllClick;
    private final View.OnClickListener onPrimaryClick;
    private final OnCallDataListener callDataListener;
    /**
     * The nicknameData argument, kept so setCallerBlocked can put the row back after it was
     * removed.
     */
    private final TextData blockCallerData;
    /**
     * The phoneticNameData argument, kept so setCountryBlockable can put the row back.
     */
    private final TextData blockCountryData;

    /**
     * Steps run in a fixed order: lists and handlers are created first, the config flags are set
     * from the phone entries, the model is filled, and loadPhoneData runs last because it reads
     * deletedIds, activity and contacts, all set before it.
     */
    ContactCardAdapter(
            ContactCardActivity cardActivity,
            List phones,
            List addresses,
            List emails,
            List websites,
            List ims,
            List events,
            List relations,
            boolean isCompact,
            List textItems,
            List calls,
            List externalProviders,
            TextData nicknameData,
            TextData phoneticNameData,
            TextData organizationData,
            TextData sipAddressData) {
        dataModel = new ContactCardListModel();
        items = new ArrayList<>();
        selectedItems = new ArrayList<>();
        deletedIds = new ArrayList<>();

        actionClick =
                view -> {
                    onActionClick(view);
                };
        tagsClick = view -> onTagsClick(view);
        blockClick = view -> onBlockClick(view);
        callItemClick = new CallItemClickListener(this);
        favoriteClick = view -> onFavoriteClick(view);
        shareClick = view -> onShareClick(view);
        callClick = view -> onCallClick(view);
        dialClick = view -> onDialClick(view);
        noteClick = view -> onNoteClick(view);
        numberTapClick = view -> onNumberClick(view);
        itemLongClick = view -> onItemLongClick(view);
        spamReportListener = new SpamReportListener(this);
        blockedCauseCallback = new BlockedCauseListener(this);
        selectingClick = view -> toggleSelecting(view);
        selectAllClick = view -> toggleSelectAll(view);
        // Used by the delete button of the toggle row (view type 24).
        onPrimaryClick = this::deleteSelected;
        // Call rows route taps through onCallDataClick to this, so a tap flips that row's
        // selection.
        callDataListener = this::toggleItemSelected;

        activity = cardActivity;
        contacts = phones;
        blockCallerData = nicknameData;
        blockCountryData = phoneticNameData;
        // Built with the activity's identify mode; the loop below only turns flags on, never off.
        config = new SpamCardConfig(cardActivity, cardActivity.isIdentifyMode());
        // Both feature checks are read once before the loop instead of once per phone entry.
        boolean premiumEnabled = PremiumNumberHelper.isPremiumServiceEnabled();
        boolean zalviDorActive = PictureLoader.isAnyZalviDorActive();

        Iterator<PhoneData> iterator = phones.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            PhoneData phoneData = iterator.next();
            ZalviDorEntry zalviDorEntry = null;
            PremiumNumberInfo premiumNumberInfo = null;
            // Premium info is only consulted while the premium service is on; isPremium and
            // isEcall each switch on their own flag, so one matching number is enough for the
            // card.
            if (premiumEnabled) {
                premiumNumberInfo = phoneData.getPremiumInfo();
                if (premiumNumberInfo != null) {
                    if (premiumNumberInfo.isPremium) {
                        config.setPremiumNumber(true);
                    }
                    if (premiumNumberInfo.isEcall()) {
                        config.setM2MECallNumber(true);
                    }
                }
            }
            if (zalviDorActive) {
                NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(activity);
                // The raw entry name is parsed by NumberInfoCache before the cache lookup.
                zalviDorEntry = numberInfoCache.getCachedZalviDorInfo(numberInfoCache.parseNumber(phoneData.getName()));
                // Like the other flags, this one is only ever set to true here, so one number
                // with a cached lookup is enough to enable it for the whole card.
                if (zalviDorEntry != null) {
                    config.setReverse(true);
                }
            }
            // Either argument may be null here, e.g. zalviDorEntry stays null when no lookup is
            // active, and premiumNumberInfo stays null when the premium service is off.
            if (NumberInfoUtils.hasDisplayNameOrPremiumInfo(zalviDorEntry, premiumNumberInfo)) {
                config.setHasCallerId(true);
            }
        } while (true);

        multiple = phones.size() > 1;
        // All lists, including possibly empty ones, go to the model, which decides which rows
        // exist and in which order.
        dataModel.setContent(
                phones, addresses, emails, websites, ims,
                events, relations, textItems, calls, externalProviders,
                nicknameData, phoneticNameData, organizationData, sipAddressData);
        compact = isCompact;
        // The compact mode is passed to both this adapter's field and the spam config.
        config.setContact(isCompact);
        // deletedIds is empty at this point, so loading starts whenever activity is non-null.
        loadPhoneData();
    }

    /**
     * Flips the subtitle between two lines ending in an ellipsis and no line limit. A max of 2
     * becomes Integer.MAX_VALUE; any other value becomes 2 with the end ellipsis.
     */
    private static void toggleMaxLines(TextDataViewHolder holder, View view) {
        if (holder.subtitleView.getMaxLines() == 2) {
            holder.subtitleView.setMaxLines(Integer.MAX_VALUE);
        } else {
            holder.subtitleView.setMaxLines(2);
            holder.subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Only the value view reacts; the two tags on it are passed to the listener as a pair. Clicks
     * on other views, or with no listener set, are ignored.
     */
    private void onNumberClick(View view) {
        if (numberClickListener != null) {
            switch (view.getId()) {
                default:
                    break;
                case R.id.contact_detail_value:
                    numberClickListener.onPairChosen((String) view.getTag(R.id.detail_title_tag), (String) view.getTag(R.id.extra_title_tag));
                    break;
            }
        }
    }

    /**
     * Returns true, consuming the long press, only when a listener is set and the view carries a
     * number tag. Phone rows set the contact_date, contact_number and contact_view tags in
     * getView, so their presses report the model's selection state for that id and a true header
     * flag; views without an id tag report not selected, id -1 and no header unless contact_view
     * is set.
     */
    private boolean onItemLongClick(View view) {
        if (longClickListener != null) {
            String number = (String) view.getTag(R.id.contact_number);
            if (number == null) {
                return false;
            }
            Object dataIdTag = view.getTag(R.id.contact_date);
            Object headerTag = view.getTag(R.id.contact_view);
            if (dataIdTag != null) {
                // The tag is unboxed from Long, so whatever sets contact_date must store a Long.
                long dataId = (Long) dataIdTag;
                longClickListener.onItemClicked(number, dataModel.isSelected(dataId), dataId, view.findViewById(R.id.contact_account), dataModel, headerTag != null);
            } else {
                longClickListener.onItemClicked(number, false, -1L, view.findViewById(R.id.contact_account), dataModel, headerTag != null);
            }
            return true;
        }
        return false;
    }

    /**
     * Selection mode can be left at any time, but entered only while no deletions are pending.
     * Both lists are cleared in either direction, so leaving selection also drops pending
     * deletions.
     */
    private void toggleSelecting(View view) {
        if (selecting || deletedIds.isEmpty()) {
            selecting = !selecting;
            selectedItems.clear();
            deletedIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Selects all when the counts differ, otherwise clears all. With 5 items and 3 selected, all 5
     * become selected; with 5 of 5, none stay selected. selectedItems is rebuilt, so it ends empty
     * or holding every item.
     */
    private void toggleSelectAll(View view) {
        boolean selectAll = selectedItems.size() != items.size();
        selectedItems.clear();
        Iterator<CallData> iterator = items.iterator();
        while (iterator.hasNext()) {
            CallData callData = iterator.next();
            callData.setSelected(selectAll);
            if (selectAll) {
                selectedItems.add(callData);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Does nothing when nothing is selected. Otherwise the ids of the selected rows are added to
     * deletedIds, the rows leave items, selection mode ends, and the snackbar gets the total
     * number of pending deletions.
     */
    private void deleteSelected(View view) {
        if (!selectedItems.isEmpty()) {
            Iterator<CallData> iterator = selectedItems.iterator();

            while (iterator.hasNext()) {
                CallData callData = iterator.next();
                deletedIds.add(callData.getId());
            }
            // removeAll matches rows by CallData equality, so every element of items equal to a
            // selected row is removed.
            items.removeAll(selectedItems);
            selectedItems.clear();
            selecting = false;
            // The model is refreshed before the list is notified, so the redraw uses the refreshed
            // rows.
            dataModel.refresh();
            notifyDataSetChanged();
            updateSelectionCount();
        }
    }

    /**
     * Keeps the row's own flag and selectedItems in step; a deselected row is removed from the
     * list by equality.
     */
    private void toggleItemSelected(CallData callData) {
        callData.setSelected(!callData.isSelected());
        if (callData.isSelected()) {
            selectedItems.add(callData);
        } else {
            selectedItems.remove(callData);
        }
        notifyDataSetChanged();
    }

    /**
     * The badge sends the title tag to onCalled; the header layout and the avatar send it to
     * onMessaged. Other ids, or no listener, do nothing.
     */
    private void onActionClick(View view) {
        if (actionListener != null) {
            switch (view.getId()) {
                case R.id.contact_badge:
                    actionListener.onCalled((String) view.getTag(R.id.text_title_tag));
                    return;
                case R.id.header_layout:
                case R.id.contact_card_avatar:
                    actionListener.onMessaged((String) view.getTag(R.id.text_title_tag));
                    return;
            }
        }
    }

    /**
     * The display-name tag is cast unchecked to an ArrayList of strings, and the service id tag is
     * passed with it.
     */
    private void onTagsClick(View view) {
        if (tagListener != null) {
            ArrayList<String> numbers = (ArrayList<String>) view.getTag(R.id.external_account_display_names);
            tagListener.onNumbersSelected((String) view.getTag(R.id.external_service_id_tag), numbers);
        }
    }

    /**
     * Bound to rows of view type 1; only the value view reaches the listener, with the row's title
     * tag.
     */
    private void onBlockClick(View view) {
        if (blockListener != null) {
            switch (view.getId()) {
                default:
                    break;
                case R.id.contact_detail_value:
                    blockListener.onDeleted((String) view.getTag(R.id.text_title_tag));
                    break;
            }
        }
    }

    /**
     * Bound to rows of view type 10; calls onShared on the listener stored in favoriteListener.
     */
    private void onFavoriteClick(View view) {
        if (favoriteListener != null) {
            switch (view.getId()) {
                default:
                    break;
                case R.id.contact_detail_value:
                    favoriteListener.onShared((String) view.getTag(R.id.text_title_tag));
                    break;
            }
        }
    }

    /**
     * Bound to rows of view type 2; calls onBlocked on the listener stored in shareListener.
     */
    private void onShareClick(View view) {
        if (shareListener != null) {
            switch (view.getId()) {
                default:
                    break;
                case R.id.contact_detail_value:
                    shareListener.onBlocked((String) view.getTag(R.id.text_title_tag));
                    break;
            }
        }
    }

    /**
     * Bound to rows of view type 18; only the value view reaches callListener.
     */
    private void onCallClick(View view) {
        if (callListener != null) {
            switch (view.getId()) {
                default:
                    break;
                case R.id.contact_detail_value:
                    callListener.onSelected((String) view.getTag(R.id.text_title_tag));
                    break;
            }
        }
    }

    /**
     * Bound to rows of view type 19; the title tag goes to onCopied.
     */
    private void onDialClick(View view) {
        if (dialListener != null) {
            switch (view.getId()) {
                default:
                    break;
                case R.id.contact_detail_value:
                    dialListener.onCopied((String) view.getTag(R.id.text_title_tag));
                    break;
            }
        }
    }

    /**
     * Bound to rows of view type 20; the title tag goes to onEdited.
     */
    private void onNoteClick(View view) {
        if (noteListener != null) {
            switch (view.getId()) {
                default:
                    break;
                case R.id.contact_detail_value:
                    noteListener.onEdited((String) view.getTag(R.id.text_title_tag));
                    break;
            }
        }
    }

    /**
     * True only for a named entry equal to filter on a card with more than one phone. With filter
     * "123" and two phones, the one named "123" gives true; on a one-phone card it is always
     * false. A null filter never matches a non-empty name.
     */
    private boolean isHighlighted(PhoneData phoneData) {
        return phoneData != null && !TextUtils.isEmpty(phoneData.getName()) && phoneData.getName().equals(filter) && contacts.size() > 1;
    }

    /**
     * Pending deletions are cleared first because loadPhoneData skips loading while any remain.
     */
    public void resetSelection() {
        deletedIds.clear();
        loadPhoneData();
    }

    /**
     * The task gets a copy, so later changes to deletedIds do not change the ids it clears.
     * Nothing starts when no deletions are pending.
     */
    public void startBatchTask() {
        if (!deletedIds.isEmpty()) {
            ArrayList<Long> ids = new ArrayList(deletedIds);
            new ClearCallsTask(this, ids).execute();
        }
    }

    /**
     * Dismisses any dialog handed in through the static setters, then drops the activity; after
     * this loadPhoneData and the header updates do nothing.
     */
    public void release() {
        if (primaryDialog != null) {
            primaryDialog.dismiss();
        }
        if (secondaryDialog != null) {
            secondaryDialog.dismiss();
        }
        activity = null;
    }

    /**
     * Switches the spam report row to fresh inflation, then has the model reset and rebuild its
     * rows before redrawing.
     */
    void markLoaded() {
        reportMode = true;
        dataModel.resetAndRebuild();
        notifyDataSetChanged();
    }

    /**
     * The model updates the phone row matching the number, then the list is redrawn.
     */
    void setSpamFlag(String number, boolean flag) {
        dataModel.setPhoneEnabled(number, flag);
        notifyDataSetChanged();
    }

    void setFavoriteFlag(String number, boolean flag) {
        dataModel.setPhoneFlag(number, flag);
        notifyDataSetChanged();
    }

    /**
     * Parses the number first and tags the dialog's validate and cancel actions with contact-card
     * analytics events; the dialog is returned, not shown.
     */
    ConfirmDialog createRangeBlockDialog(Context context, String number) {
        return ContactSpamChecker.createBlockRangeDialog(context, NumberInfoCache.getInstance(context).parseNumber(number), CoreEventTag.AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_FROM_CONTACT_CARD_VALIDATE, CoreEventTag.AUTOMATIC_POP_UP_BLOCK_RANGE_NUMBERS_FROM_CONTACT_CARD_CANCEL);
    }

    /**
     * Skipped while deletions are pending or after release.
     */
    void loadPhoneData() {
        if (deletedIds.isEmpty() && activity != null) {
            CompanionPluginRegistry.getPlugins();
            new CallDataLoadTask(this).execute(contacts);
        }
    }

    /**
     * The model's type for the position picks the layout, holder and click handler. A non-null
     * view is reused as is; ListView only hands back views of the same type, so the holder casts
     * match. Many types share item_contact_text with a TextDataViewHolder and differ only in the
     * handler: 18 call, 19 dial, 20 note, 22 number pair, 23 itemClickListener, 11 line toggle,
     * and 1, 2, 10 with long press too; 12, 14, 15 and 16 get no handler. An unknown type returns
     * the given view unchanged.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        int type = getItemViewType(position);

        switch (type) {
            default:
                return view;
            case 18:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder shareHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(shareHolder, callClick, null);
                return view;
            // Toggle row for selection mode: buttons appear only while selecting, and the icon
            // shows unselect once every item is selected, e.g. 3 of 3. Outside selection the
            // handlers are cleared so a reused row does not act.
            case 24:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_content_toggle, parent, false);
                }
                TextView selectAllTextView = (TextView) view.findViewById(R.id.toggle_select);
                if (selecting) {
                    view.findViewById(R.id.toggle_buttons).setVisibility(View.VISIBLE);
                    boolean selectAll = selectedItems.size() == items.size();

                    view.findViewById(R.id.toggle_delete).setOnClickListener(onPrimaryClick);
                    selectAllTextView.setOnClickListener(selectAllClick);
                    selectAllTextView.setCompoundDrawablesWithIntrinsicBounds(selectAll ? R.drawable.ic_action_unselect : R.drawable.ic_action_select, 0, 0, 0);
                } else {
                    view.findViewById(R.id.toggle_buttons).setVisibility(View.GONE);
                    view.findViewById(R.id.toggle_delete).setOnClickListener(null);
                    selectAllTextView.setOnClickListener(null);
                }
                return view;
            // The layout is chosen only when a new view is inflated. Satellite and extra-cost
            // numbers share the satellite layout, the extra-cost one with its cost text set; other
            // numbers use the more-info layout, with an orange icon background when not for
            // France. The root of each layout must be a PremiumNumberInformationView.
            case 8:
                PremiumNumberInfo numberInfo = (PremiumNumberInfo) getItem(position);
                if (view == null) {
                    if (numberInfo.isSatelliteNumber()) {
                        view = LayoutInflater.from(activity).inflate(R.layout.premium_number_info_satellite_view, parent, false);
                    } else if (numberInfo.isExtraCost()) {
                        view = LayoutInflater.from(activity).inflate(R.layout.premium_number_info_satellite_view, parent, false);
                        TextView reverseTextView = view.findViewById(R.id.reverse1);
                        reverseTextView.setText(PremiumNumberHelper.getExtraCostTextRes(numberInfo));
                    } else if (numberInfo.isForFrance) {
                        view = LayoutInflater.from(DialerApp.getInstance().getContext()).inflate(R.layout.premium_number_info_more_view, parent, false);
                    } else {
                        view = LayoutInflater.from(DialerApp.getInstance().getContext()).inflate(R.layout.premium_number_info_more_view, parent, false);
                        view.findViewById(R.id.icon_layout).setBackgroundColor(DialerApp.getInstance().getContext().getColor(R.color.md_orange_800));
                    }
                }

                ((PremiumNumberInformationView) view).bindInfo(numberInfo);
                view.setVisibility(View.VISIBLE);
                return view;
            // The header tags set here are read back by onItemLongClick: the contact id, the entry
            // name and a marker that the press came from a phone row. The highlight result goes to
            // the number text as a tag.
            case 0:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new ContactCardViewHolder(view));
                }
                ContactCardViewHolder cardHolder = (ContactCardViewHolder) view.getTag();
                PhoneData phoneData = (PhoneData) getItem(position);

                cardHolder.headerLayout.setTag(R.id.contact_date, phoneData.getContactId());
                cardHolder.headerLayout.setTag(R.id.contact_number, phoneData.getName());
                cardHolder.headerLayout.setTag(R.id.contact_view, Boolean.TRUE);
                cardHolder.numberText.setTag(R.id.hide_number_tag, isHighlighted(phoneData));
                phoneData.bind(cardHolder, activity.getCurrentSphere(), actionClick, itemLongClick);
                return view;
            case 16:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder sipHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bind(sipHolder);
                return view;
            case 15:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder notesHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bind(notesHolder);
                return view;
            case 14:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder orgHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bind(orgHolder);
                return view;
            // Companion app rows use their own holder type and share callItemClick.
            case 13:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new CallRowViewHolder(view));
                }
                CallRowViewHolder callRowHolder = (CallRowViewHolder) view.getTag();
                ((CompanionAppData) getItem(position)).bindViewHolder(callRowHolder, callItemClick);
                return view;
            case 12:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder postalHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bind(postalHolder);
                return view;
            case 23:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder text23Holder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(text23Holder, itemClickListener, null);
                return view;
            case 1:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder blockHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(blockHolder, blockClick, itemLongClick);
                return view;
            case 20:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder noteHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(noteHolder, noteClick, null);
                return view;
            case 19:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder phoneHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(phoneHolder, dialClick, null);
                return view;
            case 11:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder emailHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(emailHolder, v -> toggleMaxLines(emailHolder, v), null);
                return view;
            // Draws the collapse toggle from the model's collapsed state, which
            // onCallBlockingClicked flips.
            case 3:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_call_blocking, parent, false);
                    view.setTag(new CallBlockingViewHolder(view));
                }
                CallBlockingViewHolder viewHolder = (CallBlockingViewHolder) view.getTag();
                CallBlockingViewUpdater.updateView(viewHolder, dataModel.isCollapsed());
                return view;
            // Call rows get the multi-phone flag and current selection mode. A new lambda is made
            // on each bind so a reused row acts on the item it now shows.
            case 4:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_call, parent, false);
                    view.setTag(new CallDataViewHolder(view));
                }
                CallDataViewHolder callViewHolder = (CallDataViewHolder) view.getTag();
                CallData callData = (CallData) getItem(position);
                callData.bindViewHolder(callViewHolder, multiple, selecting, v -> onCallDataClick(callData, v));
                return view;
            case 22:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder numberHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(numberHolder, numberTapClick, null);
                return view;
            case 10:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder callHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(callHolder, favoriteClick, itemLongClick);
                return view;
            // Tapping the calls tab enters or leaves selection mode through toggleSelecting.
            case 5:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_calls_tab, parent, false);
                }
                view.findViewById(R.id.calls_tab).setOnClickListener(selectingClick);
                return view;
            // The detail view's bind returns the visibility to apply, based on the spam status in
            // the config.
            case 21:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_spam_detail, parent, false);
                }
                CallSpamDetailView detailView = (CallSpamDetailView) view.findViewById(R.id.spam_detail);
                int detailsStatus = detailView.bind(config.getSpamStatus());
                detailView.setVisibility(detailsStatus);
                return view;
            case 2:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new TextDataViewHolder(view));
                }
                TextDataViewHolder actionHolder = (TextDataViewHolder) view.getTag();
                ((TextData) getItem(position)).bindWithListeners(actionHolder, shareClick, itemLongClick);
                return view;
            case 7:
                // Once a report was made the report view is inflated anew instead of recycled.
                if (view == null || reportMode) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_spam_report, parent, false);
                }
                // Display mode and listener are set on every bind, whether the view is new or
                // reused.
                CallSpamReportView reportView = (CallSpamReportView) view.findViewById(R.id.spam_report);
                reportView.setDisplayMode(CallSpamReportView.DisplayMode.CONTACT_CARD);
                reportView.setListener(spamReportListener);
                return view;
            // The item is a SpamStatus and the inflated root is the result view itself; it is made
            // visible on each bind.
            case 6:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_spam_result, parent, false);
                }
                SpamStatus spamStatus = (SpamStatus) getItem(position);

                CallSpamResultView spamResultView = (CallSpamResultView) view;
                spamResultView.setResult(spamStatus);
                spamResultView.setVisibility(View.VISIBLE);
                return view;
            // Only providers with a known MIME type are bound; others are returned without
            // binding.
            case 9:
                if (view == null) {
                    view = LayoutInflater.from(activity).inflate(R.layout.item_contact_text, parent, false);
                    view.setTag(new ExternalProviderViewHolder(view));
                }
                final ExternalProviderViewHolder externalProviderViewHolder = (ExternalProviderViewHolder) view.getTag();
                final ExternalProviderData externalProviderData = (ExternalProviderData) getItem(position);

                if (ExternalMessagingProviders.getInstance().isKnownMimeType(externalProviderData.getProviderId())) {
                    externalProviderData.bindView(externalProviderViewHolder, tagsClick);
                }
                return view;
        }
    }

    /**
     * The toggle row shows or hides the rows past the first three.
     */
    void onCallBlockingClicked() {
        // getView reads the collapsed state for view type 3, so the toggle row and the hidden rows
        // change together.
        dataModel.toggleCollapsed();
        notifyDataSetChanged();
    }

    /**
     * The block caller row is shown only while the caller is not blocked.
     */
    void setCallerBlocked(boolean blocked) {
        // Null removes the row from the model. updateFirstHeader writes the same model slot, so
        // whichever runs last decides that row.
        dataModel.setNameData(blocked ? null : blockCallerData);
        notifyDataSetChanged();
    }

    /**
     * The block country row is shown only while the country can be blocked.
     */
    void setCountryBlockable(boolean blockable) {
        // updateSecondHeader writes the same model slot, so whichever runs last decides that row.
        dataModel.setPhoneticNameData(blockable ? blockCountryData : null);
        notifyDataSetChanged();
    }

    void updateTextData(TextData textData) {
        dataModel.setSipHeaderData(textData);
        notifyDataSetChanged();
    }

    /**
     * The status is stored in the config before the config goes to the model; view type 21 later
     * reads it back through config.getSpamStatus.
     */
    void addSpamResult(SpamStatus spamStatus) {
        config.setSpamStatus(spamStatus);
        dataModel.setContactStatus(config);
        dataModel.refresh();
        notifyDataSetChanged();
    }

    /**
     * A null call history empties the call rows; the refresh rebuilds the row list before the
     * redraw.
     */
    void clearItems() {
        dataModel.setCallHistory(null);
        dataModel.refresh();
        notifyDataSetChanged();
    }

    /**
     * Runs only while the activity is alive, since the label string comes from it. hidden true
     * removes the row; false puts in the recent-calls header.
     */
    void updateFirstHeader(boolean hidden) {
        if (activity != null && !activity.isFinishing()) {
            if (hidden) {
                dataModel.setNameData(null);
            } else {
                TextData textData = new TextData(activity.getString(R.string.recent_calls_tab), R.drawable.ic_phone_unanswered);
                dataModel.setNameData(textData);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * shown true puts in the empty-history row; false removes it. Skipped after release or while
     * the activity finishes.
     */
    void updateSecondHeader(boolean shown) {
        if (activity != null && !activity.isFinishing()) {
            if (shown) {
                TextData textData = new TextData(activity.getString(R.string.recent_calls_empty), R.drawable.ic_phone_missed);
                dataModel.setPhoneticNameData(textData);
            } else {
                dataModel.setPhoneticNameData(null);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * The static accessors and setters below give package code direct access to private state;
     * none of them notifies the list.
     */
    static String getPendingKey(ContactCardAdapter adapter) {
        return adapter.pendingKey;
    }

    static SpamCardConfig getConfig(ContactCardAdapter adapter) {
        return adapter.config;
    }

    static void setPrimaryDialog(ContactCardAdapter adapter, ConfirmDialog dialog) {
        adapter.primaryDialog = dialog;
    }

    static void setSecondaryDialog(ContactCardAdapter adapter, ConfirmDialog dialog) {
        adapter.secondaryDialog = dialog;
    }

    /**
     * Replaces the list that selection and deletion work on; selectedItems is left as it was.
     */
    static void setItems(ContactCardAdapter adapter, List items) {
        adapter.items = items;
    }

    static void setSelecting(ContactCardAdapter adapter, boolean selecting) {
        adapter.selecting = selecting;
    }

    static void setFilter(ContactCardAdapter adapter, String filter) {
        adapter.filter = filter;
    }

    static void setPendingKey(ContactCardAdapter adapter, String pendingKey) {
        adapter.pendingKey = pendingKey;
    }

    static void setReportMode(ContactCardAdapter adapter, boolean reportMode) {
        adapter.reportMode = reportMode;
    }

    /**
     * The view is ignored; the row's data goes to callDataListener, which toggles its selection.
     */
    private void onCallDataClick(CallData callData, View view) {
        callDataListener.onCallDataChosen(callData);
    }

    static ConfirmDialog getSecondaryDialog(ContactCardAdapter adapter) {
        return adapter.secondaryDialog;
    }

    static BlockedCauseCallback getBlockedCauseCallback(ContactCardAdapter adapter) {
        return adapter.blockedCauseCallback;
    }

    static List getItems(ContactCardAdapter adapter) {
        return adapter.items;
    }

    static ContactCardListModel getDataModel(ContactCardAdapter adapter) {
        return adapter.dataModel;
    }

    static ContactCardActivity getActivity(ContactCardAdapter adapter) {
        return adapter.activity;
    }

    static boolean isCompact(ContactCardAdapter adapter) {
        return adapter.compact;
    }

    static List getSelectedItems(ContactCardAdapter adapter) {
        return adapter.selectedItems;
    }

    /**
     * Shows the total of pending deletions, not only the rows just removed.
     */
    private void updateSelectionCount() {
        activity.showSnackbar(deletedIds.size());
    }

    static String getFilter(ContactCardAdapter adapter) {
        return adapter.filter;
    }

    static List getContacts(ContactCardAdapter adapter) {
        return adapter.contacts;
    }

    static List getDeletedIds(ContactCardAdapter adapter) {
        return adapter.deletedIds;
    }

    /**
     * Count, item, id and type all delegate to the model with the same position.
     */
    @Override
    public int getCount() {
        return dataModel.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return dataModel.getItemValue(position);
    }

    @Override
    public long getItemId(int position) {
        return dataModel.getItemStableId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return dataModel.getItemType(position);
    }

    /**
     * Must stay above the largest type getView handles (24), since ListView expects types from 0
     * to this count minus one.
     */
    @Override
    public int getViewTypeCount() {
        return 25;
    }

    /**
     * Sets the model's header slot without notifying the list, so the change shows at the next
     * redraw.
     */
    void addTextData(TextData textData) {
        dataModel.setHeaderData(textData);
    }

    void setItemClickListener(View.OnClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Stored in callListener, which onCallClick calls for rows of view type 18.
     */
    void setFavoriteListener(OnNumberSelectedListener listener) {
        callListener = listener;
    }

    /**
     * Stored in dialListener, which onDialClick calls for rows of view type 19.
     */
    void setShareListener(OnNumberCopiedListener listener) {
        dialListener = listener;
    }

    /**
     * Stored in noteListener, which onNoteClick calls for rows of view type 20.
     */
    void setCallListener(OnNumberEditListener listener) {
        noteListener = listener;
    }

    void setActionListener(OnNumberActionListener listener) {
        actionListener = listener;
    }

    void setBlockListener(OnNumberDeletedListener listener) {
        blockListener = listener;
    }

    void setTagListener(OnNumbersSelectedListener listener) {
        tagListener = listener;
    }

    /**
     * Stored in shareListener, which onShareClick calls for rows of view type 2.
     */
    void setDialListener(OnNumberBlockedListener listener) {
        shareListener = listener;
    }

    /**
     * Read by onItemLongClick; while null, long presses are not consumed.
     */
    void setLongClickListener(OnCallItemClickListener listener) {
        longClickListener = listener;
    }

    void setNumberClickListener(OnNumberPairListener listener) {
        numberClickListener = listener;
    }

    /**
     * Stored in favoriteListener, which onFavoriteClick calls for rows of view type 10.
     */
    void setNoteListener(OnNumberShareListener listener) {
        favoriteListener = listener;
    }
}
