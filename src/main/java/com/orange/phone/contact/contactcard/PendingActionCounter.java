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

        if(count < ContactCardActivity.getPhoneList(activity).size()){
            return;
        }

        if(favoriteCount > 0){
            activity.setUnblockCallerMenu(true);
        }else if (favoriteCount == 0){
            activity.setUnblockCallerMenu(false);
        }

        if(favoriteCount < ContactCardActivity.getPhoneList(activity).size()){
            activity.setBlockCallerMenu(true);
        }else if(favoriteCount == ContactCardActivity.getPhoneList(activity).size()){
            activity.setBlockCallerMenu(false);
        }
    }
}
