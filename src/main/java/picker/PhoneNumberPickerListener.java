package picker;

import android.net.Uri;

/**
 * Told which contact or number the user picks in a search result list.
 */
public interface PhoneNumberPickerListener {
    void onPickContactUri(Uri contactUri);

    void onPickPhoneNumber(String number);
}
