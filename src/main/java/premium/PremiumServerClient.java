package premium;

import android.content.Context;

import app.remote.multiservice.MultiServiceClient;
import app.remote.multiservice.NumberInfoCache;
import app.remote.multiservice.PhoneNumber;

import com.orange.phone.database.PremiumNumberDatabase;
import com.orange.phone.premiumnumber.PremiumNumberInfo;
import com.orange.phone.util.NetworkUtils;
import com.orange.phone.util.SimInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the premium number service (through the MultiService client) what calling the given
 * numbers costs, and keeps each answer in the number cache and its database.
 */
public final class PremiumServerClient {

    private PremiumServerClient() {
    }

    /**
     * The answers of one request, keyed by the numbers as they were asked.
     */
    public static final class Result {
        public final Map<String, PremiumNumberInfo> infos = new HashMap<>();
    }

    /**
     * One request for the whole batch, like SpamServerClient.fetchSpamStatuses: isIncoming is
     * sent only with sendIncomingFlag. Without network or an OK answer, the result is empty.
     */
    public static Result fetchPremiumNumberInfos(Context context, String[] phoneNumbers, SimInfo callerInfo,
            boolean sendIncomingFlag, boolean isIncoming) {
        Result result = new Result();
        if (phoneNumbers.length == 0 || !NetworkUtils.isNetworkConnected(context)) {
            return result;
        }
        HashMap<String, Object> request = new HashMap<>();
        request.put("numbers", new JSONArray(Arrays.asList(phoneNumbers)).toString());
        if (sendIncomingFlag) {
            request.put("isIncoming", isIncoming);
        }
        JSONObject json = MultiServiceClient.send(context, "getPremiumNumberInfo", callerInfo, request).getJson();
        JSONObject answers = json == null || !"OK".equals(json.optString("status")) ? null : json.optJSONObject("result");
        if (answers == null) {
            return result;
        }
        NumberInfoCache cache = NumberInfoCache.getInstance(context);
        for (String phoneNumber : phoneNumbers) {
            JSONObject answer = answers.optJSONObject(phoneNumber);
            if (answer != null) {
                PhoneNumber number = cache.parseNumber(phoneNumber);
                PremiumNumberInfo info = new PremiumNumberInfo(answer);
                cache.setPremiumNumberInfo(number, info);
                PremiumNumberDatabase.getInstance().save(context, number, info);
                result.infos.put(phoneNumber, info);
            }
        }
        return result;
    }
}
