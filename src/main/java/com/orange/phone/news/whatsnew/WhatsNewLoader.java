/*
 * Reads the feature history from a raw JSON resource and turns it into version objects that hold
 * item lists. Results go into one static list shared by all callers. While that list is empty, a
 * call parses; once it is filled, calls return the same list without parsing. A parse error or an
 * empty resource clears the list, so callers get either all versions or none.
 */
package com.orange.phone.news.whatsnew;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WhatsNewLoader {

    // cache for features
    private static final List<WhatsNewVersion> cachedFeatures = new ArrayList<>();

    static List<WhatsNewVersion> getFeatures(Context context, int featureResourceId) {
        List<WhatsNewVersion> result = new ArrayList<>();
        List<WhatsNewVersion> features = cachedFeatures;
        // Parses only while the cache is empty. On success the caller receives the cache list
        // itself; otherwise it gets a new empty list. A resource holding an empty array succeeds
        // but leaves the cache empty, so it is parsed again on every call.
        if (!features.isEmpty() || parseFeatures(context, featureResourceId)) {
            result = features;
        }
        return result;
    }

    private static boolean parseFeatures(Context context, int featureResourceId) {
        boolean result = false;
        String features = readRawResource(context, featureResourceId);
        try {
            // Expected shape: an array of objects with version, date as a long, and features. Each
            // feature has d, a string resource name; s, a scope index; and an optional l, a list
            // of integer operator codes. Any missing required key throws JSONException.
            if (!TextUtils.isEmpty(features)) {
                JSONArray arrayFeatures = new JSONArray(features);
                int count = arrayFeatures.length();
                for (int index_version = 0; index_version < count; index_version++) {
                    final JSONObject jsonVersion = arrayFeatures.getJSONObject(index_version);
                    final String versionId = jsonVersion.getString("version");
                    final long versionDate = jsonVersion.getLong("date");
                    final JSONArray jsonVersionFeatures = jsonVersion.getJSONArray("features");
                    final List<WhatsNewItem> versionFeatures = new ArrayList<>();
                    for (int index_feature = 0; index_feature < jsonVersionFeatures.length(); index_feature++) {
                        final JSONObject jsonFeature = jsonVersionFeatures.getJSONObject(index_feature);
                        // An unknown name yields 0 here, and the item is kept rather than
                        // rejected.
                        int descriptionId = getResourceId(context, jsonFeature.getString("d"));
                        // Stays null when key l is absent, which the screen reads as no operator
                        // filter. A present but empty array gives an empty list that no SIM can
                        // match.
                        List<Integer> mccMncList = null;
                        if (jsonFeature.has("l")) {
                            mccMncList = new ArrayList<>();
                            JSONArray jsonMccMnclist = jsonFeature.getJSONArray("l");
                            for (int index_mccMcn = 0; index_mccMcn < jsonMccMnclist.length(); index_mccMcn++) {
                                mccMncList.add(jsonMccMnclist.getInt(index_mccMcn));
                            }
                        }
                        final WhatsNewFeature$Scope scope = WhatsNewFeature$Scope.fromIndex(jsonFeature.getInt("s"));
                        versionFeatures.add(new WhatsNewItem(scope, descriptionId, mccMncList));
                    }
                    // Versions are appended in file order as each one finishes. A failure part way
                    // through leaves earlier versions in the cache until the finally block clears
                    // them.
                    cachedFeatures.add(new WhatsNewVersion(versionId, versionDate, versionFeatures));
                }
                result = true;
            } else {
                // early out, no features
                result = false;
            }
        } catch (JSONException e) {
            result = false;
        } finally {
            // This clear undoes partial appends after a JSON error. It also runs after the
            // empty-resource branch.
            if (!result) {
                cachedFeatures.clear();
            }
        }
        return result;
    }

    /**
     * Retrieve string resource from its name
     *
     * @param context context needed to find the resources
     * @param name    the name of the string resources
     * @return a resource id or 0 if it is not found
     */
    private static int getResourceId(Context context, String name) {
        String packageName = context.getPackageName();
        final Resources res = context.getResources();

        // find a resource with a name as first parameter, then stringResource, and package name
        return res.getIdentifier(name,
                "string",
                packageName);
    }

    /**
     * Read the content of a raw resource
     *
     * @param context    the app context
     * @param resourceId the raw resource
     * @return the content as a string or an empty string on error
     */
    private static String readRawResource(Context context, int resourceId) {
        final InputStream inputStream = context.getResources().openRawResource(resourceId);
        final Writer writer = new StringWriter();
        String json = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

            // readLine drops line endings, so lines are joined with nothing between them. A string
            // value split over two lines would lose its line break.
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                writer.write(line);
            }

            // Set only after the whole read succeeds. An IOException leaves the empty string,
            // which parseFeatures treats as no features.
            json = writer.toString();
        } catch (UnsupportedEncodingException e) {
            /* because utf-8 */
        } catch (IOException e) {
            // do nothing
        } finally {
            try {
                // Closing in finally releases the stream on both the success and the error path.
                inputStream.close();
            } catch (IOException e) {
                // do nothing
            }
        }

        return json;
    }

}
