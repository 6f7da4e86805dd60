/*
 * Shows an explanation in a list item whose underlined link opens the platform's blocked-numbers
 * manager. The constructor wires the link only on Nougat or later, and only when the current user
 * may block numbers; otherwise the explanation view is left as the layout defines it.
 */
package com.orange.phone.settings.block;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.BlockedNumberContract;
import android.telecom.TelecomManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.orange.phone.R;
import com.orange.phone.util.DeviceUtils;
import com.orange.phone.util.UiUtil;
import com.orange.phone.widget.LinkifiedTextView;

/**
 * ViewHolder with a message whose link opens the system's Blocked Numbers Manager.
 */
class BlockedNumberViewHolder extends RecyclerView.ViewHolder {
    BlockedNumberViewHolder(View itemView) {
        super(itemView);
        Context context = itemView.getContext();
        // Both checks guard BlockedNumberContract and TelecomManager calls that exist only from
        // Nougat. That guard is also why setupBlockedNumbersLink can suppress the NewApi lint.
        if (DeviceUtils.isAtLeastNougat() && BlockedNumberContract.canCurrentUserBlockNumbers(context)) {
            setupBlockedNumbersLink(context, (LinkifiedTextView) itemView.findViewById(R.id.view_blocked_numbers));
        }
    }

    private static void openBlockedNumbersManager(final Context context, final View view) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // Without a telecom service the click does nothing.
        if (tm != null) {
            UiUtil.startActivitySafely(context, tm.createManageBlockedNumbersIntent());
        }
    }

    @SuppressLint("NewApi")
    private void setupBlockedNumbersLink(Context context, LinkifiedTextView explanationView) {
        String spamTermLink = context.getString(R.string.settings_blocked_numbers_spam_link);
        String baseString = context.getString(R.string.settings_blocked_numbers_spam, context.getString(R.string.app_name));
        explanationView.setTextAndLinkWithUnderlines(baseString, spamTermLink, R.color.orange);
        explanationView.setOnClickListener((v) -> openBlockedNumbersManager(context, v));
        explanationView.setVisibility(View.VISIBLE);
    }
}
