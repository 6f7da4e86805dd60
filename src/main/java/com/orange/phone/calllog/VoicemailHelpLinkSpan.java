/*
 * A clickable text span that opens the voicemail help URL, read from string resources, in a view
 * intent launched through UiUtil.startActivitySafely.
 */
package com.orange.phone.calllog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.orange.phone.R;
import com.orange.phone.util.UiUtil;

class VoicemailHelpLinkSpan extends ClickableSpan {

    final VoicemailViewHolder holder;
    final Context context;

    VoicemailHelpLinkSpan(VoicemailViewHolder holder, Context context) {
        super();
        this.holder = holder;
        this.context = context;
    }

    @Override
    public void onClick(View textView) {
        // The clicked view is ignored, and the URL is read from the context's resources on each
        // click.
        final Intent intent = new Intent(
                Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.voicemail_help_link_base_url)));
        UiUtil.startActivitySafely(context, intent);
    }
}
