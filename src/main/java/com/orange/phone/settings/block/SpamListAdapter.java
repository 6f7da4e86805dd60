/*
 * Adapter for numbers the user reported as spam, built on the shared contact binding of
 * BaseBlockedAdapter. It adds a spam-type icon per row and shows the block indicator only for
 * numbers that are also blocked. Positions map straight to items, with one empty-state row when
 * the list is empty. Deleting a blocked entry asks whether to also unblock it: either button
 * removes the spam review and the row, and only the continue button also unblocks. An entry that
 * is not blocked is removed without asking.
 */
package com.orange.phone.settings.block;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.block.BlockHelper;
import app.dialog2.AlertDialogBuilder;
import app.dialog2.ClickCallback;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;
import com.orange.phone.R;
import com.orange.phone.settings.SendCorrespondentNumberManager;
import com.orange.phone.spam.SpamTypeEnum;
import com.orange.phone.util.SimInfo;
import spam.SpamDisplay;
import spam.SpamStatus;
import spam.SpamTypeNames;

import java.util.List;

class SpamListAdapter extends BaseBlockedAdapter {

    private void removeSpamEntry(BlockItem blockItem) {
        String number = blockItem.getNumber();
        if (!TextUtils.isEmpty(number)) {
            NumberInfoCache numberInfoCache = NumberInfoCache.getInstance(this.context);
            PhoneNumber parseNumber = numberInfoCache.parseNumber(number);
            // The spam review is removed asynchronously. The call passes whether sending phone
            // numbers is permitted, the SIM info and a source label.
            numberInfoCache.removeSpamReviewAsynchronously(SendCorrespondentNumberManager.getInstance(this.context).isSendPhoneNumbersPermitted(), parseNumber, null, new SimInfo(this.context), "FROM_BLACKLIST");
        }
        // The row leaves the list right away, even when the number is empty and nothing was sent.
        this.items.remove(blockItem);
        notifyDataSetChanged();
    }

    private void unblockAndRemove(BlockItem blockItem) {
        // The spam entry is removed first, then the number is unblocked.
        removeSpamEntry(blockItem);
        removeNumberFromSpamList(blockItem.getNumber());
    }

    private void confirmUnblock(BlockItem blockItem) {
        new AlertDialogBuilder(this.context).setTitle(R.string.unblock_spam_reported_titre).setPositiveButton(R.string.unblock_spam_reported_continue, new ClickCallback() {
            @Override
            public final void onClick() {
                SpamListAdapter.this.unblockAndRemove(blockItem);
            }
        }).setNegativeButton(R.string.unblock_spam_reported_cancel, new ClickCallback() {
            @Override
            public final void onClick() {
                SpamListAdapter.this.removeSpamEntryQuietly(blockItem);
            }
        }).setCancelable(true).build().show();
    }

    private void removeNumberFromSpamList(String number) {
        if (!TextUtils.isEmpty(number)) {
            // With a null callback no result comes back; the row was already removed by
            // removeSpamEntry.
            BlockHelper.unblockNumberManually(this.context, number, null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder emptyStateViewHolder;
        View inflate;
        LayoutInflater layoutInflater = (LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // View type 1 is the empty-state row. It gets the list's full measured height because this
        // list has no header. Every other type is a spam row.
        if (viewType == 1) {
            inflate = inflate(layoutInflater, R.layout.empty_list);
            emptyStateViewHolder = new EmptyStateViewHolder(inflate, R.string.empty_spam_list, R.drawable.ill_no_reported_number);
            inflate.setMinimumHeight(viewGroup.getMeasuredHeight());
        } else {
            inflate = inflate(layoutInflater, R.layout.row_spam_list_item);
            emptyStateViewHolder = new ItemViewHolder(inflate);
        }
        return emptyStateViewHolder;
    }

    @Override
    protected void deleteItem(BlockItem blockItem) {
        // Items that are not SpamListItem are ignored.
        if (blockItem instanceof SpamListItem) {
            if (((SpamListItem) blockItem).isBlocked()) {
                confirmUnblock(blockItem);
            } else {
                removeSpamEntry(blockItem);
            }
        }
    }

    @Override
    protected void bindExtras(View view, BlockItem blockItem) {
        ImageView imageView = (ImageView) view.findViewById(R.id.spam_type_icon);
        Resources resources = view.getResources();
        String number = blockItem.getNumber();
        SpamStatus spamStatus = blockItem.getInfo();
        // The type icon shows only for spam statuses whose type maps to an icon, with -1 meaning
        // none. The row text's accessibility description is set only for scam, telemarketing and
        // acceptable types. In every other case the icon is hidden so a recycled row does not keep
        // the previous icon.
        if (spamStatus != null && spamStatus.isSpam) {
            SpamTypeEnum fromTypeName = SpamTypeNames.fromTypeName(spamStatus.mainSpamType);
            int notificationIconRes = SpamDisplay.getNotificationIconRes(fromTypeName);
            if (notificationIconRes != -1) {
                View rowText = view.findViewById(R.id.row_text);
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(notificationIconRes);
                if (fromTypeName == SpamTypeEnum.SCAM) {
                    rowText.setContentDescription(resources.getString(R.string.recycler_spam_display_IP, number));
                } else if (fromTypeName == SpamTypeEnum.TELEMARKETING) {
                    rowText.setContentDescription(resources.getString(R.string.recycler_spam_display_CT, number));
                } else if (fromTypeName == SpamTypeEnum.ACCEPTABLE) {
                    rowText.setContentDescription(resources.getString(R.string.recycler_spam_display_OP, number));
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The base binding runs first and makes the action view visible; it is then hidden here
        // for entries that are not blocked.
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder instanceof EmptyStateViewHolder) {
            return;
        }
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        if (itemViewHolder.actionView != null) {
            BlockItem item = getItem(position);
            if (item instanceof SpamListItem) {
                itemViewHolder.actionView.setVisibility(((SpamListItem) item).isBlocked() ? View.VISIBLE : View.GONE);
            }
        }
    }

    SpamListAdapter(final ContextWrapper contextWrapper, List list) {
        super(contextWrapper, list);
    }

    private void removeSpamEntryQuietly(BlockItem blockItem) {
        removeSpamEntry(blockItem);
    }

    @Override
    BlockItem getItem(int position) {
        // No header here, so position 0 is items[0]. The empty-state position is never looked up,
        // because both bindings return early for that holder.
        return (BlockItem) this.items.get(position);
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, for the empty-state view.
        int size = this.items.size();
        if (size == 0) {
            size = 1;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && this.items.isEmpty()) {
            return 1;
        }
        return 0;
    }
}
