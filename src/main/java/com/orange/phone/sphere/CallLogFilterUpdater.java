/*
 * Builds the call-log selection text that each sphere keeps in memory, using the phone accounts
 * the spheres hold. updateAll walks every sphere from SphereManager2. A built-in sphere gets a
 * filter that excludes the accounts of all other spheres, and every other sphere gets a filter
 * that matches only its own accounts. Each result is stored with SphereImpl.setFilterText, so
 * every sphere the manager returns must be a SphereImpl.
 */
package com.orange.phone.sphere;

import android.telecom.PhoneAccountHandle;

import com.orange.phone.calllog.PhoneAccountSubscriptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class CallLogFilterUpdater {

    private final SphereManager2 spheres;

    CallLogFilterUpdater(SphereManager2 spheres) {
        this.spheres = spheres;
    }

    /**
     * Joins each account's subscription selection with OR. With two accounts a and b this gives
     * ((a) OR (b)). With one account it gives just (a), because the inner parentheses are added
     * only when there is more than one account.
     */
    private void buildOrFilter(Sphere value) {
        StringBuilder filter = new StringBuilder();
        filter.append("(");

        List<PhoneAccountHandle> accounts = value.getAccounts();
        final int limit = accounts.size();
        for (int i = 0; i < limit; i++) {
            filter.append(i > 0 ? " OR " :"");
            filter.append(limit > 1 ? "(" :"");
            filter.append(PhoneAccountSubscriptions.buildSubscriptionSelection(accounts.get(i)));
            filter.append(limit > 1 ? ")" :"");
        }

        filter.append(")");

        new StringBuilder().append("update calllog filter for sphere : ").append(value.getSphereId()).append(", filter : ").append(filter);

        ((SphereImpl) value).setFilterText(filter.toString());
    }

    private void buildNotFilter(Sphere value) {
        // Works on a copy so that removing this sphere leaves the manager's collection untouched.
        // remove matches the sphere with equals.
        List<Sphere> notSpheres = new ArrayList<>(spheres.getSphereValues());
        notSpheres.remove(value);

        List<PhoneAccountHandle> notAccounts = SphereManager2.collectAccounts(notSpheres);
        // When no other sphere holds an account, the filter is set to empty text instead of being
        // built.
        if (notAccounts.isEmpty()) {
            new StringBuilder().append("update calllog filter for sphere : ").append(value.getSphereId()).append(", filter : ").append("");
            ((SphereImpl) value).setFilterText("");
            return;
        }

        StringBuilder notFilter = new StringBuilder();
        final int limit = notAccounts.size();
        notFilter.append(limit > 1 ? "(" :"");

        for (int i = 0; i < notAccounts.size(); i++) {
            if (i>0) {
                notFilter.append(" AND ");
            }
            notFilter.append("NOT (");
            notFilter.append(PhoneAccountSubscriptions.buildSubscriptionSelection(notAccounts.get(i)));
            notFilter.append(")");
        }

        notFilter.append(limit > 1 ? ")" :"");

        // For other accounts a and b the result is ((NOT (a) AND NOT (b)) OR subscription_id IS
        // NULL), so rows with no subscription id also match.
        StringBuilder filter = new StringBuilder();
        filter.append("(");
        filter.append(notFilter);
        filter.append(" OR subscription_id IS NULL");
        filter.append(")");

        new StringBuilder().append("update calllog filter for sphere : ").append(value.getSphereId()).append(", filter : ").append(filter);

        ((SphereImpl) value).setFilterText(filter.toString());
    }

    /**
     * Each filter reads only the other spheres' accounts and never their filter text, so the order
     * of iteration does not change any result.
     */
    void updateAll() {
        Collection<Sphere> values = spheres.getSphereValues();
        for (Sphere value : values) {
            if (SphereManager2.isBuiltInSphere(value.getSphereId())) {
                buildNotFilter(value);
            } else {
                buildOrFilter(value);
            }
        }
    }
}
