package picker;

import android.net.Uri;

import app.dialog2.ChoiceItem;

/**
 * A contact offered in a choice list: its name and number as the row's label and detail, and the
 * lookup URI that picking it acts on.
 */
public class SelectableContact extends ChoiceItem {

    private final Uri lookupUri;

    public SelectableContact(String name, String phoneNumber, Uri lookupUri, boolean selected) {
        super(name, phoneNumber, selected);
        this.lookupUri = lookupUri;
    }

    public Uri getLookupUri() {
        return lookupUri;
    }
}
