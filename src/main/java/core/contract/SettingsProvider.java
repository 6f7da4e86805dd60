/*
 * Contract for objects that expose a SettingsSource through getSettings().
 */
package core.contract;

import reactive.SettingsSource;

public interface SettingsProvider {
    SettingsSource getSettings();
}
