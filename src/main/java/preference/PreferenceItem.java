package preference;

import android.content.Intent;
import android.os.Bundle;

/**
 * One row of a settings list (OD_HeaderPreferenceActivity). Resource fields left at 0 and colour
 * or icon fields left at -1 are not shown; a row with an intent or a fragment name opens it.
 */
public class PreferenceItem {
    public long id = -1;
    public int titleRes;
    public CharSequence title;
    public int titleColor = -1;
    public int summaryRes;
    public CharSequence summary;
    public int summaryColor = -1;
    public int secondaryIconRes = -1;
    public int iconColorResId = -1;
    public boolean showIcon = true;
    public int backgroundColor = -1;
    public boolean disabled;
    public boolean secondary;
    public boolean showDivider = true;
    public boolean clickable = true;
    public boolean showChevron;
    public Intent intent;
    public String fragmentName;
    public Bundle fragmentArgs;
}
