/*
 * An unchecked exception that carries only a message string.
 */
package unnamed;

public final class MsgException extends RuntimeException {
    public MsgException(String s) {
        super(s);
    }
}
