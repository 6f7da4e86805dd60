/*
 * ItemObserver that can also test whether a given object is accepted.
 */
package core.contract;

import reactive.ItemObserver;

public interface ObjectPredicate extends ItemObserver {
    boolean accepts(Object obj);
}
