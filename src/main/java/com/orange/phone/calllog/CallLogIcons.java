/*
 * Loads the call log's call-type and source drawables from resources once per instance so list
 * code can reuse them. Public icons are read as fields, while the contact and SIM icons are
 * private and reached only through the static getContactIcon and getSimIcon accessors.
 */
package com.orange.phone.calllog;

import com.orange.phone.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

class CallLogIcons {
    public final Drawable blockedCallIcon;
    public final Drawable incomingCallIcon;
    public final Drawable missedCallIcon;
    public final Drawable outgoingCallIcon;
    public final Drawable rejectedCallIcon;
    public final int unknownCallType;
    private final Drawable contactIcon;
    private final Drawable simIcon;
    public final Drawable voicemailIcon;

    public CallLogIcons(Context context) {
        Resources r = context.getResources();
        this.missedCallIcon = r.getDrawable(R.drawable.ic_call_missed);
        this.incomingCallIcon =  r.getDrawable(R.drawable.ic_call_received);
        this.outgoingCallIcon =  r.getDrawable(R.drawable.ic_call_outgoing);
        // mutate gives this drawable its own state, so changing its tint or alpha does not alter
        // other drawables loaded from the same resource.
        this.blockedCallIcon =  r.getDrawable(R.drawable.ic_call_blocked).mutate();
        this.voicemailIcon =  r.getDrawable(R.drawable.ic_call_voicemail);
        this.rejectedCallIcon =  r.getDrawable(R.drawable.ic_call_rejected);
        // Always 0 for every instance.
        this.unknownCallType = 0;
        this.contactIcon =  r.getDrawable(R.drawable.ic_history_contact);
        this.simIcon =  r.getDrawable(R.drawable.ic_history_sim);
    }

    static Drawable getContactIcon(CallLogIcons icons) {
        return icons.contactIcon;
    }

    static Drawable getSimIcon(CallLogIcons icons) {
        return icons.simIcon;
    }
}
