/*
 * Holds the settings of one HTTP request and the fields that record its outcome, exposed as public
 * fields and through getters and setters. The four-argument constructor fills in defaults and
 * copies url into location, and the three-argument one delegates with suppressErrors false.
 * Headers live in a Hashtable, and a lookup tries the exact key before a case-insensitive scan.
 * Response fields start as lastStatus -1, zero times, no error and not closed.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpRequest2 {

    public String url;
    public String location;
    public ItemPairListener config;
    public byte[] body;

    public int mode;
    public int timeout;
    public String contentType;
    public String method;
    public int redirectCount;
    public Hashtable headers;
    public boolean cached;
    public int bufferSize;
    public OutputStream output;

    /* constructors */
    public HttpRequest2() {
    }

    public String prepare() {
        return null;
    }

    public HttpRequest2(String url, byte[] body2, ItemPairListener config2) {
        this(url, body2, config2, false);
    }

    public HttpRequest2(String url, byte[] body2, ItemPairListener config2, boolean suppressErrors) {
        this.mode = 1;
        this.timeout = 50;
        this.contentType = null;
        this.method = "GET";
        this.redirectCount = 0;
        this.headers = new Hashtable();
        this.cached = false;
        this.bufferSize = 16384;
        this.output = null;

        lastStatus = -1;
        start = 0;
        end = 0;
        lastError = null;
        this.url = url;
        // location starts as a copy of the whole url string, and a null url leaves location null
        // instead of failing.
        if (url != null) {
            this.location = url.substring(0, url.length());
        } else {
            this.location = null;
        }
        this.config = config2;
        this.body = body2;
        this.closed = false;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // setUrl needs a non-null url because it takes a substring of it, and it overwrites any
        // location set earlier.
        this.location = this.url.substring(0, this.url.length());
    }

    public void setLocation(String location2) {
        this.location = location2;
    }

    public String getLocation() {
        return location;
    }

    public ItemPairListener getConfig() {
        return config;
    }

    public void setConfig(ItemPairListener config) {
        this.config = config;
    }

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(int value) {
        redirectCount = value;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int value) {
        timeout = value;
    }

    public void setContentType(String value) {
        contentType = value;
    }

    public String getContentType() {
        return contentType;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void upgradeMode(int modeNew) {
        mode = 5;
    }

    public int getMode() {
        return mode;
    }

    /* header stuff */
    public void putHeader(String key, String value) {
        // Hashtable rejects null keys and values, so putHeader throws NullPointerException if
        // either is null.
        headers.put(key, value);
    }

    public String getHeader(String key) {
        // The exact-match get runs first, and the scan runs only when it finds nothing. For
        // example, with "Content-Type" stored, getHeader("content-type") misses the direct get,
        // then the scan matches the stored name and returns its value.
        String value = (String) headers.get(key);
        // Header names are case-insensitive: answers are read as "Content-Type" and "cache-control".
        for (Enumeration e = headers.keys(); value == null && e.hasMoreElements();) {
            String name = (String) e.nextElement();
            if (Card2.equalsIgnoreCase(name, key)) {
                value = (String) headers.get(name);
            }
        }
        return value;
    }

    public Enumeration getHeaderNames() {
        // Names come back as stored, in the Hashtable's own order, not sorted.
        return headers.keys();
    }

    /* caching stuff */
    public boolean isCached() {
        return false;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public OutputStream getOutput() {
        return null;
    }

    /* response stuff */
    public int lastStatus;
    public long start, end;
    public String lastError;
    public boolean closed;
    /** id given by Downloader.enqueue */
    public int requestId;

    /**
     * Returns -1 until something assigns lastStatus after construction.
     */
    public int getLastStatus() {
        return lastStatus;
    }
}
