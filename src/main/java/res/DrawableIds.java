/*
 * Re-exports drawable resource ids of the app's generated R class for the alias business screens,
 * under both upper-case and camel-case names.
 */
package res;

/**
 * Drawables of the business screens.
 */
public final class DrawableIds {
    // alias (business)
    public static final int ALIAS_ICON = com.orange.phone.R.drawable.alias_icon;
    /**
     * alias_default_icon, distinct from alias_default_sphere_icon in defaultSphereIcon.
     */
    public static final int DEFAULT_ICON = com.orange.phone.R.drawable.alias_default_icon;
    public static final int TRIAL_ICON = com.orange.phone.R.drawable.alias_trial_icon;
    public static final int aliasAccountIcon = com.orange.phone.R.drawable.alias_account_icon;
    /**
     * alias_auth_image, distinct from alias_user_auth_image in userAuthImage.
     */
    public static final int aliasAuthImage = com.orange.phone.R.drawable.alias_auth_image;
    public static final int aliasSphereIcon = com.orange.phone.R.drawable.alias_sphere_icon;
    public static final int defaultSphereIcon = com.orange.phone.R.drawable.alias_default_sphere_icon;
    public static final int presentationIcon = com.orange.phone.R.drawable.alias_presentation_icon;
    /**
     * Reads the same resource as TRIAL_ICON, so both constants hold the same id.
     */
    public static final int trialIcon = com.orange.phone.R.drawable.alias_trial_icon;
    public static final int userAuthImage = com.orange.phone.R.drawable.alias_user_auth_image;
}
