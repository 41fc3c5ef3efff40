/*
 * Seat-number callbacks for selecting, kicking and confirming a seat.
 */
package unnamed;

public interface SeatCallback {

    public void onSelect(int seatNo);

    public void onKick(int seatNo);

    public void onConfirm(int seatNo);

}
