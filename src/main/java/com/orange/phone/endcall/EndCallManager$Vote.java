package com.orange.phone.endcall;

/**
 * The user's own rating of the caller, sent with the end of call report under "voted".
 */
public enum EndCallManager$Vote {
    SCAM("S", "scam"),
    TELEMARKETING("T", "telemarketing"),
    ACCEPTABLE("A", "acceptable");

    private final String serverValue;
    private final String label;

    EndCallManager$Vote(String serverValue, String label) {
        this.serverValue = serverValue;
        this.label = label;
    }

    public String getServerValue() {
        return serverValue;
    }

    public String getLabel() {
        return label;
    }
}
