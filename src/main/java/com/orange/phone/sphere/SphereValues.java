/*
 * Static helpers keyed by a sphere. getValue returns zero, and both setters have empty bodies.
 */
package com.orange.phone.sphere;

public final class SphereValues {
    public static long getValue(Sphere sphere) {
        return 0;
    }

    public static void setValue(Sphere sphere, long value) {

    }

    public static void setName(Sphere sphere, String value) {

    }
}
