/*
 * Adapter for the user's blocked list, which mixes section headers, blocked countries, blocked
 * number ranges and single numbers below a fixed header row at position 0. Single numbers use the
 * shared contact binding of BaseBlockedAdapter, while headers, countries and ranges are filled
 * here. Deleting a row picks a confirmation dialog by item type. Confirming logs an analytics
 * event and asks BlockHelper to unblock, and the callback passed along removes the item and
 * refreshes the list. When the list is empty, an empty-state row follows the header and is sized
 * to the space left below it.
 */
package com.orange.phone.settings.block;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.block.BlockHelper;
import app.block.BlockedCauseCallback;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;
import app.dialog2.ConfirmDialog;
import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.CoreEventTag;
import com.orange.phone.database.BlockedHelper;
import com.orange.phone.settings.CallBlockingManager;
import com.orange.phone.util.CountryUtils;
import com.orange.phone.util.PhoneDisplayUtils;

import java.util.List;
import java.util.Locale;

class BlockedListAdapter extends BaseBlockedAdapter {
    /**
     * Measured header height plus 100 pixels, set when the header holder is created. It stays 0
     * until then, so an empty-state row created before the header would get the full list height.
     */
    private int headerHeight;

    /**
     * The country code is sent as the event parameter and is then passed to
     * BlockHelper.unblockNumberFromList with the callback built in deleteItem.
     */
    private void unblockCountry(String countryCode, BlockedCauseCallback onActionDoneCallback) {
        Bundle bundle = new Bundle();
        bundle.putString("country_code", countryCode);
        Analytics.getInstance().trackEvent(this.context, CoreEventTag.UNBLOCK_COUNTRY_USER_BLOCKED_LIST, bundle);
        BlockHelper.unblockNumberFromList(countryCode, onActionDoneCallback);
    }

    private void unblockNumber(String number, BlockedCauseCallback onActionDoneCallback) {
        Analytics.getInstance().trackEvent(this.context, CoreEventTag.UNBLOCK_NUMBER_USER_BLOCKED_LIST);
        BlockHelper.unblockNumberManually(this.context, number, onActionDoneCallback);
    }

    private void unblockRange(String rangeStart, String rangeEnd, BlockedCauseCallback onActionDoneCallback) {
        Analytics.getInstance().trackEvent(this.context, CoreEventTag.BLOCK_RANGE_OF_NUMBERS_DELETE);
        BlockHelper.unblockRange(this.context, rangeStart, rangeEnd, onActionDoneCallback);
    }

    /**
     * Reached through the callback built in deleteItem. The row is removed whatever the result and
     * cause. List.remove uses equals, so for a CountryBlockItem the first item with the same
     * country code is removed.
     */
    private void removeItem(BlockItem blockItem, boolean result, BlockedHelper.BlockedCause blockedCause) {
        this.items.remove(blockItem);
        notifyDataSetChanged();
    }

    private ConfirmDialog buildCountryDialog(final CountryBlockItem countryBlockItem, final BlockedCauseCallback onActionDoneCallback) {
        // When other countries are being blocked, the dialog from
        // BlockHelper.showUnavailableDialog is returned and no unblock action is attached here. A
        // missing country code yields null, so deleteItem shows nothing.
        if (CallBlockingManager.getInstance().isBlockingOtherCountries()) {
            return BlockHelper.showUnavailableDialog(this.context);
        }
        final String countryCode = countryBlockItem.getCountryCode();
        if (TextUtils.isEmpty(countryCode)) {
            return null;
        }
        return BlockHelper.showMessageDialog(this.context, CountryUtils.getCountryName(countryCode), new ClickCallback() {
            @Override
            public final void onClick() {
                BlockedListAdapter.this.unblockCountry(countryCode, onActionDoneCallback);
            }
        });
    }

