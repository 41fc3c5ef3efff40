/*
 * Holds a card's byte value, face-down flag and derived comparison rank.
 */
package unnamed;

public class Card {
    // 牌值
    public byte cardValue;

    // 比较序数 1 - 15
    public int rank;

    public boolean faceDown;

    public Card(){}
    public Card(byte value){
        this.cardValue = value;

        this.faceDown = false;
                
        // 根据牌值设置比较值
        this.rank = this.cardValue==54 ? 15 : this.cardValue==53 ? 14 : this.cardValue%13;
        
        // Values that are multiples of 13, e.g. 26, give 0 and rank 13.
        if(this.rank == 0)
            this.rank = 13;

    }
}//Card
