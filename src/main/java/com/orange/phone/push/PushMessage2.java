/*
 * Adapter that holds a RemoteMessage and answers each PushMessage method by delegating to one of
 * its getters. getMessageId is instead computed by PushPayloadParser from this wrapper. Instances
 * come from OrangeDiallerPushMessagingService.wrapMessage, since the constructor is
 * package-private.
 */
package com.orange.phone.push;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import app.push2.PushPayloadParser;

/**
 * Exposes a Firebase {@link RemoteMessage} through the push message interface.
 */
public class PushMessage2 implements app.push2.PushMessage {

    RemoteMessage remoteMessage;

    PushMessage2(RemoteMessage remoteMessage){
        this.remoteMessage = remoteMessage;
    }

    @Override
    public int getPriority() {
        return remoteMessage.getPriority();
    }

    @Override
    public Map getData() {
        return remoteMessage.getData();
    }

    @Override
    public String getTitle() {
        return remoteMessage.getFrom();
    }

    @Override
    public String getMessageId() {
        return PushPayloadParser.getPayloadType(this);
    }

    @Override
    public long getTimestamp() {
        return remoteMessage.getSentTime();
    }

    @Override
    public String getBody() {
        return remoteMessage.getMessageId();
    }

    @Override
    public int getTtl() {
        return remoteMessage.getTtl();
    }
}
