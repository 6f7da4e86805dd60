package preference;

import android.preference.PreferenceFragment;

/**
 * Base of the settings pages hosted by OD_FragmentPreferenceActivity.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
}
