/*
 * Copies view ids from the app's R class so that shared toolbar, dialog, preference and choice-row
 * code can look up views by them. Each constant holds the same value as the R id it names, so a
 * layout's android:id and these constants always match. A lookup with one of these ids returns
 * null on a layout that lacks that view.
 */
package strings;

/**
 * View and tag ids of the shared layouts (toolbar, dialogs, choice rows).
 */
public final class IdRes {
    /**
     * Ids of the toolbar and of the title, subtitle and navigation parts of its custom view.
     */
    public static final int toolbar = com.orange.phone.R.id.toolbar;
    public static final int toolbar_title = com.orange.phone.R.id.toolbar_title;
    public static final int toolbar_subtitle = com.orange.phone.R.id.toolbar_subtitle;
    public static final int toolbar_navigation = com.orange.phone.R.id.toolbar_navigation;
    /**
     * Ids of the parts of the confirm dialog: title, subtitle, message, input field, list and
     * check box.
     */
    public static final int dialogTitle = com.orange.phone.R.id.dialogTitle;
    public static final int dialogSubtitle = com.orange.phone.R.id.dialogSubtitle;
    public static final int dialogMessage = com.orange.phone.R.id.dialogMessage;
    public static final int dialogInput = com.orange.phone.R.id.dialogInput;
    public static final int dialogList = com.orange.phone.R.id.dialogList;
    public static final int dialogCheckBox = com.orange.phone.R.id.dialogCheckBox;
    /**
     * The dialog's button row and its two buttons.
     */
    public static final int buttonContainer = com.orange.phone.R.id.buttonContainer;
    public static final int positiveButton = com.orange.phone.R.id.positiveButton;
    public static final int negativeButton = com.orange.phone.R.id.negativeButton;
    public static final int positionTag = com.orange.phone.R.id.positionTag;
    /**
     * Ids of a choice list row and the controls inside it: radio button, check box, labels, hint
     * and icons.
     */
    public static final int rowContainer = com.orange.phone.R.id.rowContainer;
    public static final int rowRadioButton = com.orange.phone.R.id.rowRadioButton;
    public static final int rowCheckBox = com.orange.phone.R.id.rowCheckBox;
    public static final int rowLabel = com.orange.phone.R.id.rowLabel;
    public static final int rowSubLabel = com.orange.phone.R.id.rowSubLabel;
    public static final int rowHint = com.orange.phone.R.id.rowHint;
    public static final int rowIcon = com.orange.phone.R.id.rowIcon;
    public static final int rowAccountIcon = com.orange.phone.R.id.rowAccountIcon;
    /**
     * Ids of the header preference screen's switch, empty message, list and banner parts.
     */
    public static final int headerSwitch = com.orange.phone.R.id.headerSwitch;
    public static final int emptyMessage = com.orange.phone.R.id.emptyMessage;
    public static final int banner = com.orange.phone.R.id.banner;
    public static final int headerList = com.orange.phone.R.id.headerList;
    public static final int bannerStub = com.orange.phone.R.id.bannerStub;
    public static final int bannerTitle = com.orange.phone.R.id.bannerTitle;
    public static final int bannerText = com.orange.phone.R.id.bannerText;
    public static final int fragmentContainer = com.orange.phone.R.id.fragmentContainer;
    /**
     * Ids for row titles, summary, divider, chevron and icons.
     */
    public static final int actionTitle = com.orange.phone.R.id.actionTitle;
    public static final int title = com.orange.phone.R.id.title;
    public static final int secondaryTitle = com.orange.phone.R.id.secondaryTitle;
    public static final int summary = com.orange.phone.R.id.summary;
    public static final int divider = com.orange.phone.R.id.divider;
    public static final int chevron = com.orange.phone.R.id.chevron;
    public static final int headerIcon = com.orange.phone.R.id.headerIcon;
    public static final int secondaryIcon = com.orange.phone.R.id.secondaryIcon;
    /**
     * Ids of the text input layout's hint label, edit field and helper label.
     */
    public static final int text_input_hint_label = com.orange.phone.R.id.text_input_hint_label;
    public static final int text_input_edit = com.orange.phone.R.id.text_input_edit;
    public static final int text_input_helper_label = com.orange.phone.R.id.text_input_helper_label;
    /**
     * Ids of the two pictures in the animated onboarding circle.
     */
    public static final int circle_picture1 = com.orange.phone.R.id.circle_picture1;
    public static final int circle_picture2 = com.orange.phone.R.id.circle_picture2;
}
