/*
 * Supplies the shared MessageService instance whenever an injector asks for one.
 */
package app.inapp2;

import javax.inject.Provider;

class MessageProvider implements Provider<MessageService> {
	@Override
	public MessageService get() {
		return MessageService.shared();
	}
}
