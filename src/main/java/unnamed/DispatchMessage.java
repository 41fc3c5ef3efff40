/*
 * Reads the shared header of a dispatched message, keeps its sub id, and hands the same reader to
 * a subtype decoder built from this message, returning whatever that decoder returns.
 * GameConfig.speed picks the header layout, with one private decoder per layout. Each decoder
 * reads the sub id, then either branches to a subtype class or, in decodeRecordC and
 * decodeRecordD, to a lookup routine. Subclasses receive subId through copyFrom, so the sub id
 * read here travels into the decoded object. Unknown layouts and unknown sub ids return this
 * message unchanged.
 */
package unnamed;

public class DispatchMessage extends BasePacket {

    /**
     * Sub id of the current message; its width and byte order depend on which decoder read it.
     */
    public short subId;

    public DispatchMessage() {
    }

    public DispatchMessage(Packet packet) {
        copyFrom(packet);
    }

    /**
     * The subId step is skipped when the source is null or not a DispatchMessage, so such sources
     * pass on only what the base copy handles.
     */
    @Override
    protected void copyFrom(Packet packet) {
        super.copyFrom(packet);
        if (packet == null || !(packet instanceof DispatchMessage)) {
            return;
        }
        DispatchMessage prototype = (DispatchMessage) packet;
        subId = prototype.subId;
    }

    @Override
    public Object read(Object object) {
        // Any speed value not listed returns this message without reading anything.
        switch (GameConfig.speed) {
            case 69:
                return decodeRecordC((ByteReader) object);
            case 173:
                return decodeRecordD((ByteReader) object);
            case 182:
                return decodeRecordE((ByteReader) object);
            case 181:
                return decodeRecordF((ByteReader) object);
            case 27:
                return decodeRecordG((ByteReader) object);
            case 8:
                return decodeSubtypeB((ByteReader) object);
        }
        return this;
    }

    /**
     * Takes the sub id from the last two bytes of the body, then rewinds to the position saved by
     * mark() and skips two bytes. For example, with 10 bytes available it skips 8, reads bytes 8
     * and 9 as the sub id, rewinds, and the subtype decoder starts at byte 2. An empty reader
     * gives null.
     */
    private Object decodeSubtypeB(ByteReader byteReader) {
        try {
            int length;
            byteReader.mark();
            if ((length = byteReader.available()) <= 0) {
                return null;
            }
            // the sub id sits in the last two bytes
            byteReader.skipBytes(length - 2);
            subId = (short) byteReader.readShort();
            byteReader.position = byteReader.markPos;
            byteReader.skipBytes(2L);
            // Sub ids 1, 2, 3 and 5 have decoders; any other value falls through and returns this.
            if (subId != 1) {
                if (subId == 2) {
                    return new FlagRecord2(this).read(byteReader);
                }
                if (subId == 3) {
                    return new IgnoredResponse(this).read(byteReader);
                }
                if (subId == 5) {
                    return new DataReader(this).read(byteReader);
                }
            } else {
                return new FrameHeader(this).read(byteReader);
            }
        } catch (Exception e) {
            return this;
        }
        return this;
    }

    /**
     * Skips a short, reads a one-byte sub id and lets PacketRouter choose the decoder. Unlike the
     * other layouts, a failure here returns null.
     */
    private Object decodeRecordC(ByteReader byteReader) {
        try {
            byteReader.readShort();
            subId = byteReader.readByte();
            return PacketRouter.decodeByOpcode(subId, this, byteReader);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same header as decodeRecordC, but StringTriple resolves the sub id and a failure returns
     * this.
     */
    private Object decodeRecordD(ByteReader byteReader) {
        try {
            byteReader.readShort();
            subId = byteReader.readByte();
            return StringTriple.decodeByType(subId, this, byteReader);
        } catch (Exception e) {
            return this;
        }
    }

    /**
     * Skips a big-endian short, a little-endian int and a little-endian short, then reads the sub
     * id as a little-endian short.
     */
    private Object decodeRecordE(ByteReader byteReader) {
        try {
            byteReader.readShort();
            byteReader.readIntLE();
            byteReader.readLEShort();
            subId = (short) byteReader.readLEShort();
            switch (subId) {
                case 8:
                    return new StatusResponse2(this).read(byteReader);
                case 2:
                    return new EncodedPayload(this).read(byteReader);
                case 18:
                    return new SkipTwoRecordAlt(this).read(byteReader);
                case 4:
                    return new EmptyAckMsg(this).read(byteReader);
                case 20:
                    return new PaddingBlock(this).read(byteReader);
            }
        } catch (Exception e) {
            return this;
        }
        return this;
    }

    /**
     * The sub id is a single byte with three padding bytes after it, so each subtype reader starts
     * at the same offset.
     */
    private Object decodeRecordF(ByteReader byteReader) {
        try {
            byteReader.readShort();
            subId = byteReader.readByte();
            byteReader.skipBytes(3L);
            if (subId == 98) {
                return new PlayerInfoMsg(this).read(byteReader);
            }
            if (subId == 9) {
                return new ZoneInfoMsg(this).read(byteReader);
            }
            if (subId == 19) {
                return new HeaderReader2(this).read(byteReader);
            }
            if (subId == 39) {
                return new ConfigTablePacket(this).read(byteReader);
            }
            if (subId == 47) {
                return new ServerReplyReader(this).read(byteReader);
            }
            if (subId == 97) {
                return new SettingsTable(this).read(byteReader);
            }
            if (subId == 27) {
                return new PaddingReply(this).read(byteReader);
            }
            if (subId == 96) {
                return new KeyPacket(this).read(byteReader);
            }
            if (subId == 21) {
                return new EmptyCodec(this).read(byteReader);
            }
        } catch (Exception e) {
            return this;
        }
        return this;
    }

    /**
     * After the one-byte sub id, eight more header bytes (byte, short, little-endian int) are
     * skipped before the body.
     */
    private Object decodeRecordG(ByteReader byteReader) {
        try {
            byteReader.readShort();
            subId = byteReader.readByte();
            byteReader.readByte();
            byteReader.readShort();
            byteReader.readIntLE();
            if (subId == 102) {
                return new PaddingPacket(this).read(byteReader);
            }
            if (subId == 63) {
                return new AckMsg(this).read(byteReader);
            }
            if (subId == 49) {
                return new HeaderReader(this).read(byteReader);
            }
            if (subId == 113) {
                return new AckResponse(this).read(byteReader);
            }
            if (subId == 65) {
                return new PairStatsReader(this).read(byteReader);
            }
            if (subId == 114) {
                return new Counters(this).read(byteReader);
            }
            if (subId == 68) {
                return new ReplayReader(this).read(byteReader);
            }
            if (subId == 40) {
                return new ZeroSkipPacket(this).read(byteReader);
            }
            // These ids return the message with no body decoded, just like any unlisted id.
            if (subId == 52 || subId == 53 || subId == 67 || subId == 101 || subId == 54 || subId == 74 || subId == 75) {
                return this;
            }
        } catch (Exception e) {
            return this;
        }
        return this;
    }
}
