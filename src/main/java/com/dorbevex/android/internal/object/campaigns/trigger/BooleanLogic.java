/*
 * Names the connectives that join trigger conditions and combines two results with one of them.
 * fromString maps a case-insensitive token such as "OR" to a constant, and isNeutral gives the
 * starting value that leaves evaluate's result unchanged.
 */
package com.dorbevex.android.internal.object.campaigns.trigger;

/**
 * This enum contains the different possible boolean logic related to the trigger notion
 */
public enum BooleanLogic {
    /**
     * "and" logic operator.
     */
    AND("and", true),
    /**
     * "or" logic operator.
     */
    OR("or", false),
    /**
     * "then" logic operator.
     */
    THEN("then", true);

    private final String representation;
    /**
     * Identity value for evaluate: true for AND and THEN, false for OR, so evaluate(neutral, x)
     * always returns x.
     */
    private final boolean neutral;

    BooleanLogic(String representation, boolean neutral) {
        this.representation = representation;
        this.neutral = neutral;
    }

    public static BooleanLogic fromString(String text) {
        for (BooleanLogic e : BooleanLogic.values()) {
            if (e.getRepresentation().equalsIgnoreCase(text)) {
                return e;
            }
        }

        // Unknown text, and null since equalsIgnoreCase(null) is false, yields null, so callers
        // must check the result.
        return null;
    }

    public boolean isNeutral() {
        return this.neutral;
    }

    public String getRepresentation() {
        return this.representation;
    }

    public boolean evaluate(boolean previousResult, boolean thisResult) {
        switch (this) {
            // THEN combines exactly as AND does.
            case THEN:
            case AND:
                return previousResult && thisResult;
            case OR:
                return previousResult | thisResult;
        }

        return false;
    }
}
