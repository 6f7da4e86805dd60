/*
 * Implements MessageConverter by handing each in-app message to a newly created InAppMessageMapper
 * and returning the DisplayRequest it builds.
 */
package inapp.message;

import display.MessageConverter;
import display.DisplayRequest;

import com.urbanairship.iam.InAppMessage;

public class InAppMessageConverter implements MessageConverter {

    @Override
    public DisplayRequest convert(InAppMessage message){
        return new app.inappmessage.InAppMessageMapper().convert(message);
    }
}
