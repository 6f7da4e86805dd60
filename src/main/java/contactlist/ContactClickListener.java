package contactlist;

import android.net.Uri;
import android.widget.ImageView;

/**
 * Told when a contact row of the contacts list is tapped: its photo view, its lookup URI and its
 * contact id.
 */
public interface ContactClickListener {
    void onContactClick(ImageView photoView, Uri lookupUri, long contactId);
}
