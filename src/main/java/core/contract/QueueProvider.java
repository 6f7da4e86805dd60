/*
 * Contract for objects that hand out their ItemQueue through getQueue().
 */
package core.contract;

import reactive.ItemQueue;

public interface QueueProvider {
    ItemQueue getQueue();
}
