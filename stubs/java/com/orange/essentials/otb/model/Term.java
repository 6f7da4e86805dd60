package com.orange.essentials.otb.model;

import com.orange.essentials.otb.model.type.TermType;

/**
 * Stand-in for the trust badge library (not served by any registry): a text block of the badge,
 * with a title and a content; a CUSTOM term also links to a page.
 */
public class Term {

    private final TermType type;
    private final int titleRes;
    private final int contentRes;
    private String link;
    private String defaultLink;

    public Term(TermType type, int titleRes, int contentRes) {
        this.type = type;
        this.titleRes = titleRes;
        this.contentRes = contentRes;
    }

    /** Sets the page that the term opens, and the one to open when the first is empty. */
    public void f(String link, String defaultLink) {
        this.link = link;
        this.defaultLink = defaultLink;
    }

    public TermType getType() {
        return type;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getContentRes() {
        return contentRes;
    }

    /** The page to open, or null when none was set. */
    public String getLink() {
        return link == null || link.isEmpty() ? defaultLink : link;
    }
}
