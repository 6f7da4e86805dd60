package emergencydata;

/**
 * One emergency number of a country: its description, the number shown, its icon, whether it may
 * be dialed directly, and its place in the list (lower priority first).
 */
public class EmergencyContact implements Comparable<EmergencyContact> {
    public final String title;
    public final String number;
    public final int iconResId;
    public final boolean directDial;
    public final int priority;

    public EmergencyContact(String title, String number, int iconResId, boolean directDial, int priority) {
        this.title = title;
        this.number = number;
        this.iconResId = iconResId;
        this.directDial = directDial;
        this.priority = priority;
    }

    @Override
    public int compareTo(EmergencyContact other) {
        return Integer.compare(priority, other.priority);
    }
}
