/*
 * Background job that brings the lookup keys stored in FavoritesDatabase back in line with the
 * contacts provider. enqueueSync queues a sync intent under job id 2000. onHandleWork checks the
 * intent, the action and the contacts permission. It then walks each sphere in
 * SphereConfig.SPHERE_NAMES that SphereManager2 also lists and resolves every stored key to its
 * current one. A key whose contact is gone, or whose new key is already stored, is handed to
 * blockContact; any other changed key is rewritten in place. A local ACTION_UPDATE_FAVORITE
 * broadcast follows only when at least one key was rewritten.
 */
package com.orange.phone.provider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.core.app.JobIntentService;
import androidx.core.app.FixJobIntentService;

import com.orange.phone.sphere.SphereConfig;
import com.orange.phone.sphere.SphereManager2;
import com.orange.phone.util.CursorUtils;
import com.orange.phone.util.PermissionUtils;

import app.favorite.FavoriteLookup;

import java.util.List;

public class FavoritesSyncService extends FixJobIntentService {
  private static final String LOG_TAG = FavoritesSyncService.class.getSimpleName();

  private static final String ACTION_SYNC_FAVORITE = "ACTION_SYNC_FAVORITE";

  public static final String ACTION_UPDATE_FAVORITE = "ACTION_UPDATE_FAVORITE";

  /**
   * resolveLookupKey reads the lookup column with getColumnIndexOrThrow, so it must stay in this
   * projection.
   */
  public static final String[] PROJECTION = {"lookup", "display_name"};

  public static void enqueueSync(Context context) {

    Intent intent = new Intent(context, FavoritesSyncService.class);
    intent.setAction(ACTION_SYNC_FAVORITE);

    try {
      // An enqueue failure is swallowed, so the sync is skipped without notice.
      JobIntentService.enqueueWork(context, FavoritesSyncService.class, 2_000, intent);
    } catch (RuntimeException e) {
    }
  }

  /**
   * Returns the current lookup key of the contact known by the given key, or null if it no longer exists.
   */
  private String resolveLookupKey(ContentResolver cr, String lookupKey) {
    // Querying through CONTENT_LOOKUP_URI lets the provider find a contact whose key has since
    // changed and report its current key. An IllegalArgumentException also yields null, which the
    // caller treats like a deleted contact.
    Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookupKey));
    Cursor cursor = null;
    try {
      cursor = cr.query(lookupUri, PROJECTION, null, null, null);

      if (cursor != null && cursor.moveToNext()) {
        return cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY));
      }
    } catch (IllegalArgumentException iae) {

    } finally {
      CursorUtils.closeCursorQuietly(cursor);
    }
    return null;
  }

  private boolean shouldSync(final Intent intent) {
    if (intent == null) {
      return false;
    }
    if (!PermissionUtils.hasPermission(this, "android.permission.READ_CONTACTS")) {
      return false;
    }
    if (!ACTION_SYNC_FAVORITE.equals(intent.getAction())) {
      return false;
    }

    return true;
  }

  @Override
  protected void onHandleWork(final Intent intent) {
    if (!shouldSync(intent)) {
      return;
    }
    if (!PermissionUtils.hasContactsPermission(this)) return;

    FavoritesDatabase favoritesDatabase = FavoritesDatabase.getInstance(this);

    boolean atLeastOneUpdateInFavorites = false;

    SphereManager2 sphereManager = SphereManager2.getInstance();

    // Bring the stored lookup keys of every enabled sphere in line with the contacts provider
    for (String sphere : (List<String>) SphereConfig.SPHERE_NAMES) {
      // Spheres that SphereManager2 does not currently list are skipped.
      if (!sphereManager.getSphereNames().contains(sphere)) continue;

      List favoriteLookups = favoritesDatabase.getEntriesForSphere(sphere);

      for (FavoriteLookup fav : (List<FavoriteLookup>) favoriteLookups) {
        String lookupKey = fav.getLookUpKey();

        String newKey = resolveLookupKey(getContentResolver(), lookupKey);

        if (newKey == null) {

          new StringBuilder().append("Contact having lookup key '").append(lookupKey)
              .append("' does not exists any more ! Delete.");

          favoritesDatabase.blockContact(this, lookupKey, sphere);
        } else if (!newKey.equals(lookupKey)) {

          FavoriteLookup newLookup = new FavoriteLookup(newKey, sphere);

          // The check runs against the entries read for this sphere before the loop, so updates
          // made earlier in the loop are not seen.
          if (favoriteLookups.contains(newLookup)) {

            new StringBuilder().append("Contact ").append(newLookup).append(" already exists ! Delete old key ")
                .append(lookupKey);

            favoritesDatabase.blockContact(this, lookupKey, sphere);
          } else {

            new StringBuilder().append("Contact lookup key ").append(lookupKey).append(" has changed to ")
                .append(newKey);

            favoritesDatabase.updateContactKey(lookupKey, newKey, sphere);
            // Only key rewrites set the flag; the blockContact paths do not trigger the broadcast.
            atLeastOneUpdateInFavorites = true;
          }
        }
      }
    }

    if (atLeastOneUpdateInFavorites) {
      sendUpdateBroadcast(LocalBroadcastManager.getInstance(this));
    }
  }

  private void sendUpdateBroadcast(LocalBroadcastManager broadcastManager) {
    broadcastManager.sendBroadcast(new Intent(ACTION_UPDATE_FAVORITE));
  }
}
