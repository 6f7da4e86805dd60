/*
 * Re-exports layout resource ids of the app's generated R class: the greeting recorder's layout,
 * the business screens' progress dialog and the alias screens. Most alias fields drop the alias_
 * prefix of their resource and use a mix of naming styles.
 */
package res;

/**
 * Layouts of the greeting recorder.
 */
public final class LayoutIds {
    /**
     * Resource record_greeting.
     */
    public static final int recordGreeting = com.orange.phone.R.layout.record_greeting;
    // business screens (OdbActivity)
    public static final int progressDialog = com.orange.phone.R.layout.progress_dialog;
    // alias (business)
    public static final int LOADING_LAYOUT = com.orange.phone.R.layout.alias_loading_layout;
    /**
     * Like LOADING_LAYOUT, each upper-case field names an alias_ layout: SETTINGS_LAYOUT reads
     * alias_settings_layout.
     */
    public static final int SETTINGS_LAYOUT = com.orange.phone.R.layout.alias_settings_layout;
    public static final int SUBSCRIPTION_LAYOUT = com.orange.phone.R.layout.alias_subscription_layout;
    public static final int TERMS_LAYOUT = com.orange.phone.R.layout.alias_terms_layout;
    public static final int TUTORIAL_LAYOUT = com.orange.phone.R.layout.alias_tutorial_layout;
    /**
     * These six activity_ fields keep their resource names unchanged, e.g.
     * activity_alias_send_pin_code.
     */
    public static final int activity_alias_presentation_service = com.orange.phone.R.layout.activity_alias_presentation_service;
    public static final int activity_alias_redirect_cancel = com.orange.phone.R.layout.activity_alias_redirect_cancel;
    public static final int activity_alias_redirect_immediate = com.orange.phone.R.layout.activity_alias_redirect_immediate;
    public static final int activity_alias_redirect_info = com.orange.phone.R.layout.activity_alias_redirect_info;
    public static final int activity_alias_redirect_no_answer = com.orange.phone.R.layout.activity_alias_redirect_no_answer;
    public static final int activity_alias_send_pin_code = com.orange.phone.R.layout.activity_alias_send_pin_code;
    /**
     * From here the fields are camel case: aliasBanner reads alias_banner, congratulations reads
     * alias_congratulations.
     */
    public static final int aliasBanner = com.orange.phone.R.layout.alias_banner;
    public static final int congratulations = com.orange.phone.R.layout.alias_congratulations;
    public static final int enterLandline = com.orange.phone.R.layout.alias_enter_landline;
    public static final int enterUserNumber = com.orange.phone.R.layout.alias_enter_user_number;
    public static final int redirectPanel = com.orange.phone.R.layout.alias_redirect_panel;
    public static final int subscriptionBanner = com.orange.phone.R.layout.alias_subscription_banner;
    public static final int subscriptionPanel = com.orange.phone.R.layout.alias_subscription_panel;
    /**
     * Keeps an underscore unlike its neighbours; the resource is alias_subscription_frame.
     */
    public static final int subscription_frame = com.orange.phone.R.layout.alias_subscription_frame;
    /**
     * Reads alias_toolbar, a layout of the alias screens.
     */
    public static final int toolbar = com.orange.phone.R.layout.alias_toolbar;
    public static final int tutorialSwitch = com.orange.phone.R.layout.alias_tutorial_switch;
    /**
     * Resource alias_authenticate_number.
     */
    public static final int authenticateNumber = com.orange.phone.R.layout.alias_authenticate_number;
}
