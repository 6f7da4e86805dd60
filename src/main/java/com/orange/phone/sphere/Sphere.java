/*
 * Contract for one sphere: a named group of phone accounts and SIM slots with its own color, icon
 * size, order, visibility, enabled flag, timestamp and call-log filter. Accounts and SIM slots are
 * raw lists, and CallLogFilterUpdater reads the accounts as PhoneAccountHandle values. The default
 * methods tie all messaging features to whether the sphere id is the alias sphere, so an
 * implementation only has to report its id.
 */
package com.orange.phone.sphere;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.orange.phone.calllog.filter.CallLogFilterId;

import java.util.List;

public interface Sphere {

    void setAlias(String alias);

    List getAccounts();

    String getAccountId();

    int getOrder();

    String getFilterText();

    int getColor();

    boolean isVisible();

    int getSize();

    void setSimSlots(List simSlots);

    boolean isEnabled();

    long getTimestamp();

    String getLabel();

    void setTimestamp(long timestamp);

    CallLogFilterId getFilterId();

    boolean isShown();

    String getSphereId();

    String getDescription();

    List getSimSlots();

    void setOrder(int order);

    void setLabel(String label);

    void setFilterId(CallLogFilterId filterId);

    Drawable getIcon(Context context);

    void setAccountId(String accountId);

    void setSize(int size);

    void setColor(int color);

    void setEnabled(boolean status);

    /**
     * The alias sphere is a landline number: it sends no text messages, so it offers none after a
     * call and rejects no call with one.
     */
    default boolean isSmsEnabled() {
        return !SphereManager2.isAliasSphere(getSphereId());
    }

    default boolean isPostCallEnabled() {
        return isSmsEnabled();
    }

    default boolean canRejectWithMessage() {
        return isSmsEnabled();
    }
}
