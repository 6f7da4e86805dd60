package com.orange.phone.contact.contactcard;

/**
 * Collects the favorite state of each of the contact's phone numbers and,
 * once all of them are known, updates the block and unblock menu options.
 */
class PendingActionCounter {
    private int count;
    private int favoriteCount;
    final ContactCardActivity activity;

    PendingActionCounter(ContactCardActivity activity) {
        this.activity = activity;
        this.count = 0;
        this.favoriteCount = 0;
    }

    void onFavoriteToggled(boolean state){
        count++;
        if(state){
            favoriteCount++;
        }

        if(count < ContactCardActivity.getPhones(activity).size()){
            return;
        }

        if(favoriteCount > 0){
            activity.enableUnblockCallerMenu(true);
        }else if (favoriteCount == 0){
            activity.enableUnblockCallerMenu(false);
        }

        if(favoriteCount < ContactCardActivity.getPhones(activity).size()){
            activity.enableBlockCallerMenu(true);
        }else if(favoriteCount == ContactCardActivity.getPhones(activity).size()){
            activity.enableBlockCallerMenu(false);
        }
    }
}
