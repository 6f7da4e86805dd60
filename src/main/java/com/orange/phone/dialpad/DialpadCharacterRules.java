/*
 * Character tests and conversions that T9SearchMatcher uses to filter, normalize and compare
 * dialpad input and contact text.
 */
package com.orange.phone.dialpad;

public interface DialpadCharacterRules
{
    byte getDigitValue( char c );

    boolean isDialable(char c);

    char normalizeChar( char c );

    boolean matchesCharacter( char c, boolean lenient );

    boolean isLetter(char c);

    boolean isAccented(char c);

    char removeAccent(char c);

}
