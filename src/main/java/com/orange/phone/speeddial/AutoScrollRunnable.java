/*
 * Scrolls the speed dial list while a drag sits near its edges: each run moves 50 pixels up or
 * down depending on the touch Y, then reposts itself on the view's handler, so it runs again every
 * 20 ms.
 */
package com.orange.phone.speeddial;

class AutoScrollRunnable implements Runnable {

    final SpeedDialRecyclerView recyclerView;

    AutoScrollRunnable(SpeedDialRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void run() {
        // A touch Y of 0 or less never scrolls up; at the top threshold itself it still does.
        if (SpeedDialRecyclerView.getTouchY(recyclerView) > 0 && SpeedDialRecyclerView.getTouchY(recyclerView) <= SpeedDialRecyclerView.getAutoScrollTop(recyclerView)) {
            recyclerView.smoothScrollBy(0, -50);
        } else if (SpeedDialRecyclerView.getTouchY(recyclerView) >= SpeedDialRecyclerView.getAutoScrollBottom(recyclerView)) {
            recyclerView.smoothScrollBy(0, 50);
        }

        SpeedDialRecyclerView.getHandler2(recyclerView).postDelayed(this, 20L);
    }
}
