/*
 * Marker contract joining SourceContract with DisposableResource, adding no members.
 */
package core.contract;

import disposables.DisposableResource;

public interface ReactiveSource extends SourceContract, DisposableResource {
}
