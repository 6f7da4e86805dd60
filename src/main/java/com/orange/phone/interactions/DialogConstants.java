/*
 * Defines the Bundle argument keys PhoneNumberDialog uses for its phone list and icon flag.
 */
package com.orange.phone.interactions;

public final class DialogConstants {

    public static final String SHOULD_SHOW_ICON = "shouldShowIcon";
    public static final String PHONE_LIST = "phoneList";
}
