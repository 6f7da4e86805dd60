package com.orange.phone.news.whatsnew;

import java.util.List;

/**
 * One release of the whatsnew list: its version name, its date (as the JSON gives it) and its
 * feature lines.
 */
class WhatsNewVersion {
    private final String version;
    private final long date;
    private final List<WhatsNewItem> features;

    WhatsNewVersion(String version, long date, List<WhatsNewItem> features) {
        this.version = version;
        this.date = date;
        this.features = features;
    }

    String getVersion() {
        return version;
    }

    long getDate() {
        return date;
    }

    List<WhatsNewItem> getFeatures() {
        return features;
    }
}
