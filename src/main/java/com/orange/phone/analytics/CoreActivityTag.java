/*
 * Defines a fixed set of ActivityTag constants, each made by passing a string name to the
 * ActivityTag constructor through this class's private constructor. The strings sit in private
 * constants, and the public ActivityTag fields below wrap them one to one, except one field that
 * uses a literal directly. Callers refer to the public fields. Because the class is final and its
 * constructor private, no tag can be created outside it.
 */
package com.orange.phone.analytics;

import com.orange.phone.analytics.tag.ActivityTag;

/**
 * Class introducing the activity tags used in this core project.
 */
public final class CoreActivityTag extends ActivityTag {
    /**
     * These strings are the values handed to ActivityTag, while the Java field names exist only in
     * code. Renaming a field changes nothing passed to ActivityTag, but editing a string changes
     * the value of the matching public tag everywhere it is used. The strings follow no single
     * pattern: some are bare words like "Main", others carry a "Settings_" prefix or a suffix such
     * as "_displayed" or "_selected".
     */
    private static final String TAG_MAIN = "Main";
    private static final String TAG_ABOUT = "About";
    private static final String TAG_FAQ = "Faq";
    private static final String TAG_HELP_AND_FEEDBACK = "Help_and_feedback";
    private static final String TAG_CONTACT_US = "Contact_us";
    private static final String TAG_LEGAL_NOTICES = "Legal_notices";
    private static final String TAG_TERMS_CONDITIONS = "Terms_and_conditions";
    private static final String TAG_CALL_SCREEN = "Call_screen";
    /**
     * The value is "Dialpad_displayed", not "Dialpad", so searching the strings for the bare word
     * alone will not find this tag.
     */
    private static final String TAG_DIALPAD = "Dialpad_displayed";
    private static final String TAG_EMERGENCY_LIST = "Emergency_list";
    private static final String TAG_CONTACT_CARD = "Contact_card_selected";
    private static final String TAG_PREMIUM_NUMBER = "Premium_number";
    private static final String TAG_SVA = "Sva";
    private static final String TAG_RATING = "Rating";
    private static final String TAG_SETTINGS = "Settings";
    private static final String TAG_SETTINGS_CALL_BLOCKING = "Settings_call_blocking";
    private static final String TAG_SETTINGS_NO_VOICEMAIL_FOR_BLOCKED_NUMBERS = "Settings_no_voicemail_for_blocked_numbers";
    private static final String TAG_SETTINGS_VOICEMAIL = "Settings_voicemail";
    private static final String TAG_SETTINGS_DISPLAY_OPTIONS = "Settings_display_options";
    private static final String TAG_SETTINGS_DISPLAY_OPTIONS_CONTACT = "Settings_display_options_contact_filter";
    private static final String TAG_SETTINGS_CALL_REMINDER_LIST = "Settings_call_reminder_list";
    private static final String TAG_SETTINGS_QUICK_RESPONSE = "Settings_quick_response";
    private static final String TAG_SETTINGS_CONTROL_CALL = "Settings_control_call";
    private static final String TAG_SETTINGS_BLOCK_LIST = "Settings_block_list";
    private static final String TAG_SETTINGS_SPAM_LIST = "Settings_spam_list";
    private static final String TAG_SETTINGS_RINGTONE_LIST = "Settings_ringtone_list";
    private static final String TAG_SETTINGS_DUAL_SIM = "Settings_dual_sim";
    private static final String TAG_SETTINGS_MORE = "Settings_more";
    private static final String TAG_SETTINGS_DO_NOT_DISTURB = "Settings_do_not_disturb";
    private static final String TAG_SETTINGS_DO_NOT_DISTURB_SMS_LIST = "Settings_do_not_disturb_sms_list";
    private static final String TAG_SETTINGS_DO_NOT_DISTURB_DURATION_LIST = "Settings_do_not_disturb_duration_list";
    private static final String TAG_TRUST_BADGE = "Trust_badge";
    private static final String TAG_LAUNCH_ICON_TUTORIAL = "Launch_icon_tutorial";
    private static final String TAG_CREATE_CALL_REMINDER = "Create_call_reminder";
    private static final String TAG_ONBOARDING = "Onboarding";
    private static final String TAG_DUAL_SIM_ONBOARDING = "Dual_sim_onboarding";
    private static final String TAG_THEMES_CHOICE = "Choose_theme";
    private static final String TAG_SPAM_PROTECTION = "Spam_protection";
    private static final String TAG_SPAM_FAKE_CALL = "Spam_fake_call";
    private static final String TAG_EXTERNAL_CALLS_POPUP = "External_calls_popup";
    private static final String TAG_OVERLAY_EXPLANATION = "Overlay_explanation";
    private static final String TAG_TRACKING_USER_CONSENT = "Tracking_user_consent";
    private static final String TAG_FIRST_USE_ACTIVATE_ANTISPAM = "First_use_activate_antispam";
    private static final String TAG_FIRST_USE_ANTISPAM_EXPLANATIONS = "First_use_antispam_explanations";
    private static final String TAG_FIRST_USE_PERMISSION_EXPLANATIONS = "First_use_permission_explanations";
    /**
     * In this group the values differ most from the field names. The what's-new field holds
     * "Settings_whatsnew_latestversionfeatures_page_displayed" and the range-blocking one holds
     * "Settings_add_range_of_blocked_numbers", so match a tag by its string, not by its field
     * name.
     */
    private static final String TAG_ORANGE_NEWS = "Settings_Phone_news";
    private static final String TAG_WHATS_NEW = "Settings_whatsnew_latestversionfeatures_page_displayed";
    private static final String TAG_DID_YOU_KNOW = "Settings_didyouknow_page_displayed";
    private static final String TAG_BLOCK_RANGE_OF_NUMBERS = "Settings_add_range_of_blocked_numbers";
    private static final String TAG_SETTINGS_ACTIVATE_ORANGE_VVM = "Settings_activate_orange_vvm_displayed";
    private static final String TAG_SETTINGS_VVM_TRANSCRIPTION = "Settings_vvm_transcription_displayed";
    private static final String TAG_VERIFIED_CALLER_SURVEY = "Verified_caller_survey";
    /**
     * This string is declared last but used by ACCESSIBILITY_STATEMENT near the top of the public
     * list. That works because a static final String set from a literal is a compile-time
     * constant, which the compiler inlines, so declaration order among these strings has no
     * effect.
     */
    private static final String TAG_ACCESSIBILITY_STATEMENT = "Accessibility_statement";

