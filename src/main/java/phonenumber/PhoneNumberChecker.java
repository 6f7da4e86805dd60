package phonenumber;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.ShortNumberInfo;

/**
 * Tells the numbers that are no valid subscriber numbers but still reach someone: short codes and
 * service numbers of a country.
 */
public final class PhoneNumberChecker {

    private static final PhoneNumberChecker INSTANCE = new PhoneNumberChecker();

    private final ShortNumberInfo shortNumbers = ShortNumberInfo.getInstance();

    private PhoneNumberChecker() {
    }

    public static PhoneNumberChecker getInstance() {
        return INSTANCE;
    }

    public boolean isSpecialNumber(PhoneNumber number) {
        return shortNumbers.isValidShortNumber(number);
    }
}
