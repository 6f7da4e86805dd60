/*
 * Compound view that inflates its own call-balance layout into itself when constructed. Once it
 * has been inflated from XML, it wires the show-balance and recharge buttons to
 * CallBalanceActions.
 */
package com.orange.phone.dialpad.callbalance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.orange.phone.R;

public class CallBalanceLayout extends LinearLayout {
    public CallBalanceLayout(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallBalanceLayout(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.od_search_callbalance_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This relies on the constructor having already added both buttons. Each click passes the
        // context of the clicked view's root view, not this view's own context.
        findViewById(R.id.callbalance_showmybalance_btn).setOnClickListener(v -> CallBalanceActions.showBalance(v.getRootView().getContext()));
        findViewById(R.id.callbalance_rechargemybalance_btn).setOnClickListener(v -> CallBalanceActions.rechargeBalance(v.getRootView().getContext()));
    }
}
