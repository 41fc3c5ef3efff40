/*
 * Holds one player's profile and seat data, with the bean count kept as a long behind accessors.
 * readDouDouArray reads one int per array slot from a ByteReader and stores it through
 * setDouDouUnsigned, so each value is taken as an unsigned 32-bit number.
 */
package unnamed;

public class Player2
{
  public long playerId;
  public String nickName;
  public byte gender = 0;

  public short ready = 0;
  public short vip = 0;
  public short avatarId;
  public short title;
  public long gold;
  long douDou;
  public int exp;
  public int rank;
  public short seat;

  public Player2()
  {
  }

  public Player2(long playerId, String nickName, byte gender, short vip, short avatar, int exp, int rank, long gold, short seat, short title, short ready)
  {
    this.playerId = playerId;
    this.nickName = nickName;
    this.gender = gender;
    this.vip = vip;
    this.avatarId = avatar;
    this.exp = exp;
    this.rank = rank;
    this.gold = gold;
    this.seat = seat;
    this.title = title;
    this.ready = ready;
    // A null or empty nickname falls back to the player id in decimal, e.g. id 10001 gives
    // "10001".
    if ((this.nickName == null) || (this.nickName.length() == 0)) {
      this.nickName = (playerId + "");
    }

    System.out.println("GamePlayer init:" + this);
  }

  public static void readDouDouArray(ByteReader inputStream, Player2[] players) {
	  if (players == null) {
		  return;
	  }

	  // An exception stops the loop, and the slots after the failure keep whatever value they held
	  // before.
	  try {
		  int i = players.length;
		  // One int is read for every slot, whether the slot is null or not, so the stream stays
		  // aligned with the array length; a null slot simply drops its value.
		  for (byte b = 0; b < i; ++b) {
			  int n = inputStream.readInt();
			  System.out.println("Player.setdou[" + b + "]==" + n);
			  if ((players.length > b) && (players[b] != null)) {
				  players[b].setDouDouUnsigned(n);
			  }
		  }
	  } catch (Exception e) {
		  System.out.println("Player.setDouDou has a exception ." + e.getMessage());
		  e.printStackTrace();
	  }
  }

  public void setDouDouUnsigned(int n) {
	  // Masking keeps the low 32 bits without sign extension: -1 (0xFFFFFFFF) becomes 4294967295.
	  douDou = (n & 0xFFFFFFFFL);
  }

  public void setDouDou(long n) {
	  douDou = n;
  }

  public long getDouDou() {
	  return douDou;
  }
}
