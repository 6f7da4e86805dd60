package app.dialog2;

/**
 * A row of a choice list: label, optional detail and hint, optional icon, and its selected flag.
 */
public class ChoiceItem {
    public String label;
    public String detail;
    public String hint;
    public int iconResId = -1;
    public boolean selected;

    public ChoiceItem(String label, String detail, boolean selected) {
        this.label = label;
        this.detail = detail;
        this.selected = selected;
    }
}
