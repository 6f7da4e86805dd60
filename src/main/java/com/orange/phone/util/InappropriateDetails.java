package com.orange.phone.util;

/**
 * What the user reports with an inappropriate picture; IntentUtil$SupportReason carries it to the
 * support request.
 */
public class InappropriateDetails {

    private final String reason;
    private final String number;
    private final String pictureSource;

    public InappropriateDetails(String reason, String number, String pictureSource) {
        this.reason = reason;
        this.number = number;
        this.pictureSource = pictureSource;
    }

    /**
     * The lines added to the support request: the reason, the number and whose picture it is.
     */
    @Override
    public String toString() {
        return reason + "\n" + number + "\n" + pictureSource;
    }
}
