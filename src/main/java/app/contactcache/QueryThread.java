/*
 * Background worker that drains the owner's request queue one request at a time, running each
 * lookup outside the queue lock. When the queue runs empty it posts message 1 to the owner's
 * handler if any lookup reported a change. When idle it waits on the queue for up to a second,
 * woken by notifyAll from enqueue, and exits once requestStop sets the flag.
 */
package app.contactcache;

class QueryThread extends Thread {
    final ContactInfoCache cache;
    private volatile boolean stopped = false;

    public QueryThread(ContactInfoCache owner) {
        super("ContactInfoCache.QueryThread");
        this.cache = owner;
    }

    @Override
    public void run() {
        // True if any lookup since the last message changed the cache, so one message covers a
        // whole drained batch.
        boolean included = false;
        while (!this.stopped) {
            QueryRequest r = null;
            synchronized (ContactInfoCache.getQueue(this.cache)) {
                while (true) {
                    if (!ContactInfoCache.getQueue(this.cache).isEmpty()) {
                        r = (QueryRequest) ContactInfoCache.getQueue(this.cache).removeFirst();
                        break;
                    }
                    break;
                }
            }
            if (r != null) {
                included |= ContactInfoCache.queryContact(this.cache, r.name, r.number, r.info);
                continue;
            } else if (included) {
                ContactInfoCache.getHandler(this.cache).sendEmptyMessage(1);
                included = false;
            }
            try {
                synchronized (ContactInfoCache.getQueue(this.cache)) {
                    // The timeout also lets the loop recheck stopped; an interrupt from stopping
                    // is swallowed and the flag ends the loop.
                    ContactInfoCache.getQueue(this.cache).wait(1000);
                }
            } catch (InterruptedException e) {
            }
        }
    }

    public void requestStop() {
        this.stopped = true;
    }
}
