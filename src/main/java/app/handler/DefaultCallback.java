/*
 * Empty implementation of Callback that declares no members of its own.
 */
package app.handler;

final class DefaultCallback implements Callback {
}
