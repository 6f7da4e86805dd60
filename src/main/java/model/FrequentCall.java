package model;

/**
 * A frequent number that the user removed from the suggestions, with the time of the removal and
 * the account it was removed for.
 */
public class FrequentCall {
    public final long id;
    public final String number;
    public final long date;
    public final String phoneAccountId;
    public final String phoneAccountName;

    public FrequentCall(long id, String number, long date, String phoneAccountId, String phoneAccountName) {
        this.id = id;
        this.number = number;
        this.date = date;
        this.phoneAccountId = phoneAccountId;
        this.phoneAccountName = phoneAccountName;
    }
}
