package imapstore;

import android.net.Network;

import vvm.ImapConfig;

import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Store;

import java.util.Properties;

/** The IMAP store of one account's voicemail server, connected on demand. */
public class ImapStore {

    private final ImapConfig config;

    public ImapStore(ImapConfig config) {
        this.config = config;
    }

    /**
     * A connected store; timeoutMillis bounds the connection and each read. Its sockets are those of
     * the network given, or of the default route when it is null.
     */
    public Store connect(int timeoutMillis, Network network) throws MessagingException {
        Properties properties = new Properties();
        properties.setProperty("mail.imap.connectiontimeout", Integer.toString(timeoutMillis));
        properties.setProperty("mail.imap.timeout", Integer.toString(timeoutMillis));
        if (network != null) {
            properties.put("mail.imap.socketFactory", network.getSocketFactory());
            properties.setProperty("mail.imap.socketFactory.fallback", "false");
        }
        Store store = Session.getInstance(properties).getStore("imap");
        store.connect(config.getServer(), config.getPort(), config.getUsername(), config.getPassword());
        return store;
    }
}
