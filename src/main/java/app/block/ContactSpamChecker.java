package app.block;

import android.content.Context;

import androidx.annotation.NonNull;

import app.dialog2.AlertDialogBuilder;
import app.dialog2.ConfirmDialog;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.R;
import com.orange.phone.analytics.Analytics;
import com.orange.phone.analytics.tag.EventTag;

/**
 * Offers to block the whole range around a number: the ten thousand numbers that share all of it
 * but its last four digits.
 */
public final class ContactSpamChecker {

    private ContactSpamChecker() {
    }

    /**
     * Returns null when the number has no digits before its last four. Yes blocks the range and
     * tracks the validate tag; No tracks the cancel tag.
     */
    public static ConfirmDialog createBlockRangeDialog(@NonNull Context context, @NonNull PhoneNumber number,
                                                       EventTag validateTag, EventTag cancelTag) {
        String digits = number.getNumber();
        if (digits == null || digits.length() < 5) {
            return null;
        }
        String prefix = digits.substring(0, digits.length() - 4);
        String first = prefix + "0000";
        String last = prefix + "9999";
        NumberInfoCache cache = NumberInfoCache.getInstance(context);
        return new AlertDialogBuilder(context)
                .setTitle(R.string.automatic_block_range_numbers_popup_title)
                .setMessage(BlockHelper.formatRange(first, last))
                .setNegativeButton(R.string.no, () -> Analytics.getInstance().trackEvent(context, cancelTag))
                .setPositiveButton(R.string.yes, () -> {
                    Analytics.getInstance().trackEvent(context, validateTag);
                    new BlockRangeTask(cache.parseNumber(first), cache.parseNumber(last)).execute();
                })
                .setCancelable(false)
                .build();
    }
}
