/*
 * Decodes a login reply: a result code and, when it is 0, a zone list, followed by five location
 * ids, a status word and an extension flag. Depending on that flag, a further block can replace
 * those ids and carry the players at that location, a nickname and a password, and an optional
 * login key ends the reply. Reading runs strictly in sequence from one ByteReader, so every
 * field's position depends on each earlier length and count. The status word is also written to
 * GameConfig2.flags as shared state. An IOException stops decoding and leaves the later fields at
 * their defaults.
 */
package unnamed;

import java.io.IOException;

public final class LoginResultMessage extends BasePacket {

    public short result = 0;
    private int zoneCount = 0;
    private short nameLength = 0;
    public String[] zoneNames = null;
    public short[] zoneIds = null;
    public int[] playNumbers = null;
    /**
     * resultIdEx stays -1 unless extFlag is 1 or 2; the other -1 defaults remain only if decoding
     * stops before reaching them.
     */
    public short resultIdEx = -1;
    public short zoneIdEx = -1;
    public short serverIdEx = -1;
    public short roomIdEx = -1;
    public short tableIdEx = -1;
    public short seatIdEx = -1;
    private short playerCount = -1;
    public Player2[] players = null;
    private short nickNameLength = -1;
    private short passwordLength = -1;
    public String nickName = null;
    public String password = null;
    public short extFlag = -1;
    private String loginKey = "";

    public LoginResultMessage() {
    }

    public LoginResultMessage(Packet packet) {
        copyFrom(packet);
    }

    @Override
    protected final void copyFrom(Packet packet) {
        super.copyFrom(packet);
    }

    @Override
    public final Object read(Object object) {
        try {
            ByteReader byteReader = (ByteReader) object;
            result = (short) byteReader.readShort();
            // Only a zero result carries the dialog id and the zone table; any other result goes
            // straight to the location ids.
            if (result == 0) {
                setDialogId(byteReader.readShort());
                zoneCount = byteReader.readShort();
                // Each zone entry is a short length, a UTF-16 name of that length, a short id and
                // an int player count. With a zero or negative count the three arrays stay null.
                if (zoneCount > 0) {
                    zoneNames = new String[zoneCount];
                    zoneIds = new short[zoneCount];
                    playNumbers = new int[zoneCount];
                    for (int i = 0; i < zoneCount; i++) {
                        nameLength = (short) byteReader.readShort();
                        zoneNames[i] = ByteReader.readUtf16String(byteReader, nameLength);
                        zoneIds[i] = (short) byteReader.readShort();
                        playNumbers[i] = byteReader.readInt();
                    }
                }
            }

            // These five ids, the status and extFlag are read whatever the result was.
            zoneIdEx = (short) byteReader.readShort();
            serverIdEx = (short) byteReader.readShort();
            roomIdEx = (short) byteReader.readShort();
            tableIdEx = (short) byteReader.readShort();
            seatIdEx = (short) byteReader.readShort();
            short status = byteReader.readShort();
            // bit 0: a game is in progress at the 5 ids, so it may be resumed
            GameConfig2.flags = status;
            extFlag = (short) byteReader.readShort();
            System.out.println("result=" + result + ",ZoneIdEx=" + zoneIdEx + ",ServerIdEx=" + serverIdEx + ",RoomIdEx=" + roomIdEx + ",TableIdEx=" + tableIdEx + ",SeatIdEx=" + seatIdEx + ",status=" + status + ",extFlag=" + extFlag);
            // extFlag 1 layout: a skipped short, then resultIdEx. Only when that is 0 do new
            // values follow for the five ids, the players, nickname and password, and an optional
            // flag byte.
            if (extFlag == 1) {
                byteReader.readShort();
                resultIdEx = (short) byteReader.readShort();
                if (resultIdEx == 0) {
                    zoneIdEx = (short) byteReader.readShort();
                    serverIdEx = (short) byteReader.readShort();
                    roomIdEx = (short) byteReader.readShort();
                    tableIdEx = (short) byteReader.readShort();
                    seatIdEx = (short) byteReader.readShort();
                    playerCount = (short) byteReader.readShort();
                    // With a zero or negative count players stays null.
                    if (playerCount > 0) {
                        players = new Player2[playerCount];
                        for (int i = 0; i < playerCount; i++) {
                            players[i] = ByteReader.readGamePlayer(byteReader);
                        }
                    }
                    nickNameLength = (short) byteReader.readShort();
                    nickName = ByteReader.readUtf16String(byteReader, nickNameLength);
                    passwordLength = (short) byteReader.readShort();
                    password = ByteReader.readUtf16String(byteReader, passwordLength);
                    if (byteReader.available() > 0) {
                        byte flag = (byte) byteReader.readByte();
                        System.out.println("LoginSCMsg.flag=" + flag + ",dis.available()=" + byteReader.available());
                        // Flag 0x10 means extra per-player data follows, which
                        // Player2.readDouDouArray reads into the players just decoded.
                        if (flag == 0x10) {
                            Player2.readDouDouArray(byteReader, players);
                        }
                    }
                }
            } else if (extFlag == 2) {
                byteReader.readShort();
                resultIdEx = (short) byteReader.readShort();
                if (resultIdEx == 0) {
                    zoneIdEx = (short) byteReader.readShort();
                    serverIdEx = (short) byteReader.readShort();
                    roomIdEx = (short) byteReader.readShort();
                    tableIdEx = (short) byteReader.readShort();
                    seatIdEx = (short) byteReader.readShort();
                    playerCount = (short) byteReader.readShort();
                    if (playerCount > 0) {
                        players = new Player2[playerCount];
                        for (int i = 0; i < playerCount; i++) {
                            players[i] = ByteReader.readGamePlayer(byteReader);
                        }
                    }
                    if (byteReader.available() > 0) {
                        byte flag = (byte) byteReader.readByte();
                        System.out.println("LoginSCMsg.flag=" + flag + ",dis.available()=" + byteReader.available());
                        if (flag == 0x10) {
                            Player2.readDouDouArray(byteReader, players);
                        }
                        byteReader.readShort();
                        byteReader.readShort();
                        nickNameLength = (short) byteReader.readShort();
                        nickName = ByteReader.readUtf16String(byteReader, nickNameLength);
                        passwordLength = (short) byteReader.readShort();
                        password = ByteReader.readUtf16String(byteReader, passwordLength);
                    }
                }
            }

            // The optional login key length is capped at 64: a stored length of 80 passes 64 to
            // readUtf16String, and the rest stays unread in the reader.
            if (byteReader.available() > 0) {
                short length;
                length = (short) byteReader.readShort();
                if(length>64){
                    System.out.println("LoginSCMsg.read() ,m_nLoginKeyLength MAX=64");
                    length = 64;
                }
                loginKey = ByteReader.readUtf16String(byteReader, length);
                System.out.println("LoginSCMsg.read() ,m_nLoginKeyLength=" + length);
            }
        } catch (IOException eio) {
            eio.printStackTrace();
        }
        return this;
    }

    @Override
    public final String toString() {
        // The array fields print as Java's default array identity text, not their contents.
        return "result=" + result + ",zoneName=" + zoneNames + ",zoneID=" + zoneIds + ",playNumInZone=" + playNumbers + ",extFlag=" + extFlag + ",resultIDEx=" + resultIdEx + ",ZoneIdEx=" + zoneIdEx + ",ServerIdEx=" + serverIdEx + ",RoomIdEx=" + roomIdEx + ",TableIdEx=" + tableIdEx + ",SeatIdEx=" + seatIdEx;
    }
}
