/*
 * Enumerates the distinct action kinds, such as loading campaigns or registering a push token.
 */
package com.dorbevex.android.internal.service;

enum RequestWorkerQueue$Action {
    PENDING_ADDED,
    EXECUTE_PENDING_ACTIONS,
    LOAD_CAMPAIGNS,
    LOAD_CAMPAIGN,
    REGISTER_PUSH_TOKEN,
    HEAP_DUMP,
    INIT_SDK,
    REQUEST_GDPR_DATA,
    INIT_INAPP_TEMPLATE_MANAGER;
}
