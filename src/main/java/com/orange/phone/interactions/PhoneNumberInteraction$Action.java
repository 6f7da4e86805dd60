/*
 * Names the two actions on a phone number: placing a call or sending a message.
 */
package com.orange.phone.interactions;

enum PhoneNumberInteraction$Action {
    CALL, MESSAGE;
}
