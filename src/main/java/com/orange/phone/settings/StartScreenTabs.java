/*
 * Converts between the user's start-screen choice and a tab index: 0 favorites, 1 recent, 2
 * contact list, 3 VVM. LAST_OPENED is first resolved through DialerPreferences. Any other choice
 * falls back to index 1, and an index outside 0 to 3 maps to null.
 */
package com.orange.phone.settings;

public class StartScreenTabs {

    public static int getStartScreenTabIndex() {
        UserSettings.StartScreenChoice choice = UserSettings.getInstance().getStartScreenChoice();
        // LAST_OPENED has no tab of its own, so it is replaced by the stored last-opened choice
        // before mapping.
        if (UserSettings.StartScreenChoice.LAST_OPENED == choice) {
            // Use the last opened screen instead
            choice = DialerPreferences.getInstance().getStartScreenChoice();
        }
        switch (choice) {
            case FAVORITES:
                return 0;
            case RECENT:
                return 1;
            case CONTACT_LIST:
                return 2;
            case VVM:
                return 3;
            default:
                StringBuilder sb = new StringBuilder();
                sb.append("Returning fallback value for index, startScreenChoice : ");
                sb.append(choice);
                sb.append(" is not applicable with tabulation index");
                // Any choice without a tab falls back to 1, the recent tab.
                return 1;
        }
    }

    public static UserSettings.StartScreenChoice startScreenChoiceFromIndex(int index) {
        switch (index) {
            case 0: {
                return UserSettings.StartScreenChoice.FAVORITES;
            }
            case 1: {
                return UserSettings.StartScreenChoice.RECENT;
            }
            case 2: {
                return UserSettings.StartScreenChoice.CONTACT_LIST;
            }
            case 3: {
                return UserSettings.StartScreenChoice.VVM;
            }
            default:
                // Callers must handle null for indices outside 0 to 3.
                return null;
        }
    }
}
