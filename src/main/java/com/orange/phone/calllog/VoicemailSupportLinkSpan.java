/*
 * A clickable span that opens the voicemail support URL from string resources through
 * UiUtil.startActivitySafely; VoicemailViewHolder uses it for the support link in its error text.
 */
package com.orange.phone.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.util.UiUtil;

class VoicemailSupportLinkSpan extends ClickableSpan {

    final VoicemailViewHolder holder;
    final Context context;

    VoicemailSupportLinkSpan(VoicemailViewHolder holder, Context context) {
        super();
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onClick(View textView) {
        // The view argument is unused, and each click builds a new view intent from the current
        // string resource.
        final Intent intent = new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(context.getString(R.string.voicemail_support_link_base_url)));
        UiUtil.startActivitySafely(context, intent);
    }
}
