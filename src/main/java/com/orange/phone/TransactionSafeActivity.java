/*
 * Tracks whether the activity is past onSaveInstanceState. The flag is cleared when state is saved
 * and set again in onCreate, onStart and onResume, so callers can check isTransactionSafe before
 * committing work that needs unsaved state.
 */
package com.orange.phone;

import android.os.Bundle;

public abstract class TransactionSafeActivity extends ODActivity {
    private boolean transactionSafe;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        transactionSafe = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        transactionSafe = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        transactionSafe = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        transactionSafe = true;
    }

    public boolean isTransactionSafe() {
        return transactionSafe;
    }
}
