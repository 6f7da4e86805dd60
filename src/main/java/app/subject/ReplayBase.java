package app.subject;

import io.reactivex.Observable;
import io.reactivex.Observer;

/**
 * Base class for ReplaySubject
 */
public abstract class ReplayBase extends Observable implements Observer {

}
