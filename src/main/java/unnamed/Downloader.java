package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP engine: a queue of HttpRequest2 served by QueueWorker threads over HttpConnection.
 * The answer is filled into a second HttpRequest2 (status, headers, body) and handed to the
 * request's listener: canPair(req, resp, 3) once the headers are in (false: the body is not
 * read), then onPairSelected on success or onPairReleased on failure (the error text is in the
 * answer's content type).
 */
public class Downloader {
    private final int extraWorkers;
    private final int maxSize;
    private final Vector pending = new Vector();
    /**
     * Maps each running request to its open connection, so dispose can close it from another
     * thread.
     */
    private final Hashtable running = new Hashtable();
    private boolean active;
    private int nextId;
    // requests with a smaller id were queued or in hand when dispose ran: they are dropped
    private int cancelledBelow;
    private String userAgent;

    /**
     * extraWorkers low-priority workers are started besides the one at normal priority (only they
     * take mode 1 requests); bodies over maxKb kilobytes are refused.
     */
    public Downloader(int extraWorkers, int maxKb) {
        this.extraWorkers = extraWorkers;
        // The limit is kept in bytes: maxKb 100 gives 102400.
        this.maxSize = maxKb * 1024;
    }

    /**
     * Sent as the User-Agent header of every request.
     */
    public final void setClientInfo(String client, String version, String platform) {
        // For example, "A", "1.0", "P" gives "A/1.0 (P)".
        userAgent = new StringBuffer(client).append('/').append(version).append(" (").append(platform).append(')').toString();
    }

    public final void open() {
        if (active) {
            // A second open starts no more workers.
            return;
        }
        active = true;
        // This starts extraWorkers + 1 threads. With extraWorkers 2 there are three, and only the
        // first runs at normal priority.
        for (int i = 0; i <= extraWorkers; i++) {
            QueueWorker worker = new QueueWorker(this);
            worker.setPriority(i == 0 ? Thread.NORM_PRIORITY : Thread.MIN_PRIORITY);
            worker.start();
        }
    }

    /**
     * Stops the workers once they finish the request in hand.
     */
    public final void close() {
        synchronized (pending) {
            // The flag is set under the queue lock and waiters are woken, so idle workers see the
            // change and stop.
            active = false;
            pending.notifyAll();
        }
    }

    /**
     * Drops the queued requests and aborts the running ones; none of them calls its listener.
     */
    public final void dispose() {
        synchronized (pending) {
            pending.removeAllElements();
            // Every id handed out so far is below nextId. Requests enqueued after this are not
            // affected.
            cancelledBelow = nextId;
        }
        for (Enumeration e = running.keys(); e.hasMoreElements();) {
            HttpRequest2 req = (HttpRequest2) e.nextElement();
            // Marking the request closed stops its read loop and keeps its listener from being
            // called. Closing the connection breaks a blocking read.
            req.closed = true;
            try {
                ((HttpConnection) running.get(req)).close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Queues a request and returns its id (also kept in req.requestId), or -1 when closed.
     */
    public final int enqueue(HttpRequest2 req) {
        synchronized (pending) {
            if (!active) {
                return -1;
            }
            // Ids rise from 0 over the life of the downloader. closed is reset so a disposed
            // request object can be queued again.
            req.requestId = nextId++;
            req.closed = false;
            pending.addElement(req);
            pending.notify();
            return req.requestId;
        }
    }

    /* for QueueWorker */
    static boolean isActive(Downloader d) {
        return d.active;
    }

    static Object queueLock(Downloader d) {
        return d.pending;
    }

    static Vector pendingQueue(Downloader d) {
        return d.pending;
    }

    /**
     * An urgent request was taken: wakes the other workers so the rest of the queue does not wait
     * behind it. Called under the queue lock.
     */
    static void handleUrgent(Downloader d) {
        d.pending.notifyAll();
    }

    /**
     * Runs one request; a redirect runs it again on the new location (redirected = true).
     */
    static void process(Downloader d, HttpRequest2 req, QueueWorker worker, boolean redirected) {
        ItemPairListener listener = req.getConfig();
        HttpRequest2 resp = new HttpRequest2(req.getLocation(), null, listener);
        HttpConnection conn = null;
        InputStream in = null;
        boolean success = false;
        try {
            // The first run uses the request URL, and each redirect uses the location set below.
            // The last argument asks for timeout exceptions.
            conn = (HttpConnection) Connector.open(redirected ? req.getLocation() : req.getUrl(), Connector.READ_WRITE, true);
            // The connection is registered before the closed check. A dispose that ran earlier is
            // caught here, and one that runs later finds the connection to close.
            d.running.put(req, conn);
            if (req.closed) {
                return;
            }
            conn.setRequestMethod(req.getMethod());
            if (d.userAgent != null) {
                conn.setRequestProperty("User-Agent", d.userAgent);
            }
            for (Enumeration e = req.getHeaderNames(); e.hasMoreElements();) {
                String name = (String) e.nextElement();
                conn.setRequestProperty(name, req.getHeader(name));
            }
            byte[] body = req.getBody();
            // A body is written only for POST. Other methods never send it.
            if (body != null && body.length > 0 && "POST".equals(req.getMethod())) {
                conn.setRequestProperty("Content-Length", String.valueOf(body.length));
                OutputStream out = conn.openOutputStream();
                out.write(body);
                out.close();
            }
            resp.lastStatus = conn.getResponseCode();
            String key;
            // Header indexes are read until the key is null.
            for (int i = 0; (key = conn.getHeaderFieldKey(i)) != null; i++) {
                // a repeated header (Set-Cookie) keeps every value, one per line
                String old = resp.getHeader(key);
                resp.putHeader(key, old == null ? conn.getHeaderField(i) : old + "\n" + conn.getHeaderField(i));
            }
            String location = conn.getHeaderField("Location");
            // After 5 redirects a further 3xx is no longer followed. It is handled like any other
            // answer and, not being 2xx, ends as a failure.
            if (resp.lastStatus / 100 == 3 && location != null && req.getRedirectCount() < 5) {
                req.setLocation(UrlUtil.resolveUrl(location, UrlUtil.getProtocolType(location), req.getLocation()));
                req.setRedirectCount(req.getRedirectCount() + 1);
                // A 302 or 303 goes on as a body-less GET. Other 3xx codes keep the method and
                // body.
                if (resp.lastStatus == 302 || resp.lastStatus == 303) {
                    req.setMethod("GET");
                    req.setBody(null);
                }
                // The old connection is closed before recursing and conn is nulled so finally does
                // not close it again. The return skips the dispatch below, so the inner call alone
                // calls the listener.
                d.running.remove(req);
                conn.close();
                conn = null;
                process(d, req, worker, true);
                return;
            }
            // start holds the announced length, which is -1 when unknown, so the pre-check passes
            // and the read loop enforces the limit. end counts bytes read so far.
            req.start = conn.getLength();
            req.end = 0;
            if (listener != null && !listener.canPair(req, resp, 3)) {
                // a type the listener refuses is not read: it gets the headers alone (its
                // unsupported-type page, or the hand-off of a download); no type is a failure
                success = resp.lastStatus / 100 == 2 && resp.getHeader("Content-Type") != null;
                if (!success) {
                    resp.setContentType("the content type is refused");
                }
            } else if (req.start > d.maxSize) {
                resp.setContentType("the package is over max limit");
            } else {
                in = conn.openInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[req.getBufferSize()];
                int n;
                // A closed request stops reading, and its partial data is still set as the body.
                while (!req.closed && (n = in.read(buffer)) > 0) {
                    data.write(buffer, 0, n);
                    req.end = data.size();
                    if (req.end > d.maxSize) {
                        resp.setContentType("the package is over max limit");
                        data = null;
                        break;
                    }
                }
                if (data != null) {
                    resp.setBody(data.toByteArray());
                    success = resp.lastStatus / 100 == 2;
                    if (!success) {
                        resp.setContentType(new StringBuffer("HTTP ").append(resp.lastStatus).toString());
                    }
                }
            }
        } catch (Exception e) {
            // Bit 24 marks a failure by exception, keeping any HTTP code received. For example,
            // 404 becomes 0x1000194, and a negative code becomes 0x1000000.
            resp.lastStatus = 0x1000000 | Math.max(resp.lastStatus, 0);
            resp.setContentType(e.toString());
        } finally {
            d.running.remove(req);
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
        // Closed or disposed requests end silently.
        if (!req.closed && req.requestId >= d.cancelledBelow && listener != null) {
            worker.dispatching = true;
            try {
                if (success) {
                    listener.onPairSelected(req, resp);
                } else {
                    listener.onPairReleased(req, resp);
                }
            } catch (Exception e) {
                // a listener failure must not end the worker thread
                e.printStackTrace();
            }
            worker.dispatching = false;
        }
    }
}
