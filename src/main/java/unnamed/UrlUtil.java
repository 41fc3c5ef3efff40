/*
 * Helpers for links. `encodeUrl` percent-encodes text in form style, `getProtocolType` maps a
 * scheme prefix to a small code, `resolveUrl` uses that code to turn a relative link into an
 * absolute one against a base, and `getOrigin` cuts a URL down to its scheme and host.
 */
package unnamed;

public final class UrlUtil {
    /**
     * The base `resolveUrl` uses when no host is given; it is also the value returned when
     * resolution throws.
     */
    private static String defaultHost = "mobile.example";

    /**
     * Keeps letters, digits and `.-*_`, turns a space into '+', and writes any other byte as %XX
     * in uppercase hex. The buffer allows three output bytes per input byte, the most any byte can
     * need. Null or empty input gives null.
     */
    public static String encodeUrl(String source, boolean isUtf8) {
        byte[] data;
        if (source == null || source.length() <= 0) {
            return null;
        }
        if (isUtf8) {
            data = Card2.toUtf8(source);
        } else {
            data = source.getBytes();
        }
        byte[] output = new byte[((data.length * 3) + 1)];
        int outputLen = 0;
        for (int i = 0; i < data.length; i++) {
            if ((data[i] >= 97 && data[i] <= 122) || ((data[i] >= 65 && data[i] <= 90) || ((data[i] >= 48 && data[i] <= 57) || data[i] == 46 || data[i] == 45 || data[i] == 42 || data[i] == 95))) {
                output[outputLen] = data[i];
                outputLen++;
            } else if (data[i] == 32) {
                output[outputLen] = 43;
                outputLen++;
            } else {
                // For byte 0xE4 (-28), `(-28 >> 4) & 15` is 14, giving 'E', and `-28 & 15` is 4,
                // so the output is "%E4".
                int s = outputLen + 1;
                output[outputLen] = 37;
                int temp = (data[i] >> 4) & 15;
                if (temp < 10) {
                    output[s] = (byte) (temp + 48);
                    s++;
                } else {
                    output[s] = (byte) ((temp + 65) - 10);
                    s++;
                }
                int temp2 = data[i] & 15;
                if (temp2 < 10) {
                    output[s] = (byte) (temp2 + 48);
                    s++;
                } else {
                    output[s] = (byte) ((temp2 + 65) - 10);
                    s++;
                }
                outputLen = s;
            }
        }
        return new String(output, 0, outputLen);
    }

    /**
     * Compares prefixes case-insensitively: "http" gives 1, "https" 5, "wtai" 2, "mailto" 3,
     * "javascript" 4, and anything else 0. It indexes fixed positions, so the trimmed text must be
     * long enough for every prefix tested before a match, or the array access throws.
     */
    public static short getProtocolType(String url) {
        char[] data = url.trim().toCharArray();
        if ((data[0] == 'h' || data[0] == 'H') && ((data[1] == 't' || data[1] == 'T') && ((data[2] == 't' || data[2] == 'T') && (data[3] == 'p' || data[3] == 'P')))) {
            if (data[4] == 's' || data[4] == 'S') {
                return 5;
            }
            return 1;
        }
        if ((data[0] == 'w' || data[0] == 'W') && ((data[1] == 't' || data[1] == 'T') && ((data[2] == 'a' || data[2] == 'A') && (data[3] == 'i' || data[3] == 'I')))) {
            return 2;
        }
        if ((data[0] == 'm' || data[0] == 'M') && ((data[1] == 'a' || data[1] == 'A') && ((data[2] == 'i' || data[2] == 'I') && ((data[3] == 'l' || data[3] == 'L') && ((data[4] == 't' || data[4] == 'T') && (data[5] == 'o' || data[5] == 'O')))))) {
            return 3;
        }
        if ((data[0] == 'j' || data[0] == 'J') && ((data[1] == 'a' || data[1] == 'A') && ((data[2] == 'v' || data[2] == 'V') && ((data[3] == 'a' || data[3] == 'A') && ((data[4] == 's' || data[4] == 'S') && ((data[5] == 'c' || data[5] == 'C') && ((data[6] == 'r' || data[6] == 'R') && ((data[7] == 'i' || data[7] == 'I') && ((data[8] == 'p' || data[8] == 'P') && (data[9] == 't' || data[9] == 'T')))))))))) {
            return 4;
        }
        return 0;
    }

