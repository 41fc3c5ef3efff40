/*
 * Message subtype that declares no fields or methods of its own.
 */
package unnamed;

public final class PlainTypeA extends Message
{
}
