package strings;

/**
 * View ids of the popup activity and of the bubble view. The popup's content and buttons share
 * their ids with the ones that ODPopup looks up.
 */
public final class Ids {
    public static final int daa_popup_root = com.orange.phone.R.id.daa_popup_root;
    public static final int daa_popup_icon_frame = com.orange.phone.R.id.daa_popup_icon_frame;
    public static final int daa_popup_icon = com.orange.phone.R.id.daa_popup_icon;
    public static final int daa_popup_title = com.orange.phone.R.id.daa_popup_title;
    public static final int daa_popup_content = com.orange.phone.R.id.content;
    public static final int daa_popup_positive = com.orange.phone.R.id.positive;
    public static final int daa_popup_negative = com.orange.phone.R.id.negative;
    public static final int containe = com.orange.phone.R.id.containe;
    public static final int message = com.orange.phone.R.id.message;
    public static final int hide_button = com.orange.phone.R.id.hide_button;
    public static final int arrow_start = com.orange.phone.R.id.arrow_start;
    public static final int arrow_end = com.orange.phone.R.id.arrow_end;
}
