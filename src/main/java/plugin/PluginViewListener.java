package plugin;

import caller.photo.ContactDisplayInfo;

/**
 * Receives what a companion plugin tells about the caller, to show it in its view.
 */
public interface PluginViewListener {
    void updatePluginView(ContactDisplayInfo callerInfo, String text, int type);
}
