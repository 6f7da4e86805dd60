/*
 * End-call modes, each carrying a string code that EndCallReportTask sends as "mode".
 */
package com.orange.phone.endcall;

public enum EndCallManager$Mode {
    STANDARD("native"),
    OVERLAY("overlay"),
    SDK("sdk");

    private final String mValue;

    EndCallManager$Mode(String value) {
        this.mValue = value;
    }

    public String getValue() {
        return this.mValue;
    }
}
