package stubs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.VoicemailContract;

import com.android.providers.calllog.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.icc.SimPhoneBookProvider;
import com.android.providers.media.MediaProvider;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for what a real phone has around the app and Robolectric lacks: Android's own content
 * providers that the code reads, its voicemail client's fetch, and the servers that it talks to
 * (each one on 127.0.0.1, with the setting that points the code at it). The start (Launch) and the tests call setUp first.
 */
public final class Phone {

    private Phone() {
    }

    public static void setUp(Application app) {
        ThemeServer.start();
        CampaignServer.start();
        MultiServiceServer.start();
        AliasServer.start();
        SpamServer.start();
        registerProvider(app, ContactsContract.AUTHORITY, new ContactsProvider());
        registerProvider(app, CallLog.AUTHORITY + ";" + VoicemailContract.AUTHORITY, new CallLogProvider());
        registerProvider(app, MediaStore.AUTHORITY, new MediaProvider());
        registerProvider(app, "icc", new SimPhoneBookProvider());
        playsAnyAudio();
        VoicemailServer.provisionAll(app);
        IntentFilter fetch = new IntentFilter(VoicemailContract.ACTION_FETCH_VOICEMAIL);
        fetch.addDataScheme("content");
        fetch.addDataAuthority(VoicemailContract.AUTHORITY, null);
        app.registerReceiver(new VoicemailFetcher(), fetch, Context.RECEIVER_EXPORTED);
    }

    /**
     * The phone's media player plays every audio file and ringtone, one second long: Robolectric's
     * player only plays the sources that it is told about.
     */
    private static void playsAnyAudio() {
        try {
            Class<?> provider = Class.forName("org.robolectric.shadows.ShadowMediaPlayer$MediaInfoProvider");
            Object info = Class.forName("org.robolectric.shadows.ShadowMediaPlayer$MediaInfo").getConstructor().newInstance();
            Object any = Proxy.newProxyInstance(provider.getClassLoader(), new Class<?>[]{provider},
                    (proxy, method, args) -> method.getDeclaringClass() == Object.class ? method.invoke(info, args) : info);
            Class.forName("org.robolectric.shadows.ShadowMediaPlayer").getMethod("setMediaInfoProvider", provider)
                    .invoke(null, any);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to play audio", e);
        }
    }

    /**
     * Installs a stand-in provider under an authority (or several, split by ';'), as the system would
     * have it: through Robolectric's content resolver, which only the start and the tests have on the
     * class path.
     */
    static void registerProvider(Application app, String authority, ContentProvider provider) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        provider.attachInfo(app, info);
        try {
            Method register = Class.forName("org.robolectric.shadows.ShadowContentResolver")
                    .getMethod("registerProviderInternal", String.class, ContentProvider.class);
            for (String name : authority.split(";")) {
                register.invoke(null, name, provider);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install " + authority, e);
        }
    }
}
