package com.orange.phone.prosearch;

/** The way of establishing a communication */
public enum Contact$Type {
    email,
    website,
    facebook,
    /**
     * Covers any way of communicating not listed above.
     */
    unknown
}
