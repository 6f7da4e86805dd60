/*
 * Receives the sphere a user picks, as SphereSelectorPopup reports it.
 */
package com.orange.phone.sphere;

public interface OnSphereSelectedListener {
    void onSelected(Sphere sphere);
}
