/*
 * Caches the views of one call-history row, found once by resource id in the inflated row. Binding
 * code can then set text and images without repeated findViewById calls.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class CallDataViewHolder {
   
    Context context;

    TextView dateText;

    TextView typeText;

    TextView primaryText;

    TextView secondaryText;
    
    ImageView typeIcon;
    
    ImageView photoImage;

    View view;
    
    public CallDataViewHolder(View view) {
        context = view.getContext();
        this.view = view;
        primaryText = (TextView) view.findViewById(2131362277);
        secondaryText = (TextView) view.findViewById(2131362278);
        dateText = (TextView) view.findViewById(2131362276);
        typeText = (TextView) view.findViewById(2131362275);
        photoImage = (ImageView) view.findViewById(2131362201);
        typeIcon = (ImageView) view.findViewById(2131363354);
    }
}
