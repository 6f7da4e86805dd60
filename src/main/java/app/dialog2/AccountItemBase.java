package app.dialog2;

import android.graphics.drawable.Drawable;

/**
 * A row of a simple item list showing an account: label, optional detail and icon.
 */
public class AccountItemBase {
    public final String label;
    public final String detail;
    public final Drawable icon;

    public AccountItemBase(String label, String detail, Drawable icon) {
        this.label = label;
        this.detail = detail;
        this.icon = icon;
    }
}
