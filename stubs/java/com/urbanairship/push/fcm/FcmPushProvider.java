package com.urbanairship.push.fcm;

/**
 * Stand-in for Airship's Firebase push provider (Urban Airship is not served): only its class
 * names the provider that a token or a push came from.
 */
public class FcmPushProvider {
}
