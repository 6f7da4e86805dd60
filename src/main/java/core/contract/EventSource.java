/*
 * Contract for objects that expose their EventStream through getSource().
 */
package core.contract;

import reactive.EventStream;

public interface EventSource {
    EventStream getSource();
}
