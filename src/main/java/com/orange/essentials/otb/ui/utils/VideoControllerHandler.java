/*
 * Handles timed messages for a VideoControllerView: what 1 hides the controller, and what 2
 * refreshes the progress and reschedules itself while playback continues.
 */
package com.orange.essentials.otb.ui.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class VideoControllerHandler extends Handler
{
    /**
     * The view is held weakly so pending messages do not keep it reachable; once it is collected,
     * messages are dropped.
     */
    private final WeakReference viewRef;

    VideoControllerHandler(VideoControllerView view)
    {
        viewRef = new WeakReference(view);
    }

    @Override
    public void handleMessage(Message message)
    {
        VideoControllerView view = (VideoControllerView)viewRef.get();
        if(view == null || VideoControllerView.getPlayer(view) == null)
            return;
        switch(message.what)
        {
        // hide the controller
        case 1:
            VideoControllerView.hideController(view);
            return;

        // refresh the progress once a second while playing
        case 2:
            int j = VideoControllerView.updateProgress(view);
            if(!VideoControllerView.isDragging(view) && VideoControllerView.isShowing(view) && VideoControllerView.getPlayer(view).isPlaying())
            {
                Message message2 = obtainMessage(2);
                // The delay runs to the next whole second of the position returned by
                // updateProgress: a position of 2350 gives 1000 - 350 = 650 ms.
                int l = 1000 - j % 1000;
                sendMessageDelayed(message2, l);
            }
            break;
        }
    }
}
