package stubs;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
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
 * providers that the code reads, its telephony app, its voicemail client's fetch, and the servers that it talks to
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
        atHome(app);
        installPackage(app, "com.android.phone");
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

    /** An app that every phone has, such as the telephony app that is its visual voicemail source. */
    private static void installPackage(Application app, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
                    .invoke(null, app.getPackageManager());
            shadow.getClass().getMethod("installPackage", PackageInfo.class).invoke(shadow, info);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric is needed to install " + packageName, e);
        }
    }

    /**
     * The phone is at home: its active network is not a roaming one (Robolectric's network lacks
     * NOT_ROAMING, which reads as roaming).
     */
    private static void atHome(Application app) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        if (capabilities != null) {
            capabilities.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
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
