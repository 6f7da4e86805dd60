/*
 * A fixed screen that inflates the accessibility statement layout and sets its title.
 */
package com.orange.phone.settings.about;

import android.os.Bundle;

import com.orange.phone.ODActivity;
import com.orange.phone.R;
import com.orange.phone.analytics.tag.ActivityTag;

/**
 * Shows the app's accessibility statement.
 */
public class AccessibilityStatementActivity extends ODActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessibility_statement);
        setTitleResource(R.string.accessibility_statement);
    }

    /**
     * Returns null, so this screen gives ODActivity no ActivityTag.
     */
    @Override
    protected ActivityTag getActivityTag() {
        return null;
    }
}
