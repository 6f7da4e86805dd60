/*
 * Receives MotionLayout transition events: the start with its start and end ids, each progress
 * change, completion with an id, and triggers with a positive flag and progress.
 */
package app.motion;

import androidx.constraintlayout.motion.widget.MotionLayout;

// CHECKSTYLE:OFF
public interface MotionTransitionListener {

    void onTransitionStarted(MotionLayout motionLayout, int startId, int endId);

    void onTransitionChange(MotionLayout motionLayout, int startId, int endId, float progress);

    void onTransitionCompleted(MotionLayout motionLayout, int transitionId);

    void onTransitionTrigger(MotionLayout motionLayout, int triggerId, boolean positive, float progress);


}
// CHECKSTYLE:ON
