package plugin.client;

/**
 * A client bound to a plugin component, made by a ClientFactory.
 */
public interface PluginClient {
}
