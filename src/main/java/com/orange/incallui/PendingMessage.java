package com.orange.incallui;

/**
 * The Class defining internal pending message
 */
final class PendingMessage {
    /**The callback of the message*/
    public ResultListener listener;
    /**The data payload of the message*/
    public Object payload;
    /**The Id of the message*/
    public int what;
    /**The Tag to identify the message*/
    public String tag;
}
