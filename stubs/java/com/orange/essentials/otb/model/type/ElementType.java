package com.orange.essentials.otb.model.type;

/**
 * Stand-in for the trust badge library (not served by any registry): the section of the badge that
 * an element belongs to.
 */
public enum ElementType {
    MAIN, USAGE, OTHERS
}
