package model;

/**
 * Told of each call reminder event that CallReminderManager dispatches.
 */
public interface ReminderListener {
    void onEvent(int event);
}
