package unnamed;

/**
 * Worker thread that takes requests off the owner's queue and hands them
 * to the owner for processing.
 */
final class QueueWorker extends Thread {

    volatile boolean dispatching;
    private final Downloader owner;

    QueueWorker(Downloader dl) {
        this.owner = dl;
        this.dispatching = false;
    }

    public final void run() {
        while (Downloader.isActive(owner)) {
            HttpRequest2 req;
            // The queue is checked and taken from under the lock, and wait releases the lock until
            // notified.
            synchronized (Downloader.queueLock(owner)) {
                while (Downloader.pendingQueue(owner).size() == 0) {
                    try { Downloader.queueLock(owner).wait(); } catch (InterruptedException ie) {}
                    // After each wakeup the worker exits if the owner is no longer active.
                    if (!Downloader.isActive(owner)) return;
                }
                req = (HttpRequest2) Downloader.pendingQueue(owner).firstElement();

                // Mode 1 requests wait while this thread runs at normal priority
                if (getPriority() == Thread.NORM_PRIORITY) {
                    if (req.getMode() == 1) {
                        try { Downloader.queueLock(owner).wait(400); } catch (InterruptedException ie) {}
                        continue;
                    }
                }

                // Mode 5 requests notify the owner before being taken
                if (req.getMode() == 5) {
                    Downloader.handleUrgent(owner);
                }
                Downloader.pendingQueue(owner).removeElement(req);
            }

            try { Thread.sleep(100); } catch (InterruptedException ie) {}
            dispatching = false;
            // The request is processed outside the lock, so other threads can enqueue meanwhile.
            Downloader.process(owner, req, this, false);
        }
    }
}
