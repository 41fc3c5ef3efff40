package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * In-memory cookies of the browser, by domain and name. The path attribute is not kept, as
 * requests look cookies up by origin only.
 */
public final class CookieJar {
    // "domain\tname" -> ServerEntry (host = name, label = value)
    private final Hashtable values = new Hashtable();
    // "domain\tname" -> Long expiry time; session cookies have none
    private final Hashtable expiries = new Hashtable();

    /**
     * Returns the Cookie header value for an origin (scheme://host[:port]), or null when none
     * matches. With checkExpiry, expired cookies are dropped instead of sent.
     */
    public final synchronized String getCookies(String origin, boolean checkExpiry) {
        // An origin with no readable host gets no cookies.
        String host = HttpHeaderUtil.extractHost(origin);
        if (host == null) {
            return null;
        }
        StringBuffer cookies = new StringBuffer();
        for (Enumeration e = values.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            Long expiry = (Long) expiries.get(key);
            // Expired cookies are removed only on lookups made with checkExpiry. Otherwise they
            // are still sent.
            if (checkExpiry && expiry != null && expiry.longValue() < System.currentTimeMillis()) {
                values.remove(key);
                expiries.remove(key);
                continue;
            }
            String domain = key.substring(0, key.indexOf('\t'));
            // The dot makes this a domain-suffix match. Host "a.example.com" matches domain
            // "example.com", but "badexample.com" does not.
            if (host.equals(domain) || host.endsWith("." + domain)) {
                ServerEntry cookie = (ServerEntry) values.get(key);
                if (cookies.length() > 0) {
                    cookies.append("; ");
                }
                cookies.append(cookie.host).append('=').append(cookie.label);
            }
        }
        // When nothing matches, the result is null, not an empty string.
        return cookies.length() > 0 ? cookies.toString() : null;
    }

    /**
     * Stores the cookies of a Set-Cookie header (one cookie per line) received from url. With
     * sessionOnly, expires and max-age are ignored and the cookies last until the program ends.
     */
    public final synchronized void setCookies(String url, String header, boolean sessionOnly) {
        String host = HttpHeaderUtil.extractHost(url);
        // Each line of the header is one cookie. A url with no host stores nothing.
        for (int start = 0, end; host != null && start < header.length(); start = end + 1) {
            if ((end = header.indexOf('\n', start)) < 0) {
                end = header.length();
            }
            // A bad max-age number or an empty domain value throws, and only this line is dropped.
            try {
                ServerEntry cookie = HttpHeaderUtil.parseNameValue(header.substring(start, end));
                if (cookie == null || cookie.host == null) {
                    continue;
                }
                if (cookie.label == null) {
                    // A cookie with no value is kept with an empty one and sent as "name=".
                    cookie.label = "";
                }
                String domain = host;
                long expiry = 0;
                ServerEntry attr;
                // Each further pair parsed from HttpHeaderUtil.getRemainder() is taken as an
                // attribute of this cookie. Pairs missing a name or value are ignored.
                while ((attr = HttpHeaderUtil.parseNameValue(HttpHeaderUtil.getRemainder())) != null) {
                    if (attr.host == null || attr.label == null) {
                        continue;
                    }
                    if (Card2.equalsIgnoreCase(attr.host, "domain")) {
                        String d = attr.label.charAt(0) == '.' ? attr.label.substring(1) : attr.label;
                        if (host.equals(d) || host.endsWith("." + d)) {
                            domain = d;
                        }
                    } else if (!sessionOnly && Card2.equalsIgnoreCase(attr.host, "expires")) {
                        expiry = HttpHeaderUtil.parseHttpDate(attr.label);
                    } else if (!sessionOnly && Card2.equalsIgnoreCase(attr.host, "max-age")) {
                        // Max-age is in seconds: max-age=3600 gives now + 3,600,000 ms. A negative
                        // value lands in the past and deletes the cookie below.
                        expiry = System.currentTimeMillis() + Long.parseLong(attr.label) * 1000L;
                    }
                }
                String key = domain + '\t' + cookie.host;
                // The old expiry goes first, so a cookie set again without one becomes a session
                // cookie.
                expiries.remove(key);
                // An expiry already past deletes the stored cookie instead of storing it. An
                // expiry of 0 means a session cookie.
                if (expiry != 0 && expiry < System.currentTimeMillis()) {
                    values.remove(key);
                } else {
                    values.put(key, cookie);
                    if (expiry != 0) {
                        expiries.put(key, new Long(expiry));
                    }
                }
            } catch (RuntimeException e) {
                // a malformed cookie is skipped
            }
        }
    }
}
