package com.dorbevex.android.internal.network;

/**
 * Told of each campaign of a server answer that cannot be read.
 */
public interface ParseErrorListener {

    void onParseError(String campaignId, String message);
}
