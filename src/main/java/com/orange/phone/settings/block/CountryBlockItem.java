/*
 * Block-list row for a whole country. number holds the calling code digits, the spam status is
 * always null, and the display label is built once at construction. Equality and hashing use the
 * country code only.
 */
package com.orange.phone.settings.block;

import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.util.PhoneDisplayUtils;

import java.util.Locale;
import java.util.Objects;

public class CountryBlockItem extends BlockItem {
    private final String countryCode;
    private final String displayText;

    CountryBlockItem(String regionNumber, String countryCode, long time) {
        super(regionNumber, null, time);
        this.countryCode = countryCode;
        // Example: country code FR with region number 33 gives the country's name in the default
        // locale followed by +33, wrapped with a left-to-right mark.
        this.displayText = DialerApp.getInstance().getContext().getString(R.string.country_code_display, new Locale("", countryCode).getDisplayCountry(), PhoneDisplayUtils.wrapWithLtrMark("+" + regionNumber));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CountryBlockItem)) {
            return false;
        }
        CountryBlockItem countryBlockItem = (CountryBlockItem) obj;
        // Two items with null country codes are never equal, and neither is an item with a null
        // code compared with itself.
        if (this.countryCode != null && countryBlockItem.countryCode != null) {
            return this.countryCode.equals(countryBlockItem.getCountryCode());
        }
        return false;
    }

    String getCountryCode() {
        return this.countryCode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.countryCode);
    }

    public String getDisplayText() {
        return this.displayText;
    }
}