    private ConfirmDialog buildNumberDialog(BlockItem blockItem, final BlockedCauseCallback onActionDoneCallback) {
        final String number = blockItem.getNumber();
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // The number is formatted for the device locale's country and wrapped with a left-to-right
        // mark so its digits keep their order inside right-to-left text.
        String wrapWithLtrMark = PhoneDisplayUtils.wrapWithLtrMark(PhoneDisplayUtils.formatPhoneNumberForDisplay(number, Locale.getDefault().getCountry()));
        return new AlertDialogBuilder(this.context).setMessage(this.context.getString(R.string.unblock_number_message, wrapWithLtrMark)).setPositiveButton(R.string.unblock_number, new ClickCallback() {
            @Override
            public final void onClick() {
                BlockedListAdapter.this.unblockNumber(number, onActionDoneCallback);
            }
        }).setNegativeButton(R.string.labelCancel, (ClickCallback) null).build();
    }

    private ConfirmDialog buildRangeDialog(RangeBlockItem rangeBlockItem, final BlockedCauseCallback onActionDoneCallback) {
        final String rangeStart = rangeBlockItem.getRangeStart();
        final String rangeEnd = rangeBlockItem.getRangeEnd();
        // Only the start is checked for emptiness; the end is passed on as it is. The message
        // reuses the single-number string with the formatted range label.
        if (TextUtils.isEmpty(rangeStart)) {
            return null;
        }
        String rangeLabel = rangeBlockItem.getRangeLabel();
        return new AlertDialogBuilder(this.context).setMessage(this.context.getString(R.string.unblock_number_message, rangeLabel)).setPositiveButton(R.string.unblock_number, new ClickCallback() {
            @Override
            public final void onClick() {
                BlockedListAdapter.this.unblockRange(rangeStart, rangeEnd, onActionDoneCallback);
            }
        }).setNegativeButton(R.string.labelCancel, (ClickCallback) null).build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View inflate;
        RecyclerView.ViewHolder headerViewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // View types come from getItemViewType: 2 is the header, 1 the empty state and anything
        // else an item row. measure(0, 0) passes unspecified specs, so the header reports its
        // natural height.
        if (viewType == 2) {
            headerViewHolder = new BlockedNumberViewHolder(inflate(layoutInflater, R.layout.row_blocked_header));
            View view = headerViewHolder.itemView;
            view.measure(0, 0);
            this.headerHeight = view.getMeasuredHeight() + 100;
            return headerViewHolder;
        } else if (viewType == 1) {
            View emptyView = inflate(layoutInflater, R.layout.empty_list);
            // Example: a 1500 px list with a 200 px header (headerHeight 300) gives the empty view
            // a minimum height of 1200 px.
            emptyView.setMinimumHeight(viewGroup.getMeasuredHeight() - this.headerHeight);
            return new EmptyStateViewHolder(emptyView, R.string.empty_block_list, R.drawable.ill_no_blocked_number);
        } else {
            inflate = inflate(layoutInflater, R.layout.blocked_list_item);
            return new ItemViewHolder(inflate);
        }
    }

    @Override
    void deleteItem(BlockItem blockItem) {
        BlockedHelper.BlockType blockType;
        // Country and range items are recognized by subclass first; every other item, including
        // plain numbers, takes the number path.
        if (blockItem instanceof CountryBlockItem) {
            blockType = BlockedHelper.BlockType.COUNTRY;
        } else if (blockItem instanceof RangeBlockItem) {
            blockType = BlockedHelper.BlockType.RANGE;
        } else {
            blockType = BlockedHelper.BlockType.NUMBER;
        }
        BlockedCauseCallback blockListener = (BlockedCauseCallback) (result, blockedCause) -> {
            removeItem(blockItem, result, blockedCause);
        };
        switch (blockType) {
            case COUNTRY:
                this.dialog = buildCountryDialog((CountryBlockItem) blockItem, blockListener);
                break;
            case RANGE:
                this.dialog = buildRangeDialog((RangeBlockItem) blockItem, blockListener);
                break;
            case NUMBER:
                this.dialog = buildNumberDialog(blockItem, blockListener);
                break;
        }
        // The dialog stays in this.dialog for dismissDialog. A null dialog, from an empty number,
        // range start or country code, means nothing is shown.
        AlertDialog alertDialog = this.dialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    // Position 0 is the header row
    @Override
    BlockItem getItem(int position) {
        // Example: position 1 maps to items[0]; the header row itself is never looked up here.
        return (BlockItem) this.items.get(position - 1);
    }

    @Override
    public int getItemCount() {
        // One header row plus either the items or a single empty-state row: 3 items give 4 rows,
        // and none give 2.
        int size = this.items.size();
        if (size == 0) {
            size = 1;
        }
        return size + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 2;
        }
        // Position 1 is the empty-state row only when items is empty; otherwise it is the first
        // item.
        if (position == 1 && this.items.isEmpty()) {
            return 1;
        }
        return 0;
    }

