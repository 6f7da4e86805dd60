package display;

import com.urbanairship.iam.InAppMessage;

/**
 * Turns an in-app message into the request that displays it.
 */
public interface MessageConverter {

    DisplayRequest convert(InAppMessage message);
}
