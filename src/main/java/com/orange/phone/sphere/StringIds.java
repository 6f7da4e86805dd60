/*
 * Resource ids for sphere texts; defaultSphereName is public, SELECTED_SPHERE_DESCRIPTION only
 * package-visible.
 */
package com.orange.phone.sphere;

/**
 * Texts of the spheres.
 */
public final class StringIds {
    public static final int defaultSphereName = com.orange.phone.R.string.defaultSphereName;
    static final int SELECTED_SPHERE_DESCRIPTION = com.orange.phone.R.string.selectedSphereDescription;
}
