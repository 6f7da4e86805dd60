package plugin;

import androidx.fragment.app.Fragment;

/**
 * Implemented by a companion plug-in's tab fragment class, which the registry loads by name.
 */
public interface PluginFactory {
    Fragment createHeaderCallbacks();
}
