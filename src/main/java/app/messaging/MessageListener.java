/*
 * Callback that receives the MessageBuilder connection on which an event happened.
 */
package app.messaging;

public interface MessageListener {
    abstract public void onEvent(MessageBuilder connection);
}
