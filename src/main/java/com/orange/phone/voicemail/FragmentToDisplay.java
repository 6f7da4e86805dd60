/*
 * Names the voicemail screen variants that can be displayed.
 */
package com.orange.phone.voicemail;

enum FragmentToDisplay {
    NONE,
    VISUAL_VOICE_MAIL,
    DOWNLOAD_ORANGE_VVM_APP,
    ORANGE_VVM_APP_NOT_CONFIGURED,
    ORANGE_VVM_APP_TO_UNINSTALL
}
