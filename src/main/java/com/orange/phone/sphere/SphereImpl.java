/*
 * Implements a sphere whose settings mirror a SphereSettings store. Most setters update the field
 * and then write the value through to the store. DND status, filtered group and call-log filter
 * type are read from the store once, at construction. The DND end time is read and written
 * straight to the store on every call. The call-log filter text lives only in memory, starts empty
 * and is filled in by CallLogFilterUpdater. The alias description, size and SIM slots are not
 * written to the store either.
 */
package com.orange.phone.sphere;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.orange.phone.calllog.filter.CallLogFilterId;
import com.orange.phone.sphere.provider.SphereSettings;
import com.orange.phone.themes.ThemeManager;

import java.util.ArrayList;
import java.util.List;

class SphereImpl implements Sphere {

    private final String sphereId;
    private final List accounts;
    private String accountId;

    private List simSlots;

    private int color;
    private int order;
    private int size;
    private String label;

    private boolean enabled;
    private boolean visible;
    private CallLogFilterId filterId;
    private String filterText;
    private final SphereSettings store;
    private String description;

    /**
     * The setters called here mean that building a sphere also writes its color, order and label
     * (taken from sim) to the store. Size is only kept in the field.
     */
    SphereImpl(SphereSettings store, String sphereName, int color, int order, int size, List accounts, List simSlots, String sim, boolean visible) {
        this.store = store;
        this.sphereId = sphereName;
        this.simSlots = simSlots;
        this.accounts = accounts;
        setColor(color);
        setOrder(order);
        setSize(size);
        setLabel(sim);
        filterText = "";
        enabled = store.isDndEnabled(sphereName);
        this.visible = visible;
        accountId = store.getFilteredGroup(sphereName);
        filterId = store.getFilteredCallLogType(sphereName);
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
        store.setName(sphereId, label);
    }

    @Override
    public void setFilterId(CallLogFilterId filterId) {
        this.filterId = filterId;
        store.setFilteredCallLogType(sphereId, filterId);
    }

    @Override
    public void setAccountId(String accountId) {
        this.accountId = accountId;
        store.setFilteredGroup(sphereId, accountId);
    }

    @Override
    public Drawable getIcon(Context context) {
        // size doubles as a drawable resource id. Zero means no icon; otherwise the id's resource
        // name is passed to ThemeManager along with the color.
        return size == 0 ? null : ThemeManager.loadDrawable(context, color, size, context.getResources().getResourceName(size));
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
        store.setColor(sphereId, order);
    }

    @Override
    public void setEnabled(boolean status) {
        this.enabled = status;
        store.setDndStatus(sphereId, status);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        store.setCurrentThemeId(sphereId, color);
    }

    @Override
    public void setAlias(String alias) {
        this.description = alias;
    }

    @Override
    public List getAccounts() {
        // Returns a new list on each call, so callers can change it without altering the sphere's
        // own accounts.
        return new ArrayList(accounts);
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public int getOrder() {
        return order;
    }

    @Override
    public String getFilterText() {
        return filterText;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSimSlots(List simSlots) {
        this.simSlots = simSlots;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public long getTimestamp() {
        // Not cached: each call reads the DND end time from the store.
        return store.getDndEndTime(sphereId);
    }

    @Override
    public String getLabel() {
        return label;
    }

    void setFilterText(String filter) {
        this.filterText = filter;
    }

    @Override
    public void setTimestamp(long timestamp) {
        store.setDndEndTime(sphereId, timestamp);
    }

    @Override
    public CallLogFilterId getFilterId() {
        return filterId;
    }

    @Override
    public boolean isShown() {
        // Shown simply mirrors the visible flag.
        return isVisible();
    }

    @Override
    public String getSphereId() {
        return sphereId;
    }

    @Override
    public String getDescription() {
        // Falls back to the computed filter text until an alias has been set.
        return this.description == null ? filterText : description;
    }

    @Override
    public List getSimSlots() {
        return new ArrayList(simSlots);
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }
}
