package com.orange.phone.util;

/**
 * What the user reports with an inappropriate picture; IntentUtil$SupportReason carries it to the
 * support request.
 */
public class InappropriateDetails {
}
