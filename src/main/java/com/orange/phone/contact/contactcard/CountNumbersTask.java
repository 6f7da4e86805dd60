/*
 * Adds up, in the background, how many call entries SuggestedCallsDatabase finds for each of the
 * contact's numbers. It then shows the total in the count view with a matching talkback
 * description, or hides the view when the total is zero. Both views are held weakly, and only the
 * container being alive decides whether anything is updated.
 */
package com.orange.phone.contact.contactcard;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.orange.phone.DialerApp;
import com.orange.phone.R;
import com.orange.phone.database.SuggestedCallsDatabase;

import app.remote.multiservice.NumberInfoCache;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Counts the entries found for the contact's phone numbers and shows
 * the count on the contact card
 */
final class CountNumbersTask extends AsyncTask<List<PhoneData>, Void, Integer> {
    private final WeakReference<View> descriptionView;
    private final WeakReference<View> countContainer;
    private final String filter;

    /**
     * @param descriptionView view receiving the content description for talkback
     * @param countContainer view holding the count
     * @param filter value passed to the lookup of each number
     */
    CountNumbersTask(View descriptionView, View countContainer, String filter) {
        this.descriptionView = new WeakReference<>(descriptionView);
        this.countContainer = new WeakReference<>(countContainer);
        this.filter = filter;
    }

    @Override
    protected Integer doInBackground(List<PhoneData>... params) {
        final Context context = DialerApp.getInstance().getContext();
        final NumberInfoCache infoCache = NumberInfoCache.getInstance(context);
        int i = 0;
        for (PhoneData phoneData : params[0]) {
            // Each number is normalized through NumberInfoCache before the lookup, and the same
            // filter is passed unchanged to every query.
            String normPhone = infoCache.parseNumber(phoneData.getName()).getNormalizedNumber();
            // Sums the size of each result, e.g. two numbers with 2 and 3 matching entries give a
            // count of 5.
            i += SuggestedCallsDatabase.findCallsByNumber(context, normPhone, filter).size();
        }
        return i;
    }

    @Override
    protected void onPostExecute(Integer count) {
        View container = countContainer.get();
        View description = descriptionView.get();
        // Nothing is changed when the container view has been collected.
        if (container != null) {
            // A positive count shows the container with the number as its text; zero hides it with
            // GONE so it takes no layout space.
            if (count > 0) {
                container.setVisibility(View.VISIBLE);
                description.setContentDescription(DialerApp.getInstance().getContext().getString(R.string.talkback_call_history_exist));

                ((TextView) container.findViewById(R.id.count_textView))
                        .setText(String.valueOf(count));
            } else {
                description.setContentDescription(DialerApp.getInstance().getContext().getString(R.string.talkback_call_history_not_exist));

                container.setVisibility(View.GONE);
            }
        }
    }
}