    /**
     * Only codes 0, 1 and 5 are handled; any other code returns `raw` unchanged. For 1 and 5,
     * `có_dấu_móc` is true and the trimmed link comes back as is. For 0, the link is joined to
     * `host` (without its query) or to `defaultHost`.
     */
    public static String resolveUrl(String raw, short urlType, String host) {
        boolean có_dấu_móc;
        switch (urlType) {
            case 0:
                có_dấu_móc = false;
                break;
            case 1:
            case 5:
                có_dấu_móc = true;
                break;
            default:
                return raw;
        }
        try {
            if (raw == null || raw.length() <= 0) {
                return null;
            }
            String url = raw.trim();
            if (url == null || url.length() <= 0) {
                return raw;
            }
            String protocol = host;
            if (protocol == null || protocol.length() <= 0) {
                protocol = defaultHost;
            } else {
                String protocol2 = protocol.trim();
                if (protocol2 == null || protocol2.length() <= 0) {
                    return raw;
                }
                protocol = protocol2;
                int indexQuery = protocol.indexOf('?');
                // A '?' at index 0 is not treated as a query start, so the base stays whole.
                if (indexQuery > 0) {
                    protocol = protocol.substring(0, indexQuery);
                }
            }
            String protocol3 = protocol;
            if (có_dấu_móc) {
                return url;
            }
            // With an "http" base, searches start at index 8 so that the slashes after the scheme
            // are skipped. A base shorter than 4 characters makes `substring` throw, which ends in
            // `defaultHost`.
            int schemeLen = protocol3.substring(0, 4).toLowerCase().compareTo("http") == 0 ? 8 : 0;
            int indexSlash = schemeLen > 0 ? protocol3.indexOf('/', 8) : protocol3.indexOf('/', 0);
            if (indexSlash <= 0) {
                indexSlash = protocol3.length();
            }
            // The last '/' marks the base's directory. If it falls inside the scheme, the whole
            // base is used.
            int indexLastSlash = protocol3.lastIndexOf('/');
            if (indexLastSlash < schemeLen) {
                indexLastSlash = protocol3.length();
            }
            String prefix = null;
            // Three cases: a link starting with '/' joins to the host root, a link starting with
            // '.' climbs one directory per leading "../", and any other link joins to the base
            // directory.
            if (url.length() <= 0 || url.charAt(0) != '/') {
                if (url.length() <= 0 || url.charAt(0) == '.') {
                    prefix = protocol3.substring(0, indexLastSlash);
                    int parentLevel = -1;
                    boolean moreParents = true;
                    // Strip leading "../" segments, counting how many levels to go up.
                    while (moreParents) {
                        parentLevel++;
                        // "../" is stripped only while more than 3 characters remain, so a link
                        // that is just "../" is kept as is.
                        if (url.length() > 3) {
                            moreParents = url.substring(0, 3).compareTo("../") == 0;
                            if (moreParents) {
                                url = url.substring(3, url.length());
                            }
                        } else {
                            moreParents = false;
                        }
                    }
                    while (true) {
                        int parentLevel2 = parentLevel;
                        parentLevel--;
                        if (parentLevel2 <= 0) {
                            break;
                        }
                        int indexLastSlash2 = prefix.lastIndexOf('/');
                        if (indexLastSlash2 > 0) {
                            prefix = prefix.substring(0, indexLastSlash2);
                        }
                    }
                } else {
                    prefix = protocol3.substring(0, indexLastSlash);
                }
            } else {
                prefix = protocol3.substring(0, indexSlash);
            }
            // The join leaves exactly one '/' between the parts. If both sides have a slash, the
            // link's leading slash is dropped; if neither has one, a slash is inserted.
            return (url.charAt(0) == '/' || prefix.charAt(prefix.length() - 1) == '/') ? (url.charAt(0) != '/' || prefix.charAt(prefix.length() - 1) != '/') ? new StringBuffer().append(prefix).append(url).toString() : new StringBuffer().append(prefix).append(url.substring(1, url.length())).toString() : new StringBuffer().append(prefix).append('/').append(url).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return defaultHost;
        }
    }

    public static String getOrigin(String url) {
        int index = url.indexOf('/', 8);
        if (index <= 0) {
            return url;
        }
        return url.substring(0, index);
    }
}
