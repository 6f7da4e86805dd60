/*
 * Builds a named theme with the given id; the parent constructor marks it as default and present
 * on the phone.
 */
package com.orange.phone.themes.activity;

/**
 * Default theme.
 */
public class DefaultTheme extends Theme {

    public DefaultTheme(final String name, int srcId) {
        super(name, srcId);
    }
}
