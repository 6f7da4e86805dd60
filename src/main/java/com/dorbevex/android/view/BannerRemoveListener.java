package com.dorbevex.android.view;

/**
 * Closes a banner once its display time is over.
 */
class BannerRemoveListener implements Runnable {

    private final BannerView banner;

    BannerRemoveListener(BannerView manager, BannerView banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        banner.onClose();
    }
}
