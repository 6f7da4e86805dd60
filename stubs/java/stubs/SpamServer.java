package stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the spam, reverse directory and premium number commands of the multi-service
 * backend, served by MultiServiceServer (same host, the setting multiservice.server). Its data is
 * stubs/spam/numbers.json: spam reports per number and type, directory entries, and the tariffs of
 * premium numbers. Reports that the app sends (addSpamReport) are kept per installation and
 * number, and count with the file's.
 * Answers are worked out from the reports: a number is spam from spamThreshold spam reports on,
 * when they outnumber the acceptable ones; its main type is its most reported one.
 */
public final class SpamServer {
    private static final File DATA = new File("stubs/spam/numbers.json");
    private static final String[] TYPES = {"SCAM", "TELEMARKETING", "ACCEPTABLE"};
    /** The app's own reports: installation id + " " + number -> type. */
    private static final Map<String, String> USER_REPORTS = new ConcurrentHashMap<>();
    private static JSONObject data;

    private SpamServer() {
    }

    public static synchronized void start() {
        if (data != null) {
            return;
        }
        try {
            data = new JSONObject(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("spam server data", e);
        }
        MultiServiceServer.start();
        handle("getSpamStatus", SpamServer::spamStatus);
        handle("addSpamReport", SpamServer::addReport);
        handle("getSpamTopList", SpamServer::topList);
        handle("getAntiSpamQualityIndicator", SpamServer::quality);
        handle("getReverseDirectory", SpamServer::reverseDirectory);
        handle("extractLRDNumbers", request -> ok(directory(null)));
        handle("getPremiumNumberInfo", SpamServer::premiumInfo);
    }

    private interface Command {
        JSONObject answer(JSONObject request) throws JSONException;
    }

    /** A malformed request makes the server answer 400 with status KO. */
    private static void handle(String cmd, Command command) {
        MultiServiceServer.handle(cmd, request -> {
            try {
                return command.answer(request);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        });
    }

    /** Numbers as the server keys them: "06 12 34 56 78", "0033612345678" and "+33612345678" alike. */
    static String normalize(String number) {
        String digits = number.replaceAll("[^0-9+]", "");
        if (digits.startsWith("+")) {
            return digits;
        }
        if (digits.startsWith("00")) {
            return "+" + digits.substring(2);
        }
        return digits.startsWith("0") ? "+33" + digits.substring(1) : "+" + digits;
    }

    /** Report counts of a number by type, the file's and the app's together. */
    private static Map<String, Integer> counts(String number) throws JSONException {
        Map<String, Integer> counts = new HashMap<>();
        JSONObject reports = data.getJSONObject("reports").optJSONObject(number);
        for (String type : TYPES) {
            counts.put(type, reports == null ? 0 : reports.optInt(type));
        }
        for (Map.Entry<String, String> report : USER_REPORTS.entrySet()) {
            if (report.getKey().endsWith(" " + number)) {
                counts.merge(report.getValue(), 1, Integer::sum);
            }
        }
        return counts;
    }

    private static JSONObject status(String number) throws JSONException {
        Map<String, Integer> counts = counts(number);
        int spam = counts.get("SCAM") + counts.get("TELEMARKETING");
        int acceptable = counts.get("ACCEPTABLE");
        boolean isSpam = spam >= data.getInt("spamThreshold") && spam > acceptable;
        String main = "NO_RESULT";
        if (isSpam) {
            main = counts.get("SCAM") >= counts.get("TELEMARKETING") ? "SCAM" : "TELEMARKETING";
        } else if (acceptable > 0) {
            main = "ACCEPTABLE";
        }
        JSONArray repartition = new JSONArray();
        for (String type : TYPES) {
            if (spam + acceptable > 0) {
                repartition.put(new JSONObject().put("category", type).put("ratio", counts.get(type) / (double) (spam + acceptable)));
            }
        }
        return new JSONObject().put("isSpam", String.valueOf(isSpam)).put("positive", spam).put("negative", acceptable)
                .put("positiveTopappelant", 0).put("positiveStopsecret", 0).put("mainSpamType", main)
                .put("spamTypesRepartition", repartition);
    }

    /** {"numbers": [...]}: one status per number, keyed by the number as sent. */
    private static JSONObject spamStatus(JSONObject request) throws JSONException {
        JSONArray numbers = request.getJSONArray("numbers");
        JSONObject result = new JSONObject();
        for (int i = 0; i < numbers.length(); i++) {
            result.put(numbers.getString(i), status(normalize(numbers.getString(i))));
        }
        return ok(result);
    }

    /** {"spammer", "isSpam", "spamType"?}: a type records this installation's report, none withdraws it. */
    private static JSONObject addReport(JSONObject request) throws JSONException {
        String spammer = request.optString("spammer");
        if (spammer.isEmpty()) {
            return new JSONObject().put("status", "KO").put("reason", "no spammer");
        }
        String key = request.optString("appInstallId") + " " + normalize(spammer);
        String type = request.optString("spamType");
        if (type.isEmpty()) {
            USER_REPORTS.remove(key);
        } else {
            USER_REPORTS.put(key, type);
        }
        return new JSONObject().put("status", "OK");
    }

    /** The numbers with a verdict, most reported first. */
    private static JSONObject topList(JSONObject request) throws JSONException {
        List<String> numbers = new ArrayList<>();
        for (Iterator<String> it = data.getJSONObject("reports").keys(); it.hasNext(); ) {
            numbers.add(it.next());
        }
        Map<String, Integer> totals = new HashMap<>();
        for (String number : numbers) {
            totals.put(number, total(number));
        }
        numbers.sort((a, b) -> totals.get(b) - totals.get(a));
        JSONArray result = new JSONArray();
        for (String number : numbers) {
            String type = status(number).getString("mainSpamType");
            if (!"NO_RESULT".equals(type)) {
                result.put(new JSONObject().put("number", number).put("mainSpamType", type));
            }
        }
        return ok(result);
    }

    private static int total(String number) throws JSONException {
        int total = 0;
        for (int count : counts(number).values()) {
            total += count;
        }
        return total;
    }

    private static JSONObject quality(JSONObject request) throws JSONException {
        int spammers = 0;
        int reported = 0;
        int reports = 0;
        for (Iterator<String> it = data.getJSONObject("reports").keys(); it.hasNext(); ) {
            String number = it.next();
            spammers += Boolean.parseBoolean(status(number).getString("isSpam")) ? 1 : 0;
            reported++;
            reports += total(number);
        }
        return ok(new JSONObject().put("nbDistinctCallingSpammer", spammers).put("nbDistinctReportedSpammer", reported)
                .put("nbDistinctReportingUsers", reports).put("nbDistinctSpammedUsers", reports));
    }

    /** {"numbers": [...]}: the directory entries of those numbers. */
    private static JSONObject reverseDirectory(JSONObject request) throws JSONException {
        JSONArray numbers = request.getJSONArray("numbers");
        List<String> wanted = new ArrayList<>();
        for (int i = 0; i < numbers.length(); i++) {
            wanted.add(normalize(numbers.getString(i)));
        }
        return ok(directory(wanted));
    }

    /** {"numbers": [...]}: the tariff of each premium number among them, keyed by the number as sent. */
    private static JSONObject premiumInfo(JSONObject request) throws JSONException {
        JSONArray numbers = request.getJSONArray("numbers");
        JSONObject result = new JSONObject();
        for (int i = 0; i < numbers.length(); i++) {
            JSONObject tariff = data.getJSONObject("premium").optJSONObject(normalize(numbers.getString(i)));
            if (tariff != null) {
                result.put(numbers.getString(i), tariff);
            }
        }
        return ok(result);
    }

    /** Directory entries, all of them or those of the given numbers. */
    private static JSONArray directory(List<String> numbers) throws JSONException {
        JSONArray entries = data.getJSONArray("directory");
        JSONArray result = new JSONArray();
        for (int i = 0; i < entries.length(); i++) {
            if (numbers == null || numbers.contains(entries.getJSONObject(i).getString("number"))) {
                result.put(entries.getJSONObject(i));
            }
        }
        return result;
    }

    private static JSONObject ok(Object result) throws JSONException {
        return new JSONObject().put("status", "OK").put("result", result);
    }
}
