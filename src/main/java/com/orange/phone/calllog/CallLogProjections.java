/*
 * Lists the call log columns that a list query asks for, with each column's index noted beside it
 * so that cursor values can be read by position.
 */
package com.orange.phone.calllog;

import android.provider.CallLog.Calls;

/**
 * The columns of a call log list query, in the order that the list reads them by index.
 */
final class CallLogProjections {

    /**
     * The class holds only a constant; the private constructor prevents instances.
     */
    private CallLogProjections() {
    }

    /**
     * Cursor column i holds entry i, so inserting or reordering an entry shifts every later index;
     * appending after index 22 leaves the existing indices unchanged.
     */
    static final String[] CALL_PROJECTION = new String[]{
            Calls._ID,                          // 0
            Calls.NUMBER,                       // 1
            Calls.DATE,                         // 2
            Calls.DURATION,                     // 3
            Calls.TYPE,                         // 4
            Calls.COUNTRY_ISO,                  // 5
            Calls.VOICEMAIL_URI,                // 6
            Calls.CACHED_NAME,                  // 7
            Calls.CACHED_NUMBER_TYPE,           // 8
            Calls.CACHED_NUMBER_LABEL,          // 9
            Calls.CACHED_LOOKUP_URI,            // 10
            Calls.CACHED_MATCHED_NUMBER,        // 11
            Calls.CACHED_NORMALIZED_NUMBER,     // 12
            Calls.CACHED_PHOTO_ID,              // 13
            Calls.CACHED_FORMATTED_NUMBER,      // 14
            Calls.IS_READ,                      // 15
            Calls.NUMBER_PRESENTATION,          // 16
            Calls.PHONE_ACCOUNT_COMPONENT_NAME, // 17
            Calls.PHONE_ACCOUNT_ID,             // 18
            Calls.FEATURES,                     // 19
            Calls.DATA_USAGE,                   // 20
            Calls.TRANSCRIPTION,                // 21
            Calls.CACHED_PHOTO_URI              // 22
    };
}
