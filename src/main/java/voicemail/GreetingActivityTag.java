/*
 * Analytics activity tags for the voicemail greeting screens: two fixed instances, one for
 * choosing a greeting and one for creating it. The private constructor prevents creating instances
 * outside this class.
 */
package voicemail;

import com.orange.phone.analytics.tag.ActivityTag;

public class GreetingActivityTag extends ActivityTag {

    public final static GreetingActivityTag chooseGreeting = new GreetingActivityTag("vvm_choose_greeting");
    public final static GreetingActivityTag createGreeting = new GreetingActivityTag("vvm_create_greeting");

    private GreetingActivityTag(String name) {
        super(name);
    }

}
