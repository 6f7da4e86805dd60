package com.orange.essentials.otb.model;

import com.orange.essentials.otb.model.type.ElementType;
import com.orange.essentials.otb.model.type.GroupType;
import com.orange.essentials.otb.model.type.UserPermissionStatus;

/**
 * Stand-in for the trust badge library (not served by any registry): one row of the badge, with
 * the short member names that the app calls.
 */
public class TrustBadgeElement {

    private final GroupType groupType;
    private final ElementType elementType;
    private final String name;
    private String description;
    private boolean toggable;
    private UserPermissionStatus status = UserPermissionStatus.NOT_GRANTED;

    public TrustBadgeElement(GroupType groupType, ElementType elementType, String name, String description, boolean toggable) {
        this.groupType = groupType;
        this.elementType = elementType;
        this.name = name;
        this.description = description;
        this.toggable = toggable;
    }

    /** The group. */
    public GroupType f() {
        return groupType;
    }

    /** The name, shown as the row's title; the screen also keeps a toggled row's choice under it. */
    public String g() {
        return name;
    }

    /** Whether the user may switch the row. */
    public boolean j() {
        return toggable;
    }

    /** Sets the description shown under the name. */
    public void k(String description) {
        this.description = description;
    }

    /** Sets whether the user may switch the row. */
    public void l(boolean toggable) {
        this.toggable = toggable;
    }

    /** Sets the status. */
    public void m(UserPermissionStatus status) {
        this.status = status;
    }

    public String getDescription() {
        return description;
    }

    public UserPermissionStatus getStatus() {
        return status;
    }
}
