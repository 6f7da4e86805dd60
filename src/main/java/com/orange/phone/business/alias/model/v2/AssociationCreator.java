/*
 * Who created an association, with each constant paired to a lowercase wire string. fromValue
 * matches exactly and case-sensitively, so "Admin" or any other unlisted string throws
 * IllegalArgumentException, and so does null.
 */
package com.orange.phone.business.alias.model.v2;

public enum AssociationCreator {
    USER("user"),
    ADMIN("admin"),
    UNKNOWN("unknown");

    private final String mValue;

    AssociationCreator(String value) {
        mValue = value;
    }

    public static AssociationCreator fromValue(String v) {
        if(v == null) {
            throw new IllegalArgumentException("Null direction");
        }
        for(AssociationCreator creator : AssociationCreator.values()) {
            if(creator.mValue.equals(v)) {
                return creator;
            }
        }
        throw new IllegalArgumentException("Invalid creator " + v);
    }

    public String getValue() {
        return this.mValue;
    }
}
