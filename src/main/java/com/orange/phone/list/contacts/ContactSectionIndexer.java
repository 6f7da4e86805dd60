/*
 * Maps list positions to alphabet sections and back for a contacts list whose rows are grouped
 * into consecutive runs. The constructor takes parallel arrays of section labels and row counts
 * and precomputes each section's first position. Section lookups for a position walk the sizes
 * once and memoise the answer in a cache that is never cleared. The sizes therefore must not
 * change for the life of an instance.
 */
package com.orange.phone.list.contacts;

import android.util.SparseIntArray;
import android.widget.SectionIndexer;

public class ContactSectionIndexer implements SectionIndexer {
    private String[] sections;
    private int[] sectionSizes;
    /**
     * Memoised position-to-section answers, filled by findSectionForPosition and read by
     * getSectionForPosition.
     */
    private SparseIntArray sectionCache = new SparseIntArray();
    /**
     * Section index to first list position, built in the constructor as running sums of
     * sectionSizes.
     */
    private SparseIntArray sectionStartPositions;


    ContactSectionIndexer(String[] sections, int[] sectionSizes) {
        this.sections = sections;
        this.sectionSizes = sectionSizes;

        sectionStartPositions = new SparseIntArray(sections.length);

        int sectionStartPosition = 0;

        // With sizes {3,2,4}, the start positions become 0, 3 and 5.
        for (int i = 0; i < sections.length; i++) {
            sectionStartPositions.put(i, sectionStartPosition);
            sectionStartPosition += this.sectionSizes[i];
        }
    }

    /**
     * Adds section sizes until the running end passes the position. With sizes {3,2,4} and
     * position 4, section 0 ends at 3 and section 1 ends at 5, so the result is 1. Positions past
     * the total fall into the last section, and negative positions give section 0.
     */
    private int findSectionForPosition(int position) {
        int lastSection = sectionSizes.length - 1;
        // With zero or one section, every position belongs to section 0, so no walk is needed.
        if (position < 0 || lastSection <= 0) {
            return 0;
        }
        int sectionForPosition = -1;
        int sectionEnd = 0;
        do {
            sectionForPosition++;
            sectionEnd += sectionSizes[sectionForPosition];
        } while (sectionEnd <= position && sectionForPosition != lastSection);
        sectionCache.put(position, sectionForPosition);
        return sectionForPosition;
    }

    String getSectionLabel(int position) {
        if (sections.length == 0) {
            return "";
        }
        // Position 0 and negative positions always show the first label and skip the cache.
        if (position <= 0) {
            return sections[0];
        }
        return sections[getSectionForPosition(position)];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Indexes past the end are clamped to the last section. With no sections the index becomes
        // -1, and SparseIntArray.get then returns its default of 0 for the missing key.
        int sectionsCount = sectionStartPositions.size();

        if (sectionIndex >= sectionsCount) {
            sectionIndex = sectionsCount - 1;
        }

        return sectionStartPositions.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // -1 marks a cache miss, because a real section index is never negative.
        int index = sectionCache.get(position, -1);
        if (index == -1) {
            index = findSectionForPosition(position);
        }
        return index;
    }

    String[] getSectionNames() {
        return sections;
    }

    @Override
    public Object[] getSections() {
        return sections;
    }
}
