/*
 * Declares controls to enable, clear, stop and pause something, plus an elapsed-time query.
 */
package app.control;

public interface Switchable {
 void setEnabled(boolean enabled);
 boolean isEnabled();
 void clear();
 void stop();
 boolean isRunning();
 void setPaused(boolean paused);
 boolean isPaused();
 long elapsed(long time);

}
