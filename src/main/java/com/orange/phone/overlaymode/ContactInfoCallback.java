/*
 * Receives contact-lookup results on behalf of the overlay presenter. A completed result is stored
 * on the presenter and bound into the presenter's call view when that view and its context exist.
 * Update and refresh notifications are handed to ContactInfoObserverHelper together with this
 * observer.
 */
package com.orange.phone.overlaymode;

import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoObserver;
import caller.photo.ContactInfoObserverHelper;

class ContactInfoCallback implements ContactInfoObserver {
    final OverlayModePresenter owner;
    ContactInfoCallback(OverlayModePresenter owner) {
        this.owner = owner;
    }
    @Override
    public void onContactInfoComplete(String key, ContactDisplayInfo contactInfo) {
        // Binding goes ahead only when isUnidentified() returns true; any other completed result
        // returns here without touching the presenter.
        if (!contactInfo.isUnidentified()) {
            OverlayModePresenter.getTag();
            "onContactInfoComplete key=".concat(key + " : Fetching not Finished");
            return;
        }
        OverlayModePresenter.getTag();
        "onContactInfoComplete key=".concat(String.valueOf(key));
        // Nothing is stored or bound when the presenter has no call view or the view has no
        // context, so a result with nowhere to be shown is dropped.
        if (!(OverlayModePresenter.getCallView(owner) == null || OverlayModePresenter.getCallView(owner).getContext() == null)) {
            OverlayModePresenter.setContactInfo(owner, contactInfo);
            OverlayModePresenter.bindContactInfo(owner, OverlayModePresenter.getCallView(owner), OverlayModePresenter.getCallView(owner).getContext(), contactInfo);
        }
    }

    @Override
    public void onContactInfoUpdated(String key, ContactDisplayInfo contactInfo) {
        ContactInfoObserverHelper.onContactInfoUpdated(this, key, contactInfo);
    }

    @Override
    public void onContactInfoRefreshed(String key, ContactDisplayInfo contactInfo) {
        ContactInfoObserverHelper.onContactInfoRefreshed(this, key, contactInfo);
    }
}
