/*
 * Immutable holder of a BlockUtils.NumbersDifference and up to two numbers, read through static
 * accessors. The package constructor sets only the first number and leaves the second null.
 */
package app.block;

import com.orange.phone.block.BlockUtils;

class NumbersRange {
    private final BlockUtils.NumbersDifference mDiff;
    private final String mFirstNumber;
    private final String mSecondNumber;

    NumbersRange(BlockUtils.NumbersDifference diff, String longestNumber) {
        this(diff, longestNumber, null);
    }

    private NumbersRange(BlockUtils.NumbersDifference diff, String firstNumber, String secondNumber) {
        mDiff = diff;
        mFirstNumber = firstNumber;
        mSecondNumber = secondNumber;
    }

    static String getFirstNumber(NumbersRange range) {
        return range.mFirstNumber;
    }

    static String getSecondNumber(NumbersRange range) {
        return range.mSecondNumber;
    }

    static BlockUtils.NumbersDifference getDifference(NumbersRange range) {
        return range.mDiff;
    }
}
