package com.orange.phone.interactions;

import android.widget.TextView;

/**
 * Caches a row's three text views; the holder is the row view's tag.
 */
class ViewHolder {

    private TextView numberView;
    private TextView labelView;
    private TextView checkView;

    /**
     * @return the numberView
     */
    static TextView getNumberView(ViewHolder holder) {
        return holder.numberView;
    }

    /**
     * @return the checkView
     */
    static TextView getCheckView(ViewHolder holder) {
        return holder.checkView;
    }


    /**
     * @return the labelView
     */
    static TextView getLabelView(ViewHolder holder) {
        return holder.labelView;
    }

    /**
     * @param numberView the numberView to set
     */
    static void setNumberView(ViewHolder holder, TextView numberView) {
        // The setters are called once for each newly inflated row in getView.
        holder.numberView = numberView;
    }

    /**
     * @param checkView the checkView to set
     */
    static void setCheckView(ViewHolder holder, TextView checkView) {
        holder.checkView = checkView;
    }

    /**
     * @param labelView the labelView to set
     */
    static void setLabelView(ViewHolder holder, TextView labelView) {
        holder.labelView = labelView;
    }

}
