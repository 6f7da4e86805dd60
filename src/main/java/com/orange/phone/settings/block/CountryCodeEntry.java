/*
 * Selectable list entry for a country calling code. It is labeled with the country name and a
 * left-to-right-wrapped "+code", in the same format as CountryBlockItem, and keeps the ISO code
 * for the caller to read back after selection.
 */
package com.orange.phone.settings.block;

import android.content.Context;

import app.dialog2.ChoiceItem;

import com.orange.phone.R;
import com.orange.phone.util.PhoneDisplayUtils;

public class CountryCodeEntry extends ChoiceItem {
    private String countryIso;
    private int callingCode;

    public CountryCodeEntry(Context context, String countryName, String iso, int code, boolean selected) {
        super(context.getString(R.string.country_code_display, countryName, PhoneDisplayUtils.wrapWithLtrMark("+" + code)), "", selected);
        this.countryIso = iso;
        this.callingCode = code;
    }

    public String getCountryIso() {
        return this.countryIso;
    }
}
