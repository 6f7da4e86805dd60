package com.orange.phone.companion;

import dialler.DiallerIntents;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Abstract {@link RemoteViewsService} which must be subclassed by Dialler implementations that
 * provide a widget.
 */
public abstract class DiallerWidgetService extends RemoteViewsService {

    /**
     * Unlike DiallerActivity, nothing is caught here, so a failure in getNumber propagates out of
     * onGetViewFactory.
     */
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Call the provider implementation
        return createViewFactory(DiallerIntents.getNumber(intent));
    }

    /**
     * Create the {@link RemoteViewsFactory} used by the widget.
     *
     * @param number telephone number associated with this widget instance
     * @return actual Dialler implementation to which this service should delegate
     */
    public abstract RemoteViewsFactory createViewFactory(String number);

}
