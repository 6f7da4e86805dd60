package preference;

/**
 * Row whose title is shown as an action label.
 */
public class ActionPreferenceItem extends PreferenceItem {
}