    /**
     * Each public tag is created once, in textual order, when the class is initialized. Every read
     * of a field returns that same instance, and the private constructor keeps these the only
     * CoreActivityTag objects.
     */
    public static final ActivityTag MAIN = new CoreActivityTag(TAG_MAIN);
    public static final ActivityTag ABOUT = new CoreActivityTag(TAG_ABOUT);
    public static final ActivityTag FAQ = new CoreActivityTag(TAG_FAQ);
    public static final ActivityTag HELP_AND_FEEDBACK = new CoreActivityTag(TAG_HELP_AND_FEEDBACK);
    public static final ActivityTag CONTACT_US = new CoreActivityTag(TAG_CONTACT_US);
    public static final ActivityTag LEGAL_NOTICES = new CoreActivityTag(TAG_LEGAL_NOTICES);
    public static final ActivityTag TERMS_CONDITIONS = new CoreActivityTag(TAG_TERMS_CONDITIONS);
    /**
     * The public fields are not in the same order as the private strings; this one's string is
     * declared last. Order in either list has no effect on the values, since each field names its
     * string directly.
     */
    public static final ActivityTag ACCESSIBILITY_STATEMENT = new CoreActivityTag(TAG_ACCESSIBILITY_STATEMENT);
    public static final ActivityTag CALL_SCREEN = new CoreActivityTag(TAG_CALL_SCREEN);
    public static final ActivityTag DIALPAD = new CoreActivityTag(TAG_DIALPAD);
    public static final ActivityTag EMERGENCY_LIST = new CoreActivityTag(TAG_EMERGENCY_LIST);
    public static final ActivityTag CONTACT_CARD = new CoreActivityTag(TAG_CONTACT_CARD);
    public static final ActivityTag PREMIUM_NUMBER = new CoreActivityTag(TAG_PREMIUM_NUMBER);
    public static final ActivityTag SVA = new CoreActivityTag(TAG_SVA);
    public static final ActivityTag RATING = new CoreActivityTag(TAG_RATING);
    public static final ActivityTag SETTINGS = new CoreActivityTag(TAG_SETTINGS);
    public static final ActivityTag SETTINGS_CALL_BLOCKING = new CoreActivityTag(TAG_SETTINGS_CALL_BLOCKING);
    /**
     * Each public field name is its string constant's name without the TAG_ prefix, so a new tag
     * keeps this pairing by adding both a private string and a matching public field.
     */
    public static final ActivityTag SETTINGS_NO_VOICEMAIL_FOR_BLOCKED_NUMBERS = new CoreActivityTag(TAG_SETTINGS_NO_VOICEMAIL_FOR_BLOCKED_NUMBERS);
    public static final ActivityTag SETTINGS_VOICEMAIL = new CoreActivityTag(TAG_SETTINGS_VOICEMAIL);
    public static final ActivityTag SETTINGS_DISPLAY_OPTIONS = new CoreActivityTag(TAG_SETTINGS_DISPLAY_OPTIONS);
    public static final ActivityTag SETTINGS_DISPLAY_OPTIONS_CONTACT = new CoreActivityTag(TAG_SETTINGS_DISPLAY_OPTIONS_CONTACT);
    public static final ActivityTag SETTINGS_CALL_REMINDER_LIST = new CoreActivityTag(TAG_SETTINGS_CALL_REMINDER_LIST);
    public static final ActivityTag SETTINGS_QUICK_RESPONSE = new CoreActivityTag(TAG_SETTINGS_QUICK_RESPONSE);
    public static final ActivityTag SETTINGS_CONTROL_CALL = new CoreActivityTag(TAG_SETTINGS_CONTROL_CALL);
    public static final ActivityTag SETTINGS_BLOCK_LIST = new CoreActivityTag(TAG_SETTINGS_BLOCK_LIST);
    public static final ActivityTag SETTINGS_SPAM_LIST = new CoreActivityTag(TAG_SETTINGS_SPAM_LIST);
    public static final ActivityTag SETTINGS_RINGTONE_LIST = new CoreActivityTag(TAG_SETTINGS_RINGTONE_LIST);
    public static final ActivityTag SETTINGS_DUAL_SIM = new CoreActivityTag(TAG_SETTINGS_DUAL_SIM);
    public static final ActivityTag SETTINGS_MORE = new CoreActivityTag(TAG_SETTINGS_MORE);
    public static final ActivityTag SETTINGS_DO_NOT_DISTURB = new CoreActivityTag(TAG_SETTINGS_DO_NOT_DISTURB);
    public static final ActivityTag SETTINGS_DO_NOT_DISTURB_SMS_LIST = new CoreActivityTag(TAG_SETTINGS_DO_NOT_DISTURB_SMS_LIST);
    public static final ActivityTag SETTINGS_DO_NOT_DISTURB_DURATION_LIST = new CoreActivityTag(TAG_SETTINGS_DO_NOT_DISTURB_DURATION_LIST);
    public static final ActivityTag TRUST_BADGE = new CoreActivityTag(TAG_TRUST_BADGE);
    public static final ActivityTag LAUNCH_ICON_TUTORIAL = new CoreActivityTag(TAG_LAUNCH_ICON_TUTORIAL);
    public static final ActivityTag CREATE_CALL_REMINDER = new CoreActivityTag(TAG_CREATE_CALL_REMINDER);
    public static final ActivityTag ONBOARDING = new CoreActivityTag(TAG_ONBOARDING);
    public static final ActivityTag DUAL_SIM_ONBOARDING = new CoreActivityTag(TAG_DUAL_SIM_ONBOARDING);
    public static final ActivityTag THEMES_CHOICE = new CoreActivityTag(TAG_THEMES_CHOICE);
    public static final ActivityTag SPAM_PROTECTION = new CoreActivityTag(TAG_SPAM_PROTECTION);
    public static final ActivityTag SPAM_FAKE_CALL = new CoreActivityTag(TAG_SPAM_FAKE_CALL);
    public static final ActivityTag EXTERNAL_CALLS_POPUP = new CoreActivityTag(TAG_EXTERNAL_CALLS_POPUP);
    public static final ActivityTag OVERLAY_EXPLANATION = new CoreActivityTag(TAG_OVERLAY_EXPLANATION);
    public static final ActivityTag TRACKING_USER_CONSENT = new CoreActivityTag(TAG_TRACKING_USER_CONSENT);
    public static final ActivityTag FIRST_USE_ACTIVATE_ANTISPAM = new CoreActivityTag(TAG_FIRST_USE_ACTIVATE_ANTISPAM);
    public static final ActivityTag FIRST_USE_ANTISPAM_EXPLANATIONS = new CoreActivityTag(TAG_FIRST_USE_ANTISPAM_EXPLANATIONS);
    public static final ActivityTag FIRST_USE_PERMISSION_EXPLANATIONS = new CoreActivityTag(TAG_FIRST_USE_PERMISSION_EXPLANATIONS);
    /**
     * This is the only tag whose value is written inline instead of through a private TAG_
     * constant. Its value, "First_use_permission_required", does not appear in the string block
     * above, so a search there will not find it.
     */
    public static final ActivityTag FIRST_USE_PERMISSION_REQUIRED = new CoreActivityTag("First_use_permission_required");
    public static final ActivityTag ORANGE_NEWS = new CoreActivityTag(TAG_ORANGE_NEWS);
    public static final ActivityTag WHATS_NEW = new CoreActivityTag(TAG_WHATS_NEW);
    public static final ActivityTag DID_YOU_KNOW = new CoreActivityTag(TAG_DID_YOU_KNOW);
    public static final ActivityTag BLOCK_RANGE_OF_NUMBERS = new CoreActivityTag(TAG_BLOCK_RANGE_OF_NUMBERS);
    public static final ActivityTag SETTINGS_ACTIVATE_ORANGE_VVM = new CoreActivityTag(TAG_SETTINGS_ACTIVATE_ORANGE_VVM);
    public static final ActivityTag SETTINGS_VVM_TRANSCRIPTION = new CoreActivityTag(TAG_SETTINGS_VVM_TRANSCRIPTION);
    /**
     * Nothing in this class iterates over or counts these fields, so a new tag only needs a new
     * line here plus, following the pattern above, a private string.
     */
    public static final ActivityTag VERIFIED_CALLER_SURVEY = new CoreActivityTag(TAG_VERIFIED_CALLER_SURVEY);


    /**
     * Private, so the public fields above are the only instances. Together with final on the
     * class, this keeps the set of core activity tags to what is listed here.
     */
    private CoreActivityTag(String tag) {
        // Passes the string unchanged to ActivityTag, with no null or empty check here, so the
        // stored argument is whatever the field above supplied.
        super(tag);
    }
}
