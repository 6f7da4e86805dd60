package com.dorbevex.android.internal.object.campaigns.trigger;

/**
 * This enum contains the differents possible operators present in the logical bricks of the trigger expression.
 */
public enum Operator {
    /**
     * "<=" operator.
     */
    LESSER_THAN("<="),
    /**
     * ">=" operator.
     */
    GREATER_THAN(">="),
    /**
     * "<" operator.
     */
    STRICT_LESSER_THAN("<"),
    /**
     * ">" operator.
     */
    STRICT_GREATER_THAN(">"),
    /**
     * "=" operator.
     */
    EQUAL("=");

    private final String representation;

    Operator(String representation) {
        this.representation = representation;
    }

    /**
     * Never returns null: unknown or null text falls back to GREATER_THAN, for example "!=" gives
     * GREATER_THAN.
     */
    public static Operator fromString(String text) {
        for (Operator e : Operator.values()) {
            if (e.getRepresentation().equalsIgnoreCase(text)) {
                return e;
            }
        }

        return GREATER_THAN;
    }

    public String getRepresentation() {
        return this.representation;
    }
}
