/*
 * Collects pairs of HttpRequest2 handed in through onPairSelected in a FIFO Vector. Each
 * processNext call takes out the oldest pair, decodes the second request's body with RecordReader
 * into records, and sends each record to the game screen as an event. The static fields hold URL
 * strings used elsewhere.
 */
package unnamed;

import java.util.Vector;

final public class RequestQueue extends Downloader implements ItemPairListener {
    final private Vector pendingRequests = new Vector();
    private static String defaultBaseUrl = "http://portal.example/m/";
    public static String baseUrl = "http://portal.example/m/";
    public static String serverUrl = defaultBaseUrl;
    public static String extraUrl = "";

    public RequestQueue(int maxConnections, int timeout) {
        super(0, 80);
    }

    /**
     * Stores the pair as one two-element array so processNext can take both out together.
     */
    public final void onPairSelected(HttpRequest2 first, HttpRequest2 second) {
        this.pendingRequests.addElement(new HttpRequest2[]{first, second});
    }

    public final void onPairReleased(HttpRequest2 request, HttpRequest2 result) {
    }

    public final boolean canPair(HttpRequest2 first, HttpRequest2 second, int option) {
        return true;
    }

    /**
     * At most one pair is handled per call; an empty queue does nothing.
     */
    public final void processNext() {
        HttpRequest2[] pair = null;

        if (pendingRequests.size() > 0) {
            pair = (HttpRequest2[]) pendingRequests.elementAt(0);
            pendingRequests.removeElementAt(0);
        }

        if (pair != null) {
            HttpRequest2 request = pair[1];
            byte[] data;

            if ((data = request.getBody()) != null && data.length != 0) {
                try {
                    Object[] response2;
                    if ((response2 = RecordReader.readObjects(data)) != null) {
                        System.out.println(new StringBuffer().append("HttpCommunicatorCenter.execute() obj=").append(response2.length).toString());
                        for (int i = 0; i < response2.length; i++) {
                            // Element 0 of each record is an Integer id. It is cut to a short
                            // before toShortOffset maps it, so 65537 becomes 1.
                            int x = ((Integer) ((Object[]) response2[i])[0]).intValue();
                            int eventId = GameConstants.toShortOffset((short) x);

                            GameScreen.getGameScreen().onEvent(eventId, response2[i]);
                        }
                    }
                } catch (Exception ex) {
                    return;
                }
            }
        }
    }
}
