package app.extra;

import java.util.List;

/**
 * The contact card's details that ExtraInfoCache.setupMenu hands to the delegate's menu.
 */
public class ExtraMenuListener {
    public final String name;
    public final List<String> phones;
    public final String email;
    public final String location;

    public ExtraMenuListener(String name, List<String> phones, String email, String location) {
        this.name = name;
        this.phones = phones;
        this.email = email;
        this.location = location;
    }
}
