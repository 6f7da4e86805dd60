/*
 * Start and end-exclusive offsets of a match. shiftAll moves every range in a list by one offset,
 * so matches found in a substring map back onto the full string.
 */
package com.orange.phone.dialpad;

import java.util.ArrayList;

public class MatchRange
{
    public int start;
    public int end;

    MatchRange( int start, int end ) {
        this.start = start;
        this.end = end;
    }

    private void shiftBy( int shiftAmount ) {
        this.start += shiftAmount;
        this.end += shiftAmount;
    }

    static void shiftAll( ArrayList ranges, int shiftAmount ) {
        for ( int i = 0; i < ranges.size(); i++ ) {
            ( (MatchRange) ranges.get( i ) ).shiftBy( shiftAmount );
        }
    }
}
