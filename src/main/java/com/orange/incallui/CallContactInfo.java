package com.orange.incallui;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * What the address book holds of a call's other party: name, number label, photo and ids.
 */
public class CallContactInfo {
    public String number;
    public String name;
    public String displayName;
    public String alternateName;
    public String label;
    public String providerName;
    public boolean isLocal;
    public Uri contactUri;
    public String lookupKey;
    public long contactId;
    public Uri photoUri;
    public int photoResourceId;
    public boolean hasPhotoDrawable;
    public Drawable photoDrawable;
}
