/*
 * Re-exports the drawable ids of the greeting recorder's record, stop, play and pause buttons.
 */
package res;

/**
 * Icons of the greeting recorder's buttons.
 */
public final class GreetingIcons {
    public static final int icRecord = com.orange.phone.R.drawable.ic_greeting_record;
    public static final int icStop = com.orange.phone.R.drawable.ic_greeting_stop;
    public static final int icPlay = com.orange.phone.R.drawable.ic_greeting_play;
    public static final int icPause = com.orange.phone.R.drawable.ic_greeting_pause;
}
