package com.orange.phone.dialpad;

import java.text.Normalizer;

/**
 * The letters of the phone keypad: a letter stands for the digit of its key (ABC on 2 ... WXYZ
 * on 9), and an accented letter for its plain letter.
 */
class DefaultDialpadCharacterRules implements DialpadCharacterRules {

    private static final String KEYS = "22233344455566677778889999";

    @Override
    public byte getDigitValue(char c) {
        char digit = normalizeChar(c);
        return digit >= '0' && digit <= '9' ? (byte) (digit - '0') : -1;
    }

    @Override
    public boolean isDialable(char c) {
        return (c >= '0' && c <= '9') || c == '*' || c == '#' || c == '+';
    }

    /**
     * A letter becomes the digit of its key; other characters are kept.
     */
    @Override
    public char normalizeChar(char c) {
        char plain = Character.toLowerCase(removeAccent(c));
        return plain >= 'a' && plain <= 'z' ? KEYS.charAt(plain - 'a') : plain;
    }

    /**
     * True for the characters of a word, as opposed to separators; lenient also takes * # and +.
     */
    @Override
    public boolean matchesCharacter(char c, boolean lenient) {
        return Character.isLetterOrDigit(c) || (lenient && isDialable(c));
    }

    @Override
    public boolean isLetter(char c) {
        return Character.isLetter(c);
    }

    @Override
    public boolean isAccented(char c) {
        return removeAccent(c) != c;
    }

    @Override
    public char removeAccent(char c) {
        String decomposed = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
        return decomposed.isEmpty() ? c : decomposed.charAt(0);
    }
}
