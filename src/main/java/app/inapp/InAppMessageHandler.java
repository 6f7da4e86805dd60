/*
 * Adapts in-app messages into display requests by handing each one to ModalFactory.
 */
package app.inapp;

import display.MessageConverter;
import display.DisplayRequest;

import com.urbanairship.iam.InAppMessage;

public class InAppMessageHandler implements MessageConverter {

    @Override
    public DisplayRequest convert(InAppMessage message) {
        return ModalFactory.create(message);
    }
}
