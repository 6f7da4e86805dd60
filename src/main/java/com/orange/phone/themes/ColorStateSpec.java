/*
 * Holds one color entry (an RGB color, an alpha fraction and the state ids it applies to) and
 * turns a list of such entries into an Android ColorStateList. Two helpers walk the same list by
 * index to build parallel arrays of state sets and ARGB colors, so entry i supplies both states[i]
 * and colors[i].
 */
package com.orange.phone.themes;

import android.content.res.ColorStateList;

import java.util.ArrayList;
import java.util.List;

class ColorStateSpec
{

     int color;
     float alpha = 1.0F;
     List stateSets = new ArrayList();

    private static int[] toColorArray( List colorStates)
    {
        int count = colorStates.size();
        int colors[] = new int[count];
        for(int i = 0; i < count; i++)
        {
            int alpha = (int)(((ColorStateSpec)colorStates.get(i)).alpha * 255F);
            // The color's own top byte is dropped and replaced by the alpha fraction scaled to
            // 0–255, e.g. alpha 0.5 gives (int)127.5 = 127, so 0x123456 becomes 0x7F123456; above
            // 127 the int wraps negative but keeps the same ARGB bits.
            colors[i] = (((ColorStateSpec)colorStates.get(i)).color & 0xffffff) + alpha * 0x1000000;
        }
        return colors;
    }

    private static int[][] toStateArray( List colorStates)
    {
        int count = colorStates.size();
        int states[][] = new int[count][];
        for(int i = 0; i < count; i++)
        {
            int stateCount = ((ColorStateSpec)colorStates.get(i)).stateSets.size();
            int stateSet[] = new int[stateCount];
            for(int j = 0; j < stateCount; j++)
                stateSet[j] = ((Integer)((ColorStateSpec)colorStates.get(i)).stateSets.get(j)).intValue();
            states[i] = stateSet;
        }
        return states;
    }

    static ColorStateList createColorStateList( List colorStates)
    {
        return new ColorStateList(toStateArray(colorStates), toColorArray(colorStates));
    }
}
