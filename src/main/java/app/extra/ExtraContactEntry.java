/*
 * Plain holder of a contact's name, phone label and number, photo Uri and lookup key. toString
 * prints every field, with nulls shown as "null".
 */
package app.extra;

import android.net.Uri;

public class ExtraContactEntry {
    public String name;
    public String phoneLabel;
    public String phoneNumber;
    public Uri photoUri;
    public String lookupKey;
    @Override
    public String toString() {
        return "ExtraContactEntry{name='" + name + "', phoneLabel=" + phoneLabel + ", phoneNumber='" + phoneNumber + "', photoUri='" + photoUri + "', lookupKey='" + lookupKey + "'}";
    }
}
