/*
 * Re-exports array resource ids of the app's generated R class as int constants.
 */
package res;

/**
 * Lists of mobile country and network codes.
 */
public final class ArrayIds {
    public static final int dialer_country_code = com.orange.phone.R.array.dialer_country_code;
    public static final int dialer_non_emergency_operator_code = com.orange.phone.R.array.dialer_non_emergency_operator_code;
    public static final int group_one_mcc_mnc = com.orange.phone.R.array.group_one_mcc_mnc;
    /**
     * The field name differs from its resource greeting_type_descriptions; search for both when
     * renaming.
     */
    public static final int greetingTypeDescriptions = com.orange.phone.R.array.greeting_type_descriptions;
}
