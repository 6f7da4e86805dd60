/*
 * Routes location lookup results into the fragment's CallLocationView. A found location shows its
 * formatted coordinates and address, with resource strings when either is null, plus an action
 * that shares the location through the fragment. Resolving shows the details area, errors show the
 * fallback, and a denied permission shows a button that requests it.
 */
package com.orange.incallui;

import android.location.Location;
import android.view.View;

import app.location.BaseLocationProvider;
import app.location.LocationCallback;

import com.orange.incallui.widget.CallLocationView;

import java.util.ArrayList;
import java.util.List;

class CallCardLocationListener implements LocationCallback {
   final CallCardFragment fragment;

   CallCardLocationListener(CallCardFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onLocation(Location location) {
      String coordinates = BaseLocationProvider.formatCoordinates(location);
      String address = BaseLocationProvider.getAddressText(location);
      CallLocationView view = CallCardFragment.getCallLocationView(this.fragment);
      // The share lambda captures this Location, so the action shares the exact fix that was
      // displayed.
      view.showLocation(coordinates != null ? coordinates : this.fragment.getString(2131886454), address != null ? address : this.fragment.getString(2131886453), () -> {
         this.shareLocation(location);
      });
   }

   private void shareLocation(Location location) {
      this.fragment.shareLocation(location);
   }

   @Override
   public void onResolving() {
      CallCardFragment.getCallLocationView(this.fragment).setDetailsVisible(true);
   }

   @Override
   public void onPermissionDenied() {
      CallCardFragment.getCallLocationView(this.fragment).showActionButton(true, (v) -> {
         this.requestLocationPermissions(v);
      });
   }

   @Override
   public void onError(String message) {
      CallCardFragment.getCallLocationView(this.fragment).showFallback();
   }

   private void requestLocationPermissions(View view) {
      List<String> permissions = new ArrayList();
      // The list always holds these two entries, so the request below is always made.
      permissions.add("android.permission.ACCESS_COARSE_LOCATION");
      permissions.add("android.permission.ACCESS_FINE_LOCATION");
      if (!permissions.isEmpty()) {
         String[] permissionArray = new String[permissions.size()];
         // The fragment's permission result handler must match request code 5984 to react to this
         // request.
         this.fragment.requestPermissions(permissions.toArray(permissionArray), 5984);
      }

   }
}