    BlockedListAdapter(final ContextWrapper contextWrapper, List list) {
        super(contextWrapper, list);
    }

    /**
     * Blocked-list rows have no extra views beyond the shared ones.
     */
    @Override
    void bindExtras(View view, BlockItem blockItem) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Empty-state and header holders need no binding. Item rows set the visibility of every
        // sub-view explicitly because a recycled holder may last have shown a different kind of
        // item.
        if (!(viewHolder instanceof EmptyStateViewHolder)) {
            if (!(viewHolder instanceof BlockedNumberViewHolder)) {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                BlockItem item = getItem(position);
                if (item instanceof HeaderItem) {
                    HeaderItem headerItem = (HeaderItem) item;
                    itemViewHolder.headerView.setVisibility(View.VISIBLE);
                    itemViewHolder.headerView.setText(headerItem.getHeaderText());
                    itemViewHolder.nameView.setVisibility(View.GONE);
                    itemViewHolder.detailView.setVisibility(View.GONE);
                    itemViewHolder.actionView.setVisibility(View.GONE);
                    itemViewHolder.deleteView.setVisibility(View.GONE);
                } else if (item instanceof CountryBlockItem) {
                    CountryBlockItem countryBlockItem = (CountryBlockItem) item;
                    itemViewHolder.headerView.setVisibility(View.GONE);
                    // Country rows show the prepared display text and no detail line.
                    itemViewHolder.nameView.setText(countryBlockItem.getDisplayText());
                    itemViewHolder.nameView.setVisibility(View.VISIBLE);
                    itemViewHolder.detailView.setVisibility(View.GONE);
                    itemViewHolder.actionView.setVisibility(View.VISIBLE);
                    itemViewHolder.deleteView.setVisibility(View.VISIBLE);
                    setDeleteAction(itemViewHolder, item);
                } else if (item instanceof RangeBlockItem) {
                    RangeBlockItem rangeBlockItem = (RangeBlockItem) item;
                    itemViewHolder.headerView.setVisibility(View.GONE);
                    TextView textView = itemViewHolder.nameView;
                    textView.setText(rangeBlockItem.getRangeLabel());
                    // Forced left-to-right so a range of digits keeps its order in right-to-left
                    // locales.
                    textView.setTextDirection(View.TEXT_DIRECTION_LTR);
                    textView.setVisibility(View.VISIBLE);
                    itemViewHolder.detailView.setVisibility(View.GONE);
                    itemViewHolder.actionView.setVisibility(View.VISIBLE);
                    itemViewHolder.deleteView.setVisibility(View.VISIBLE);
                    setDeleteAction(itemViewHolder, item);
                } else {
                    itemViewHolder.headerView.setVisibility(View.GONE);
                    itemViewHolder.nameView.setVisibility(View.VISIBLE);
                    itemViewHolder.detailView.setVisibility(View.VISIBLE);
                    itemViewHolder.actionView.setVisibility(View.VISIBLE);
                    itemViewHolder.deleteView.setVisibility(View.VISIBLE);
                    // Plain numbers use the base binding, which resolves contact details and sets
                    // the row and delete handlers.
                    super.onBindViewHolder(viewHolder, position);
                }
                // Header, country and range rows skip the base binding, so their background is
                // applied here.
                applyRowBackground(item, itemViewHolder.rowView);
            }
        }
    }
}
