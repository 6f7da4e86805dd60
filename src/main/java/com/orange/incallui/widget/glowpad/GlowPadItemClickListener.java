/*
 * Routes a list tap to the glow pad's listener: the last row stops, and any other row sends its
 * item as a token.
 */
package com.orange.incallui.widget.glowpad;

import android.view.View;
import android.widget.AdapterView;

class GlowPadItemClickListener implements AdapterView.OnItemClickListener {
    final ODGlowPadView glowPad;

    GlowPadItemClickListener(ODGlowPadView odGlowPadView) {
        this.glowPad = odGlowPadView;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == adapterView.getCount() - 1) {
            ODGlowPadView.getListener(this.glowPad).onStop();
        } else {
            // The item is cast to String, so the adapter must hold Strings for these rows.
            ODGlowPadView.getListener(this.glowPad).onTokenReceived((String) adapterView.getItemAtPosition(position));
        }
    }
}
