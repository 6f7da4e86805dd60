package com.orange.essentials.otb.model.type;

/**
 * Stand-in for the trust badge library (not served by any registry): a plain text term, or one
 * that links to a page.
 */
public enum TermType {
    TEXT, CUSTOM
}
