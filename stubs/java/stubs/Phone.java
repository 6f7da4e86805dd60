package stubs;

import android.app.Application;

/**
 * Stand-in for what a real phone has around the app and Robolectric lacks: Android's own content
 * providers that the code reads, and the servers that it talks to (each one on 127.0.0.1, with the
 * setting that points the code at it). The start (Launch) and the tests call setUp first.
 */
public final class Phone {

    private Phone() {
    }

    public static void setUp(Application app) {
    }
}
