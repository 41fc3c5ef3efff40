/*
 * A dispatch message with no body: read consumes nothing from its source and returns the message
 * itself.
 */
package unnamed;

public final class EmptyResponse extends DispatchMessage {
	public EmptyResponse() {
	}

	public EmptyResponse(Packet packet)
	{
		this();
		super.copyFrom(packet);
	}

	public final Object read(Object source) {
		return this;
	}
}
