/*
 * Connection contract, extending BaseConnection, for building, sending and receiving Message
 * objects, counting a message's segments and registering a MessageListener; three string constants
 * name the text, binary and multipart types.
 */
package app.messaging;

import net.melroro.BaseConnection;

public interface MessageBuilder extends BaseConnection {
	public final static String TEXT_TYPE = "text";
	public final static String BINARY_TYPE = "binary";
	public final static String MULTIPART_TYPE = "multipart";

	abstract public void send(Message message);

	abstract public void setListener(MessageListener listener);

	abstract public int numberOfSegments(Message message);

	abstract public Message createTextMessage(String type);

	abstract public Message receive();

	abstract public Message createMessageWithAddress(String to, String message);
}
