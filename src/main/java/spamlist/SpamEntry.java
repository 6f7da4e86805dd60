package spamlist;

import app.remote.multiservice.PhoneNumber;

import com.orange.phone.spam.SpamTypeEnum;

/**
 * One number of the top spam list and the spam type the list gives it.
 */
public class SpamEntry {

    private final PhoneNumber phoneNumber;
    private final SpamTypeEnum spamType;

    public SpamEntry(PhoneNumber phoneNumber, SpamTypeEnum spamType) {
        this.phoneNumber = phoneNumber;
        this.spamType = spamType;
    }

    public PhoneNumber getPhoneNumber() {
        return phoneNumber;
    }

    public SpamTypeEnum getSpamType() {
        return spamType;
    }
}
