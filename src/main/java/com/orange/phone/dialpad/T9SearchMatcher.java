/*
 * Matches a stored dialpad query against contact text in two ways. matchesPrefix walks a name word
 * by word, where a word is a run of characters the rules accept, lets the query be spelled from
 * word initials, and records hit positions as MatchRange objects. matchesNumber finds the first
 * part of a phone number whose dialable characters equal a digit query, skipping separators.
 * setNumber stores the query and normalizes it unless lenient. The lenient flag also loosens
 * character comparison, and all character tests go through the DialpadCharacterRules given at
 * construction.
 */
package com.orange.phone.dialpad;

import phonenumber.PhoneNumberFormatter;
import android.text.TextUtils;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;

public class T9SearchMatcher
{
    public static final DialpadCharacterRules DEFAULT_RULES = new DefaultDialpadCharacterRules();
    private final DialpadCharacterRules rules;
    /**
     * Filled by matchesPrefix and cleared at the start of each call; callers see it only as a copy
     * through getMatchedRanges.
     */
    private final ArrayList matchedRanges;
    private String number;
    /**
     * Besides skipping normalization, this flag is passed to rules.matchesCharacter and turns on
     * accent stripping in matchesCombination.
     */
    private boolean lenient;

    public T9SearchMatcher( String number, DialpadCharacterRules rules ) {
        // Passes lenient false, so the query is always normalized.
        this(number, rules, false);
    }

    public T9SearchMatcher( String number, DialpadCharacterRules rules, boolean lenient ) {
        this.matchedRanges = Lists.newArrayList();
        this.rules = rules;
        setNumber( number, lenient );
    }

    /**
     * Walks number from startingAt, skipping characters the rules call non-dialable while each
     * dialable one must equal the next query digit; null on any mismatch. For example, with space
     * not dialable, "06 12 34" and "12" from offset 2 gives [3, 5), because the space moves the
     * start and the end counts every character walked.
     */
    private MatchRange matchAt( String number, String keypadNumber, int startingAt ) {
        if ( TextUtils.isEmpty( number ) || TextUtils.isEmpty( keypadNumber ) ) {
            return null;
        }

        int intStartingAt = startingAt;
        int matchStartOffset = intStartingAt;
        int matchEndOffset = intStartingAt;
        int keypadNumberIndex = 0;

        while ( intStartingAt < number.length() && keypadNumberIndex != keypadNumber.length() ) {
            char currentNumberChar = number.charAt( intStartingAt );
            if (!rules.isDialable(currentNumberChar)) {
                // Separators before the first matched digit move the start forward so the range
                // begins on a digit; when the start is zero it is left in place.
                if (keypadNumberIndex == 0 && matchStartOffset != 0) {
                    matchStartOffset++;
                }
            } else if ( currentNumberChar == keypadNumber.charAt( keypadNumberIndex ) ) {
                keypadNumberIndex++;
            } else {
                return null;
            }
            intStartingAt++;
            matchEndOffset++;
        }
        // The number ran out before every query digit was matched.
        if ( keypadNumberIndex != keypadNumber.length() ) {
            return null;
        }
        return new MatchRange( matchStartOffset, matchEndOffset );
    }

    /**
     * With rules where space and '-' are not dialable, "06-12 34" from 0 gives "061234".
     */
    public static String filterChars(String originalString, int startingAt, DialpadCharacterRules rules) {
        StringBuilder outputBuilder = new StringBuilder();
        for (int i = startingAt; i < originalString.length(); i++) {
            char c = originalString.charAt(i);
            if ( rules.isDialable(c) ) {
                outputBuilder.append(c);
            }
        }
        return outputBuilder.toString();
    }

    public static String filterNumber(String number, DialpadCharacterRules rules)
    {
        return filterChars( number, 0, rules );
    }

    /**
     * Each character is lowercased. Decimal digits found by Character.digit are appended as their
     * numeric value, '+' is kept only while nothing has been appended yet, letters and accented
     * characters stay, and everything else is dropped. So "1+2" becomes "12".
     */
    private void normalizeNumber() {
        if ( !TextUtils.isEmpty(this.number) ) {
            StringBuilder builder = new StringBuilder();
            int numberLength = this.number.length();

            for (int i = 0; i < numberLength; i++) {
                char c = Character.toLowerCase( this.number.charAt( i ) );
                int nonLettervalue = Character.digit( c, 10 );

                if (nonLettervalue != -1 ) {
                    builder.append( nonLettervalue );
                } else if ( builder.length() == 0 && c == '+' ) {
                    builder.append( c );
                } else if (rules.isAccented( c ) || rules.isLetter( c )) {
                    builder.append(c);
                }
            }

            this.number = builder.toString();
        }
    }

