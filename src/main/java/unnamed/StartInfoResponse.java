/*
 * Decodes a start-up reply: version bounds, four short-string URLs, a counted table of (id, value)
 * pairs, a counted server list and two trailing settings. Each server is flattened into two
 * strings of the form host:port;type, one built from the main address and one from the alternate;
 * its other fields are only logged. Any read failure is swallowed, and the message is returned
 * partly filled.
 */
package unnamed;

public final class StartInfoResponse extends ResponseHeaderPacket
{
	private int minVersion;
	private int maxVersion;
	private String mgHallBaseUrl;
	private String mgHallDownUrl;
	private String resBaseUrl;
	private String innerImageUrl;
	private short changedCmdCount;
	private short svrCount;
	String[] svrAddresses;
	private String[] svrAddressesAlt;
	private byte accessType;
	private int keepAliveInterval;
	private short[] changedCmdIds;
	private int[] changedCmdValues;

	public StartInfoResponse()
	{
	}

	public StartInfoResponse(Packet packet)
	{
		this();
		super.copyFrom(packet);
	}

	protected final void copyFrom(Packet packet)
	{
		super.copyFrom(packet);
	}

	public final Object read(Object source)
	{
		ByteReader input = (ByteReader)source;
		try
		{
			this.minVersion = input.readInt();
			this.maxVersion = input.readInt();
			this.mgHallBaseUrl = input.readShortString();
			this.mgHallDownUrl = input.readShortString();
			this.resBaseUrl = input.readShortString();
			this.innerImageUrl = input.readShortString();
			this.changedCmdCount = input.readShort();

			System.out.println("ChangedCmdInfosLength =" + this.changedCmdCount);

			// With a count of zero or less both arrays stay null and the loop below does not run.
			if (this.changedCmdCount > 0) {
				this.changedCmdIds = new short[this.changedCmdCount];
				this.changedCmdValues = new int[this.changedCmdCount];
			}

			for (int i = 0; i < this.changedCmdCount; ++i) {
				short cmdid = input.readShort();
				int cmdval = input.readInt();

				this.changedCmdIds[i] = cmdid;
				this.changedCmdValues[i] = cmdval;
			}

			this.svrCount = input.readShort();

			// A negative svrCount makes this allocation throw NegativeArraySizeException; the
			// catch swallows it, and accessType and keepAliveInterval are never read.
			this.svrAddresses = new String[this.svrCount]; 
			this.svrAddressesAlt = new String[this.svrCount];

			for (int i = 0; i < this.svrCount; ++i) {
				// Every field is read in order even when it is not used, so the stream stays
				// aligned for the next server.
				short svrid = input.readShort();
				String svrip = input.readString();
				short svrport = input.readShort();
				String cdmaip = input.readString();
				String unicomgsmip = input.readString();
				int onlinenum = input.readInt();
				byte netflag = input.readByte();
				String svrname = input.readShortString();
				int supportedtype = input.readInt();

				// e.g. host "a", port 8000 and type 3 give "a:8000;3".
				this.svrAddresses[i] = (svrip + ':' + svrport + ';' + supportedtype);

				// The alternate entry reuses the same port and type with the cdmaip host;
				// unicomgsmip is read but only logged.
				this.svrAddressesAlt[i] = (cdmaip + ':' + svrport + ';' + supportedtype);

				System.out.println("SvrID =" + svrid + ",SvrIP=" + svrip + ",SvrPort=" + svrport + ",CDMAIP=" + cdmaip + ",UnicomGSMIP=" + unicomgsmip + ",OnlineNum=" + onlinenum + ",NetFlag=" + netflag + ",SvrName=" + svrname + ",SupportedType=" + supportedtype);
			}

			this.accessType = input.readByte();
			this.keepAliveInterval = input.readInt();

			System.out.println("   >>>StartSC_V5:MinVersion=" + this.minVersion + 
			",MaxVersion=" + this.maxVersion + 
			",MgHallBaseUrl=" + this.mgHallBaseUrl + 
			",MgHallDownUrl=" + this.mgHallDownUrl + 
			",ResBaseUrl=" + this.resBaseUrl + 
			",InnerImageUrl=" + this.innerImageUrl + 
			",AccessType=" + this.accessType + 
			",KeepAliveInterval=" + this.keepAliveInterval);
		}
		catch (Exception ignored)
		{
		}
		return this;
	}
}
