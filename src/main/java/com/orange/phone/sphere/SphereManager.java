/*
 * Static holder for the process-wide SphereConfig. getInstance returns null until setInstance has
 * been called.
 */
package com.orange.phone.sphere;

public class SphereManager {
    private static SphereConfig instance;

    public static SphereConfig getInstance() {
        return instance;
    }

    public static void setInstance(SphereConfig instance) {
        SphereManager.instance = instance;
    }
}