    private void appendZeros (StringBuilder builder, int size) {
        for (int i = 0; i < size; i++) {
            builder.append("0");
        }
    }
    /**
     * Writes '1' over positions start to end-1; the end offset is exclusive.
     */
    private void maskRange( StringBuilder builder, MatchRange range ) {
        int i = range.start;
        while ( i < range.end ) {
            builder.replace( i, i + 1, "1" );
            i++;
        }
    }

    /**
     * Clearing first keeps ranges from an earlier contact out of this result.
     */
    public boolean matchesPrefix( String contactNumber ) {
        this.matchedRanges.clear();
        return matchesCombination( contactNumber, this.number, this.matchedRanges );
    }

    public void setNormalizedNumber( String normalizedNumber ) {
        setNumber(normalizedNumber, false);
    }

    /**
     * In lenient mode the query is stored as given, so characters normalizeNumber would drop stay
     * in it.
     */
    public void setNumber( String number, boolean lenient ) {
        this.number = number;
        this.lenient = lenient;
        if ( !this.lenient ) {
            normalizeNumber();
        }
    }

    /**
     * Finds the query as a contiguous run inside one word, or else as the first query character at
     * a word start followed by the rest matched from later words. Ranges go into
     * keypadLettersToReturn. Tracing "john smith" with "js": 'j' matches, and the recursive call
     * on "smith" with "s" gives [0,1), shifted by 5 to [5,6). 'o' then fails, so both words are
     * skipped and the fallback [0,1),[5,6) is returned.
     */
    boolean matchesCombination( String number,  String searchString, ArrayList keypadLettersToReturn ) {
        int matchSize;
        if ( TextUtils.isEmpty( number ) || TextUtils.isEmpty( searchString )) {
            return false;
        }

        StringBuilder builderForNumber = new StringBuilder();
        appendZeros(builderForNumber, number.length());

        int numberMatchingStringLength = number.length();
        int searchStringLength = searchString.length();

        // A query longer than the text can't fit.
        if ( numberMatchingStringLength < searchStringLength) {
            return false;
        }

        int numberBufferSize = 0;
        int searchStringBufferSize = 0;
        // start of the word being matched and the count of characters skipped inside it
        int currentBestMatchIndex = 0;
        int nextBestMatchIndex = 0;
        // Initials match found at the query's first character; used only if no contiguous run
        // matches the whole query.
        ArrayList bestMatches = new ArrayList();

        while ( numberBufferSize < numberMatchingStringLength && searchStringBufferSize < searchStringLength ) {
            char numberCharacterAtPosition;
            char searchStringCharAtPosition = searchString.charAt( searchStringBufferSize );
            char numberStringCharAtPosition = number.charAt( numberBufferSize );
            // Letter queries compare against the lowercased text character, and other query
            // characters against rules.normalizeChar of it.
            if ( rules.isLetter( searchStringCharAtPosition )) {
                numberCharacterAtPosition = Character.toLowerCase( numberStringCharAtPosition );
            } else {
                numberCharacterAtPosition = rules.normalizeChar( numberStringCharAtPosition );
            }
            if ( rules.matchesCharacter( numberCharacterAtPosition, lenient )) {
                if (lenient && rules.isAccented(numberCharacterAtPosition)) {
                    numberCharacterAtPosition = rules.removeAccent(numberCharacterAtPosition);
                }
                if (numberCharacterAtPosition == searchStringCharAtPosition) {
                    if ( searchStringBufferSize == searchStringLength - 1 ) {
                        // The end offset is the query length plus characters skipped inside the
                        // match. With '-' rejected by the rules, "jo-e" and "joe" give [0, 4).
                        keypadLettersToReturn.add( new MatchRange( currentBestMatchIndex, currentBestMatchIndex + searchStringLength + nextBestMatchIndex ) );
                        Iterator it = (keypadLettersToReturn).iterator();
                        while( it.hasNext() ) {
                            MatchRange matchRange = (MatchRange)it.next();
                            maskRange( builderForNumber, matchRange );
                        }
                        return true;
                    }
                    // Only at the query's first character: tries reading the rest of the query
                    // from the next word onward.
                    if ( searchStringBufferSize < 1 ) {
                        // try to match the rest of the search string from the next word
                        matchSize = numberBufferSize;
                        while ( matchSize < numberMatchingStringLength && rules.matchesCharacter(rules.normalizeChar(number.charAt( matchSize )), lenient)) {
                            matchSize++;
                        }
                        // Moves past the word end and one separator. It requires at least one
                        // character after them so the recursive call gets non-empty text.
                        if ( matchSize < numberMatchingStringLength - 1) {
                            matchSize++;
                            ArrayList matchedRanges = Lists.newArrayList();

                            if (matchesCombination( number.substring( matchSize ), searchString.substring( searchStringBufferSize + 1 ), matchedRanges)) {
                                // The recursive call's offsets are relative to the substring, so
                                // they are shifted by matchSize before the one-character range for
                                // this initial is prepended.
                                MatchRange.shiftAll( matchedRanges, matchSize );
                                matchedRanges.add( 0, new MatchRange( numberBufferSize, numberBufferSize + 1 ) );
                                bestMatches = matchedRanges;
                            }
                        }
                    }
                    numberBufferSize++;
                    searchStringBufferSize++;
                } else {
                    // mismatch: skip to the next word and restart the search string
                    if ( searchStringBufferSize == 0 || rules.matchesCharacter( rules.normalizeChar( number.charAt( numberBufferSize - 1 ) ), lenient ) ) {
                        while ( numberBufferSize < numberMatchingStringLength && rules.matchesCharacter( rules.normalizeChar( number.charAt( numberBufferSize ) ), lenient ) ) {
                            numberBufferSize++;
                        }
                        numberBufferSize++;
                    }
                    currentBestMatchIndex = numberBufferSize;
                    searchStringBufferSize = 0;
                    nextBestMatchIndex = 0;
                }
            } else {
                // Rejected characters move the word start while nothing is matched yet, and
                // otherwise count as skipped inside the match.
                numberBufferSize++;
                if ( searchStringBufferSize == 0) {
                    currentBestMatchIndex = numberBufferSize;
                } else {
                    nextBestMatchIndex++;
                }
            }
        }
        // No contiguous match was found, so the initials match is used if one was recorded.
        if ( bestMatches.isEmpty() ) {
            return false;
        }
        keypadLettersToReturn.addAll( bestMatches );
        Iterator it = (keypadLettersToReturn).iterator();
        while( it.hasNext() ) {
            MatchRange matchRange = (MatchRange)it.next();
            maskRange( builderForNumber, matchRange );
        }
        return true;
    }

