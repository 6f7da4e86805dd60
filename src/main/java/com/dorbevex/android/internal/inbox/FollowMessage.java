/*
 * Holds one inbox message as mutable fields set one at a time through setters; in this class, only
 * the title and body can be read back. Every field stays null or false until it is set.
 */
package com.dorbevex.android.internal.inbox;

import java.util.Date;

import org.json.JSONObject;

/**
 * A message of the inbox, made from a campaign or a push: its texts, date, campaign, content and
 * how it is shown.
 */
public class FollowMessage {

    private String title;
    private String body;
    /**
     * Keeps the same Date object the caller passes, so a later change to that object changes this
     * message's date too.
     */
    private Date date;
    private String campaignIdentifier;
    /**
     * Keeps a reference to the caller's JSONObject, so later edits to it show in this message.
     */
    private JSONObject content;
    private String type;
    private String displayMode;
    private String style;
    private String url;
    private String templatePath;
    /**
     * Both flags start false, so a message whose setters were never called is neither persistent
     * nor dismissable.
     */
    private boolean persistent;
    private boolean dismissable;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setCampaignIdentifier(String campaignIdentifier) {
        this.campaignIdentifier = campaignIdentifier;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDisplayMode(String displayMode) {
        this.displayMode = displayMode;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
    }
}
