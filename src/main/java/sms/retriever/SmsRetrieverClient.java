/*
 * Abstract client for an API registered under the name "SmsRetriever.API". A static block builds
 * the API descriptor from a new j_2 key and an SmsRetrieverClientBuilder. Each instance passes
 * that descriptor, with the context, to the o_2 superclass. Subclasses supply getClient, which
 * returns an async.PendingTask.
 */
package sms.retriever;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.api.g_2;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.common.api.k_2;
import com.google.android.gms.common.api.n_2;
import com.google.android.gms.common.api.o_2;

public abstract class SmsRetrieverClient extends o_2 {
    private static final j_2 CLIENT_KEY;
    private static final com.google.android.gms.common.api.a_2 CLIENT_BUILDER;
    private static final k_2 API;

    static {
        CLIENT_KEY = new j_2();
        CLIENT_BUILDER = new SmsRetrieverClientBuilder();
        // The key, builder and descriptor are created once when the class loads and shared by
        // every instance.
        API = new k_2("SmsRetriever.API", CLIENT_BUILDER, CLIENT_KEY);
    }

    public SmsRetrieverClient(@RecentlyNonNull Context context) {
        super(context, API, g_2.c, n_2.c);
    }

    @RecentlyNonNull
    public abstract async.PendingTask getClient();
}
