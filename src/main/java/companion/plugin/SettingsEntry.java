/*
 * Holds the title, summary and explicit intent of one plugin settings screen, built only by
 * getSettingsEntries. Title and summary are "" when the metadata lacks them.
 */
package companion.plugin;

import android.content.Intent;

public class SettingsEntry {

    private String title;
    private String summary;
    private Intent intent;

    SettingsEntry(String title, String summary, Intent intent){
        this.title = title;
        this.summary = summary;
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
