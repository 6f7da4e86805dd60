/*
 * Runnable that, when run, calls AccountManager.access$8800 on its stored owner with the argument
 * 0.
 */
package app.handler;

final class DismissRunnable implements Runnable {

    private final AccountManager owner;

    DismissRunnable(AccountManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AccountManager.access$8800(owner, 0);
    }
}
