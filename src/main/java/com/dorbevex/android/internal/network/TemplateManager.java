package com.dorbevex.android.internal.network;

import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.object.campaigns.InAppTemplateCampaign;
import com.dorbevex.android.internal.util.Logger;

import java.io.File;
import java.io.IOException;

/**
 * The cache of in-app templates: one HTML file per template campaign, fetched from the campaign's
 * URL when its campaign is loaded.
 */
public final class TemplateManager {

    /** Sent within the app once a template has been fetched into the cache. */
    public static final String ACTION_DOWNLOAD_FINISHED = "com.dorbevex.android.template.downloaded";

    private static final Logger logger = new Logger(TemplateManager.class);
    private static File directory;
    private static Context appContext;

    private TemplateManager() {
    }

    public static synchronized void init(Context context) {
        directory = new File(context.getFilesDir(), "dorbevex_templates");
        directory.mkdirs();
        appContext = context.getApplicationContext();
    }

    private static File templateFile(String identifier) {
        return new File(directory, identifier + ".html");
    }

    /** The file URL of the cached template. */
    public static String getTemplatePath(String identifier) {
        return "file://" + templateFile(identifier).getAbsolutePath();
    }

    public static boolean isTemplateAvailable(InAppTemplateCampaign campaign) {
        return directory != null && templateFile(campaign.getIdentifier()).isFile();
    }

    /** Fetches the campaign's template into the cache; false when it cannot be had. */
    public static boolean downloadTemplate(InAppTemplateCampaign campaign) {
        try {
            ApiClient.download(campaign.getUrl(), templateFile(campaign.getIdentifier()));
            appContext.sendBroadcast(new Intent(ACTION_DOWNLOAD_FINISHED).setPackage(appContext.getPackageName()));
            return true;
        } catch (IOException e) {
            logger.error("Cannot fetch the template of " + campaign.getIdentifier(), e);
            return false;
        }
    }

    public static void deleteTemplate(String identifier) {
        if (directory != null) {
            templateFile(identifier).delete();
        }
    }
}
