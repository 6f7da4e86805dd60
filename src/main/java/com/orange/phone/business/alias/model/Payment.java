/*
 * Payment states of a subscription; OtpStatus.isActive counts ACTIVE and IN_TRY.
 */
package com.orange.phone.business.alias.model;

public enum Payment {
    NOT_ELIGIBLE, NOT_SUBSCRIBED, NOT_ACTIVE, ACTIVE, IN_TRY
}
