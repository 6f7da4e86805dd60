/*
 * Defines the fixed set of screen names that the alias feature reports to analytics. Each one is a
 * shared ActivityTag constant, built once when the class loads. The comments above them group the
 * constants by screen area: presentation, sync, life cycle, transfer, tutorial and settings.
 */
package app.alias2;

import com.orange.phone.analytics.tag.ActivityTag;

public final class AliasActivityTag extends ActivityTag {

    /**
     * Private, so the constants declared here are the only instances of this type; each passes its
     * screen name string unchanged to the ActivityTag superclass.
     */
    private AliasActivityTag(String value) {
        super(value);
    }

    // Service presentation
    public static final ActivityTag presentationService = new AliasActivityTag("Alias_Presentation_Service");

    // App
    public static final ActivityTag sync = new AliasActivityTag("Alias_Sync");

    // Life cycle
    public static final ActivityTag enterMsisdn = new AliasActivityTag("Alias_Enter_Msisdn");
    public static final ActivityTag authenticateMsisdn = new AliasActivityTag("Alias_Authenticate_Msisdn");
    public static final ActivityTag enterLandline = new AliasActivityTag("Alias_Enter_Landline");
    public static final ActivityTag identificationStart = new AliasActivityTag("Alias_Identification_Start");
    public static final ActivityTag enterCode = new AliasActivityTag("Alias_Enter_Code");

    // Transfer
    public static final ActivityTag transferInfo = new AliasActivityTag("Alias_Transfer_Info");
    /**
     * Strings are used verbatim, including their mixed casing, so editing one changes the screen
     * name that analytics receives.
     */
    public static final ActivityTag transferImmediateInfo = new AliasActivityTag("Alias_Transfer_Immediate_Info");
    public static final ActivityTag transferNoAnswerInfo = new AliasActivityTag("Alias_Transfer_No_answer_Info");
    public static final ActivityTag transferCancelInfo = new AliasActivityTag("Alias_Transfer_Cancel_Info");
    public static final ActivityTag congrats = new AliasActivityTag("Alias_Congrats");

    // Tuto
    public static final ActivityTag tutoCallingAccounts = new AliasActivityTag("Alias_Tuto_Calling_Accounts");

    // Settings
    public static final ActivityTag settings = new AliasActivityTag("Alias_Settings");
    public static final ActivityTag termsAndConditions = new AliasActivityTag("Alias_Terms_and_conditions");
    public static final ActivityTag tutorialSwitch = new AliasActivityTag("Alias_Tutorial_Switch");

}
