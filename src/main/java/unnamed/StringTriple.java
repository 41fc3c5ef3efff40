/*
 * Holds three strings and offers a static dispatcher from message type codes to decoders. For a
 * known code it wraps the fallback message in the matching decoder and returns whatever that
 * decoder's read yields.
 */
package unnamed;

public class StringTriple {
	String first;
	String second;
	String third;

	public StringTriple(String first, String second, String third) {
		this.first = null;
		this.second = null;
		this.third = null;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public StringTriple() {
	}

	/**
	 * A known code advances the reader through that decoder. Any other code, for example 58,
	 * leaves the reader untouched and returns fallback itself. The cases are not in numeric order,
	 * so check the existing labels before adding a code.
	 */
	public static Object decodeByType(short type, DispatchMessage fallback, ByteReader reader) {
		Object result;
		switch (type) {
		case 10:
			result = new KeyedReply(fallback).read(reader);
			return result;
		case 11:
			result = new PairData(fallback).read(reader);
			return result;
		case 49:
			result = new GameStateResponse(fallback).read(reader);
			return result;
		case 52:
			result = new StatusMsg(fallback).read(reader);
			return result;
		case 53:
			result = new RecordHeader(fallback).read(reader);
			return result;
		case 54:
			result = new ChallengePacket(fallback).read(reader);
			return result;
		case 55:
			result = new LevelListResponse(fallback).read(reader);
			return result;
		case 56:
			result = new TextMessage2(fallback).read(reader);
			return result;
		case 57:
			result = new MiscResponse(fallback).read(reader);
			return result;
		case 50:
			result = new EmptyResponse(fallback).read(reader);
			return result;
		case 51:
			result = new PlayerCardsResponse(fallback).read(reader);
			return result;
		case 59:
			result = new TextReply(fallback).read(reader);
			return result;
		case 74:
			result = new PlayerInfo(fallback).read(reader);
			return result;
		case 90:
			result = new FlagRecord(fallback).read(reader);
			return result;
		case 91:
			result = new ByteValueMsg(fallback).read(reader);
			return result;
		case 94:
			result = new StatusResponse(fallback).read(reader);
			return result;
		case 122:
			result = new NameMsg(fallback).read(reader);
			return result;
		case 123:
			result = new UserInfoResponse(fallback).read(reader);
			return result;
		case 127:
			result = new FlagData(fallback).read(reader);
			return result;
		case 947:
			result = new ValueRecord2(fallback).read(reader);
			return result;
		default:
			break;
		}
		return fallback;
	}
}
