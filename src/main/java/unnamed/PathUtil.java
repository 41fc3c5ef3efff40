/*
 * Fetches a list of resources from the server, stores their data in chunked record stores, and
 * keeps a stored list of name and version pairs. startDownload posts a request for the given ids.
 * handleMimeResponse gathers the returned file names, URLs and version ranges, and once the count
 * matches the ids it hands them to checkUpdates. checkUpdates removes stale entries, or opens a
 * confirm dialog, and then publishes the update lists. A worker thread in run() waits for the
 * dialog and those lists, requests each resource that is not yet stored one at a time, and shows
 * progress until saveFile records it. It then notifies the callback widget. All coordination goes
 * through static fields.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class PathUtil implements Runnable {
	/**
	 * These are the requested ids; the lists are built only when the number of returned items
	 * equals this array's length.
	 */
	private static int[] mimeIds;
	private static Widget callback = null;
	private static Vector urls;
	private static Vector fileNames;
	private static Vector minVersions;
	private static Vector maxVersions;
	private static String fileNameList[] = null;
	private static String urlList[] = null;
	private static int minVersionList[] = null;
	private static int maxVersionList[] = null;
	private static String resNames[] = null;
	private static String progressLabels[] = null;
	private HttpRequest2 currentRequest;
	/**
	 * This is the stored name and version list, loaded lazily. saveResCache resets it to null so
	 * that the next read reloads it from storage.
	 */
	public static String resCache[][] = null;
	private static String updateUrls[];
	private static String updatePaths[];
	private static int maxUpdateRev[];
	/**
	 * This is non-null while checkUpdates waits for the user, and run() blocks until it is no
	 * longer enabled.
	 */
	public static MessageDialog confirmDialog;
	static {
		updateUrls = null;
		// The four list arrays below take their length from this initial three-element array;
		// handleMimeResponse resizes them to the requested ids before filling them.
		mimeIds = (new int[] { 1, 2, 3 });
		urls = new Vector();
		fileNames = new Vector();
		minVersions = new Vector();
		maxVersions = new Vector();
		urlList = new String[mimeIds.length];
		fileNameList = new String[mimeIds.length];
		minVersionList = new int[mimeIds.length];
		maxVersionList = new int[mimeIds.length];
		resNames = null;
		updatePaths = null;
		maxUpdateRev = null;
		confirmDialog = null;
	}

    private PathUtil(Widget widget)
    {
        // Each worker replaces the shared static callback.
        callback = widget;
    }
    
    public static void setCallback(Widget newCallback)
    {
        callback = newCallback;
    }
    
    public static void startDownload(int ids[], String names[], String labels[])
    {
        // The published lists and the gathered vectors are cleared so that items from an earlier
        // response don't count toward this request.
        updateUrls = null;
        updatePaths = null;
        maxUpdateRev = null;
        urls.removeAllElements();
        fileNames.removeAllElements();
        minVersions.removeAllElements();
        maxVersions.removeAllElements();
        mimeIds = ids;
        // With no progress labels, run() creates no progress text for downloads started here.
        progressLabels = null;
        resNames = names;
        HttpRequest2 request;
        request = new HttpRequest2(RequestQueue.baseUrl, RecordReader.buildMimeRequest(mimeIds, GameConfig2.buildNumber), null);
        request.setMethod("POST");
        GameScreen.getGameScreen().render(request);
    }
    
    /**
     * args[1] is the status and args[2] the item list. The worker thread starts once the update
     * lists are published or the update question is open, and it waits in run() until
     * maxUpdateRev is set.
     */
    public static void handleMimeResponse(Object obj)
    {
        Object args[] = (Object[])obj;
        ItemListMessage itemlistmessage = (ItemListMessage)args[2];
        int status = ((Integer)args[1]).intValue();
        // the first element is read but not used
        ((Integer)args[0]).intValue();
        // With a non-zero status nothing is gathered. The worker below still starts if update
        // lists or a dialog are already in place.
        if(status == 0) {
            int count = itemlistmessage.items.size();
            if(count > 0) {
                for(int k = 0; k < count; k++) {
                    RecordMessage message = (RecordMessage)itemlistmessage.items.elementAt(k);
                    urls.addElement(message.image);
                    fileNames.addElement(message.content);
                    minVersions.addElement(new Integer(message.level));
                    maxVersions.addElement(new Integer(message.score));
                    System.out.println(new StringBuffer().append(k).append("  ==GetMime mimeId:").append(message.id).append(",mimeName:").append(message.name).append(",fileName:").append(message.content).append(",mimeUrl:").append(message.image).append(",previewUrl:").append(message.extra).append(",minVersion:").append(message.level).append(",maxVersion:").append(message.score).append(".resPath:").append(message.tag).toString());
                }
            }
            // Items build up across responses. For example, with ids {1, 2, 3}, a response of two
            // items followed by one of a single item builds the lists on the second response. If
            // there are more items than ids, the lists are never built.
            if(urls.size() == mimeIds.length) {
                urlList = new String[mimeIds.length];
                fileNameList = new String[mimeIds.length];
                minVersionList = new int[mimeIds.length];
                maxVersionList = new int[mimeIds.length];
                urls.copyInto(urlList);
                fileNames.copyInto(fileNameList);
                for(int l = 0; l < mimeIds.length; l++) {
                    minVersionList[l] = ((Integer)minVersions.elementAt(l)).intValue();
                    maxVersionList[l] = ((Integer)maxVersions.elementAt(l)).intValue();
                }
                for(int n = 0; n < fileNameList.length; n++) {
                    System.out.println(new StringBuffer().append("==fileNameList_JCE==").append(fileNameList[n]).toString());
                    System.out.println(new StringBuffer().append("==fileURLeList_JCE==").append(urlList[n]).toString());
                }
                  
                checkUpdates(fileNameList, urlList, minVersionList, maxVersionList, true, true);
            }
        }
        // A worker is started only after checkUpdates has published its lists or stopped at the
        // dialog. Each qualifying call starts a new thread.
        if(maxUpdateRev == null && confirmDialog == null)
            return;
        PathUtil worker;
        worker = new PathUtil(callback);
        (new Thread(worker)).start();
    }
    
    public final void run()
    {
        if(confirmDialog != null)
        {
            // The dialog is attached to the game screen and polled every 300 ms until it closes,
            // then cleared.
            confirmDialog.attachPopup(GameScreen.getInstance());
            for( ; confirmDialog.enabled; )
                try
                {
                    Thread.sleep(300L);
                }
                catch(Exception e) { }

            confirmDialog = null;
        }
        TextBlock textblock = null;
        if(progressLabels != null)
        {
            textblock = new TextBlock();
            textblock.setAlignment(4);
            textblock.textColor = 0xff;
            // The text is centred on the width of the first resource name plus "00%", then moved 8
            // pixels left and 20 below the vertical middle.
            textblock.setPosition((BaseScreen.getCurrentScreen().getWidth() - GameScreen.defaultFont.stringWidth(new StringBuffer().append(resNames[0]).append("00%").toString())) / 2 - 8, BaseScreen.getCurrentScreen().getHeight2() / 2 + 20);
            GameScreen.getInstance().addChild(textblock);
        }
        // Waits here until checkUpdates publishes maxUpdateRev.
        for(; maxUpdateRev == null;)
            try
            {
                Thread.sleep(300L);
            }
            catch(Exception e) { }

        // Each resource is requested and then waited for before the next one starts, so downloads
        // run in sequence.
        for(int i = 0; i < resNames.length; i++)
        {
            String resName = resNames[i];
            // isCached treats names that start with "/" as present, so those are never requested.
            if(!isCached(resName)) {
                int j;
                int k;
                String url = null;
                int rev = -1;
                if(resName != null) {
                    // The URL and the maximum revision are found by the name's position in
                    // updateUrls, which holds the names. If the name is missing, the URL stays
                    // null and the revision stays -1.
                    if(updateUrls != null && (j = ArrayUtil.indexOf(resName, updateUrls)) >= 0) {
                        url = updatePaths[j];
                    }
                    if(updateUrls != null && (k = ArrayUtil.indexOf(resName, updateUrls)) >= 0) {
                        rev = maxUpdateRev[k];
                    }
                    currentRequest = (new HttpRequest2(url, null, new ResourceDownloadHandler(resName, rev)));
                    currentRequest.setMethod("GET");
                    currentRequest.setTimeout(50);
                    GameScreen.getGameScreen().render(currentRequest);
                }
            }

            // This loop ends only when the name appears in the stored list, which saveFile adds
            // after every chunk is written.
            for(; !isCached(resNames[i]);)
            {
                if(progressLabels != null && i < progressLabels.length && progressLabels[i] != "")
                {
                    String label = progressLabels[i];
                    String text;
                    if(currentRequest == null || label == null)
                    {
                        text = label;
                    } else
                    {
                        // The request's start and end fields are read as the total and the
                        // transferred byte counts. For example, total 20480 and done 5120 give
                        // 25%, while any total of 10240 or less shows 0%.
                        long total = currentRequest.start;
                        long done = currentRequest.end;
                        // percentage is only shown for transfers above 10 KB
                        if(total > 10240L) {
                            text = (new StringBuffer()).append(label).append((done * 100L) / total).append("%").toString();
                        } else {
                            text = (new StringBuffer()).append(label).append("0%").toString();
                        }
                    }
                    textblock.setText(text);
                }
                try
                {
                    Thread.sleep(300L);
                }
                catch(Exception e) { }
            }
        }
        if(textblock != null)
            GameScreen.getInstance().removeChild(textblock);
        if(callback != null)
        {
            // The callback is notified only after every name is stored.
            callback.dispatchEvent(this, null);
        }
    }

    /**
     * Each record holds a name, a newline and a version, and is split at the first newline. If the
     * store yields null, the result is an empty array.
     */
    private static synchronized String[][] loadResCache()
    {
        if(resCache == null)
        {
            byte records[][] = ResourceStore.readRecordStore("QQGameResList");
            if(records != null)
            {
                String entries[][] = new String[records.length][];
                for(int j = 0; j < entries.length; j++)
                {
                    String s = new String(records[j]);
                    int i = s.indexOf("\n");
                    entries[j] = new String[2];
                    entries[j][0] = s.substring(0, i);
                    entries[j][1] = s.substring(i + 1);
                }

                resCache = entries;
            } else
            {
                resCache = new String[0][];
            }
        }
        return resCache;
    }

    /**
     * Rewrites the whole list as one record per entry, then resets the cache so the next read
     * comes from storage.
     */
    private static synchronized void saveResCache(String entries[][])
    {
        byte records[][] = new byte[entries.length][];
        for(int i = 0; i < records.length; i++)
            records[i] = (entries[i][0] + "\n" + entries[i][1]).getBytes();

        ResourceStore.writeRecordStore("QQGameResList", records);
        resCache = null;
    }

    /**
     * A stored revision that does not parse counts as -1. An entry is outdated if its name is not
     * in names or its revision falls outside min to max. It is optional if min <= rev < max. For
     * example, with min 2 and max 5, rev 1 is outdated, rev 3 is optional and rev 5 is kept.
     */
    public static void checkUpdates(String names[], String urlsList[], int minRevs[], int maxRevs[], boolean askUser, boolean removeOptional)
    {
        String cache[][] = loadResCache();
        boolean changed = false;
        if(cache != null)
        {
            for(int i = 0; i < cache.length; i++)
            {
                String s = cache[i][0];
                // removed by an earlier pass that stopped to ask; dropped when the list is rebuilt
                if(s == null) { changed = true; continue; }
                int rev = -1;
                try
                {
                    rev = Integer.parseInt(cache[i][1]);
                }
                catch(Exception e) { }
                int k;
                boolean outdated = !((k = ArrayUtil.indexOf(s, names)) >= 0 && rev >= minRevs[k] && rev <= maxRevs[k]);
                boolean optional = k != -1 && rev >= minRevs[k] && rev < maxRevs[k];
                if(outdated || optional)
                {
                    // When askUser is set, the first optional entry opens a dialog with two
                    // soft-key labels and returns without publishing any lists. Entries nulled
                    // earlier in this pass stay null in the in-memory list.
                    if(askUser && !outdated && optional)
                    {
                        TextBlock yesKey = new TextBlock("\u662F");
                        TextBlock noKey = new TextBlock("\u5426");
                        confirmDialog = new MessageDialog(new UpdateConfirmHandler(yesKey, names, urlsList, minRevs, maxRevs, noKey), yesKey);
                        confirmDialog.setSoftKeys(yesKey, noKey);
                        confirmDialog.value = yesKey;
                        confirmDialog.extra = noKey;
                        confirmDialog.addText("\u53d1\u73b0\u8d44\u6e90\u6709\u53ef\u9009\u66f4\u65b0\n\u662f\u5426\u4e0b\u8f7d\uff1f");
                        return;
                    }
                    // Because optional entries return early when askUser is set, an optional entry
                    // is removed only when askUser is false and removeOptional is true.
                    boolean remove = outdated || optional && removeOptional;
                    if(remove)
                        try
                        {
                            changed = true;
                            cache[i][0] = null;
                            cache[i][1] = null;
                            try
                            {
                                // Deletes up to 20 chunk stores, named as saveFile names them. The
                                // catch sits outside the loop, so the first failed deletion ends
                                // it.
                                for(int chunk = 0; chunk < 20; chunk++)
                                    RecordStore.deleteRecordStore(recordName(s, chunk));

                            }
                            catch(Exception e) { }
                        }
                        catch(Exception e) { }
                }
            }
        }
        if(changed)
        {
            // Rebuilds the list without the nulled entries and saves it.
            Vector vector = new Vector();
            for(int i = 0; i < cache.length; i++)
                if(cache[i] != null && cache[i].length > 0 && cache[i][0] != null)
                    vector.addElement(cache[i]);

            String remaining[][] = new String[vector.size()][];
            for(int i = 0; i < remaining.length; i++)
                remaining[i] = (String[])vector.elementAt(i);

            saveResCache(remaining);
        }
        // These are published last, because run() starts downloading as soon as maxUpdateRev is
        // non-null.
        updateUrls = names;
        updatePaths = urlsList;
        maxUpdateRev = maxRevs;
    }

    private static boolean isCached(String name)
    {
        if(name.startsWith("/"))
            return true;
        String entries[][] = loadResCache();
        if(entries != null)
        {
            for(int i = 0; i < entries.length; i++)
                if(name.equals(entries[i][0]))
                    return true;

        }
        return false;
    }

    public static synchronized void saveFile(String name, String version, byte data[], int offset, int length)
    {
        // Data is written in chunks of 56320 bytes. For example, a length of 120000 gives chunks
        // of 56320, 56320 and 7360 at indices 0, 1 and 2.
        int k = 0;
        int l = 0;
        do
        {
            if(l >= length)
                break;
            int chunk = 56320;
            if(l + 56320 > length)
                chunk = length - l;
            if(!ResourceStore.writeRecord(recordName(name, k++), data, l, chunk))
                return;
            l += 56320;
        } while(true);
        String entries[][] = loadResCache();
        boolean found = false;
        if(entries != null && entries.length > 0)
        {
            for(int i = 0; i < entries.length; i++)
                if(name.equals(entries[i][0]))
                {
                    entries[i][1] = version;
                    found = true;
                    break;
                }

        }
        if(!found)
        {
            int count = entries != null ? entries.length : 0;
            // The existing rows are copied into the enlarged array by reference, and the new last
            // row gets the name and version.
            String grown[][] = new String[count + 1][2];
            if(count > 0)
                System.arraycopy(entries, 0, grown, 0, count);
            grown[count][0] = name;
            grown[count][1] = version;
            entries = grown;
        }
        saveResCache(entries);
    }

    public static String recordName(String name, int index)
    {
        // For example, "abc" with index 2 gives "abcV1_2".
        return name + "V1_" + index;
    }
}
