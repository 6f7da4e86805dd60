package app.subject;

import j6.Observable;
import j6.Observer;

/**
 * Base class for ReplaySubject
 */
public abstract class ReplayBase extends Observable implements Observer {

}
