package com.orange.incallui;

import caller.photo.ContactDisplayInfo;
import caller.photo.ContactInfoObserver;

/**
 * Passes the results of a contact lookup for the primary or the secondary call on to the presenter.
 */
class PhoneAccountChecker implements ContactInfoObserver {

    final PrimaryCallPresenter presenter;
    final boolean isPrimary;

    PhoneAccountChecker(PrimaryCallPresenter presenter, boolean isPrimary) {
        this.presenter = presenter;
        this.isPrimary = isPrimary;
    }

    @Override
    public void onContactInfoUpdated(String key, ContactDisplayInfo contactDisplayInfo) {
        PrimaryCallPresenter.forwardContactLookup(presenter, key, contactDisplayInfo, isPrimary);
    }

    @Override
    public void onContactInfoComplete(String key, ContactDisplayInfo contactDisplayInfo) {
        PrimaryCallPresenter.forwardContactLookup(presenter, key, contactDisplayInfo, isPrimary);
    }

    /**
     * The photo of the contact was loaded.
     */
    @Override
    public void onContactInfoRefreshed(String key, ContactDisplayInfo contactDisplayInfo) {
        PrimaryCallPresenter.forwardContactPhotoUpdate(presenter, key, contactDisplayInfo);
    }
}
