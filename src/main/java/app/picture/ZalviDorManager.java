package app.picture;

import android.content.Context;

import app.remote.multiservice.MultiServiceClient;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.database.ZalviDorDao;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SimInfo;
import com.orange.phone.zalvidor.localreversedirectory.LRDResponseParser;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import zalvidor.ZalviDorChange;

/**
 * Looks a number up in the reverse directory service (through the MultiService client); the
 * answer has the entries of the local reverse directory list, and is kept in the number cache
 * and its database.
 */
public final class ZalviDorManager {

    private static ZalviDorManager instance;

    private ZalviDorManager() {
    }

    public static synchronized ZalviDorManager getInstance(Context context) {
        if (instance == null) {
            instance = new ZalviDorManager();
        }
        return instance;
    }

    /**
     * Returns null without network, on an answer that is not OK, or when the directory does not
     * know the number. isIncoming is sent only with sendIncomingFlag, as for spam statuses.
     */
    public ZalviDorEntry fetchZalviDorInfo(Context context, PhoneNumber number, SimInfo simInfo,
            boolean sendIncomingFlag, boolean isIncoming) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            return null;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("numbers", new JSONArray().put(number.getNumber()).toString());
        if (sendIncomingFlag) {
            request.put("isIncoming", isIncoming);
        }
        try {
            for (ZalviDorChange entry : LRDResponseParser.parseResponse(context,
                    MultiServiceClient.send(context, "getReverseDirectory", simInfo, request).getJson())) {
                NumberInfoCache.getInstance(context).putZalviDorInfo(number, entry);
                ZalviDorDao.getInstance().save(context, number, entry);
                return entry;
            }
        } catch (JSONException e) {
            return null;
        }
        return null;
    }
}
