package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/** Records usage statistics into persistent storage. */
public final class UsageStats
{
	/** Counters written into the report in order. */
	private static int[] counters = new int[0x19];

	private final static Hashtable events = new Hashtable(), counts = new Hashtable();
	private static long sessionTime = 0L;			// 8 byte
	public static long onlineTime = 0L;			// 8 byte
	private static long sessionStart = 0L;			// 8 byte
	/** The record store used to store usage statistics. */
	private static String storeName = "QQRMS_Report";
	/** Increments the possible item in the statistics array. */
	public static void incrementCounter(int id) { if (id < 0 || id >= UsageStats.counters.length) return; UsageStats.counters[id]++; }
	/** Increments the count for the given event key. */
	public static void recordEvent(int major, int minor, int signature) {
			
	// increment counter value.
	String key = "" + major + "_" + new Integer(minor).toString();
	Object val = counts.get(key);
	if (val != null) {
		try {
			val = new Integer(((Integer) val).intValue() + 1);
			// The old entry is removed before the incremented value is put back.
			counts.remove(key);
		}
		catch (Exception e) { }
	}
	else val = new Integer(1);
	counts.put(key, val);
}
	/**
	 * The report is a pipe-separated record: prefix tag, all 25 counters, a fixed "0000" field,
	 * the counts map, then the events map.
	 */
	public static void buildReport() {
		StringBuffer report = new StringBuffer();
		report.append('|');		// report prefix

		// fixed report tag
		report.append((int) 0xAD);
		report.append('|');

		counters[4] = 0;
		counters[5] = 6;
		
		// session time in seconds, capped at one day
		long now = 0L;
		long start = 0L;
		// Both times are zero here, so this always stores 0; the formula caps at 86400 seconds
		// when the gap exceeds a day.
		counters[6] = (start > 0 &&
				(now - start) > 24 * 3600L * 1000) ? 24 * 3600 : (start > 0 && (now - start) >= 0) ? (int) ((now - start) / 1000L) : 0;

		counters[7] = 0;
		counters[8] = 0;

		int i;
		for (i = 0; i < counters.length; i++) {
			report.append(counters[i]);
			report.append('|');
		}

		report.append('0');
		report.append('0');
		report.append('0');
		report.append('0');
		report.append('|');

		// write out counters
		Enumeration e = counts.keys();
		while (e.hasMoreElements()) {
			Object k = e.nextElement();
			report.append(k + "_" + counts.get(k));
			// The check puts commas between entries without leaving a trailing one; Hashtable
			// order is not defined.
			if (!e.hasMoreElements()) break;
			else report.append(',');
		}
		report.append('|');

		e = events.keys();
		while (e.hasMoreElements()) {
			Object k = e.nextElement();
			report.append(k + "_" + events.get(k));
			if (!e.hasMoreElements()) break;
			else report.append(',');
		}
		report.append('|');

		saveReport(report.toString());
	}
	
	/**
	 * The stored report is sent and then replaced with an empty string; an empty report is not
	 * sent.
	 */
	public static void flushReport() {
		String report = loadReport();
		if (report != null && report.length() > 0) {
			// send the report
			NetSender.send(report);

			// clear the stored report
			saveReport("");
		}
	}

	/** Saves this report into storage. */
	private static void saveReport(String data) {
		// add it to the store
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// A null report is stored as an empty string so that loading always finds a UTF
			// record.
			if (data == null)
			dos.writeUTF(""); else
			dos.writeUTF(data);
		}
		catch (Exception e) { }
		byte[][] recs = new byte[][] { baos.toByteArray() };
		ResourceStore.writeRecordStore(storeName, recs);
	}

	/** Loads this report from storage */
	private static String loadReport() {
		String report = null;
		byte[][] recs = ResourceStore.readRecordStore(storeName);
		// A missing store or an empty record array throws here, and null is returned.
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(recs[0]);
			DataInputStream dis = new DataInputStream(bais);
			report = dis.readUTF();
		}
		catch (Exception e) { }
		return report;
	}

} // class UsageStats
