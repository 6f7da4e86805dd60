package com.orange.phone.sms;

/**
 * Sends SMS for the alias service.
 */
public interface SmsClient {
}
