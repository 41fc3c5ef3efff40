package unnamed;

/**
 * Listener of one resource GET started by PathUtil.run: a complete body is stored in record
 * chunks under the resource name and revision, which lists the name and ends the wait in run().
 */
final class ResourceDownloadHandler implements ItemPairListener {
    private final String name;
    private final int rev;

    ResourceDownloadHandler(String name, int rev) {
        this.name = name;
        this.rev = rev;
    }

    public final void onPairSelected(HttpRequest2 request, HttpRequest2 response) {
        byte[] body = response.getBody();
        // The revision is the second key, as decimal text: rev 12 is stored as "12".
        PathUtil.saveFile(this.name, "" + this.rev, body, 0, body.length);
    }

    public final void onPairReleased(HttpRequest2 request, HttpRequest2 response) {
    }

    public final boolean canPair(HttpRequest2 request, HttpRequest2 response, int option) {
        // Every response is accepted.
        return true;
    }
}
