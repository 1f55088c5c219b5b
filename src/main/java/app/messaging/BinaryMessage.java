/*
 * Message whose payload is a byte array, read and replaced through a getter and setter.
 */
package app.messaging;

public interface BinaryMessage extends Message {
	public abstract byte[] getContent();

	public abstract void setContent(byte[] content);
}
