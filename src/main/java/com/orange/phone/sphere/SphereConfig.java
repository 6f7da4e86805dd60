/*
 * Configuration contract for the whole sphere set. It adds current-sphere lookup, saving, removal,
 * auto-select and alias access on top of Sphere and theme-change callbacks. SPHERE_NAMES lists the
 * five known sphere ids.
 */
package com.orange.phone.sphere;

import themes.ThemeChangeListener;

import java.util.Arrays;
import java.util.List;

public interface SphereConfig extends ThemeChangeListener, Sphere {
    List SPHERE_NAMES = Arrays.asList("empty", "default", "sim_1", "sim_2", "alias");

    boolean isDefaultSphere(String sphere);

    int getSimIndex(String sphereName);

    Sphere getCurrentSphere();

    void saveSphere(String sphere, List accounts, List simSlots, int color, int size, int order, String name, boolean visible);

    void removeSpheres(String... filters);

    void setAutoSelect(boolean autoSelect);

    String getAlias(String sphereId);
}
