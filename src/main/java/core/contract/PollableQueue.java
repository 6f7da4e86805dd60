/*
 * Redeclares poll() from QueueBase with a plain Object return type.
 */
package core.contract;

public interface PollableQueue extends QueueBase {
    @Override
    Object poll();
}
