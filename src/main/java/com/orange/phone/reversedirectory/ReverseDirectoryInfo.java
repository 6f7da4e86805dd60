package com.orange.phone.reversedirectory;

/**
 * What the reverse directory tells of a number; its category as a type.
 */
public final class ReverseDirectoryInfo {

    private ReverseDirectoryInfo() {
    }

    /**
     * Business categories of a reverse directory entry.
     */
    public enum Type {
        ADMINISTRATION,
        BANK_INSURANCE,
        CULTURE,
        EDUCATION,
        TELECOMMUNICATION,
        DOCTOR,
        HOME,
        JOB,
        MECHANIC,
        RESTAURANT,
        SPORT_LEISURE,
        HOTEL,
        WELFARE,
        UNKNOWN
    }
}
