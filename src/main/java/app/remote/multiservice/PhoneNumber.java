package app.remote.multiservice;

/**
 * A phone number as the number services look it up: the number and the country it was read in.
 */
public class PhoneNumber {

    private final String number;
    private final String countryIso;

    public PhoneNumber(String number, String countryIso) {
        this.number = number;
        this.countryIso = countryIso;
    }

    public String getNumber() {
        return number;
    }

    /**
     * The number, as the checks that take a number string read it.
     */
    @Override
    public String toString() {
        return number;
    }
}
