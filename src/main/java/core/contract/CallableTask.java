/*
 * Narrows Callable so that call() declares no checked exceptions and returns Object.
 */
package core.contract;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable {
    @Override
    Object call();
}
