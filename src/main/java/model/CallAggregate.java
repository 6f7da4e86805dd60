package model;

/**
 * The calls made to one number on one account: how many, the latest one, and the contact's
 * lookup key.
 */
class CallAggregate {
    long lastCallDate;
    int count;
    final String contactLookupKey;

    CallAggregate(long lastCallDate, int count, String contactLookupKey) {
        this.lastCallDate = lastCallDate;
        this.count = count;
        this.contactLookupKey = contactLookupKey;
    }
}