    /**
     * A leading '+' is dropped for the first pass, and any other non-digit query yields null.
     * Start positions are tried from left to right and the first matchAt hit wins. For example,
     * "06 12 34 56" and "1234", with space not dialable, gives [3, 8), covering "12 34".
     */
    public MatchRange matchesNumber( String inputNumber, String searchString, boolean foreignNumber ) {
        if ( TextUtils.isEmpty( inputNumber ) || TextUtils.isEmpty( searchString ) ) {
            return null;
        }
        StringBuilder numberMatchingBuilder = new StringBuilder();
        appendZeros(numberMatchingBuilder, inputNumber.length());

        MatchRange match = null;
        String searchDigits = searchString;
        if ( searchString.charAt( 0 ) == '+' ) {
            searchDigits = searchString.substring( 1 );
        }
        if ( !TextUtils.isDigitsOnly( searchDigits )) {
            return null;
        }
        int i = 0;
        // Starting positions stop where fewer characters remain than query digits.
        while ( i <= inputNumber.length() - searchDigits.length() ) {
            match = matchAt( inputNumber, searchDigits, i );
            if ( match != null ) {
                break;
            }
            i++;
        }
        if ( match == null ) {
            // Second pass with the lookup form of the whole query, including any '+'.
            String modifiedSearchString = PhoneNumberFormatter.normalizeForLookup( searchString );
            int j = 0;
            while ( j <= inputNumber.length() - modifiedSearchString.length() ) {
                match = matchAt( inputNumber, modifiedSearchString, j );
                if ( match != null ) {
                    break;
                }
                j++;
            }
        }
        if ( match != null ) {
            maskRange( numberMatchingBuilder, match );
        }
        return match;
    }
    /**
     * Uses the query stored through setNumber.
     */
    public MatchRange matchStoredNumber( String contactNumber ) {
        return matchesNumber(contactNumber, this.number, true);
    }

    public MatchRange matchNumberAgainst(String inputNumber, String searchString) {
        return matchesNumber(inputNumber, searchString, true);
    }

    /**
     * Returns a new list, so callers can change it without touching matchedRanges; the MatchRange
     * objects inside are shared.
     */
    public ArrayList getMatchedRanges() {
        return new ArrayList( this.matchedRanges );
    }
}
