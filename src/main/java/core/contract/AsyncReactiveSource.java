/*
 * Marker contract combining SourceContract and StreamSubscription, adding no members.
 */
package core.contract;

import streams.StreamSubscription;

public interface AsyncReactiveSource extends SourceContract, StreamSubscription {
}
