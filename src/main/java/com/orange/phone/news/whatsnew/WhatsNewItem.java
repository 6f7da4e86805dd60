/*
 * Holds one parsed feature entry: its scope, the string resource id of its text, and an optional
 * list of operator codes.
 */
package com.orange.phone.news.whatsnew;

import java.util.List;

public class WhatsNewItem {
    private final int featureResId;
    /**
     * A null list means the item is shown for any SIM. A non-null list limits the item to SIMs
     * whose code is in the list.
     */
    private final List<Integer> mccMncList;
    private final WhatsNewFeature$Scope scope;

    WhatsNewItem(WhatsNewFeature$Scope scope, int featureResId, List<Integer> mccMncList) {
        this.scope = scope;
        this.featureResId = featureResId;
        this.mccMncList = mccMncList;
    }

    int getFeatureResId() {
        return featureResId;
    }

    List<Integer> getMccMncList(){
        return mccMncList;
    }

    WhatsNewFeature$Scope getScope() {
        return scope;
    }

    @Override
    public String toString() {
        // This text is what the activity's filter message appends for a skipped item.
        return "WhatsNewFeature{"
                + "Scope="
                + scope
                + ", Feature="
                + featureResId
                + ", MccMncList="
                + mccMncList
                + "}";
    }
}
