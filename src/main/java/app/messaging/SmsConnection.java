package app.messaging;

import android.telephony.SmsManager;

/**
 * A message connection for "sms://number[:port]" that sends text messages through SmsManager. It
 * receives nothing.
 */
public class SmsConnection implements MessageBuilder {
    private final String url;

    public SmsConnection(String url) {
        this.url = url;
    }

    /**
     * Sends the text of a text message to its address, less any port.
     */
    public void send(Message message) {
        String to = message.getAddress();
        if (to.indexOf(':') >= 0)
            to = to.substring(0, to.indexOf(':'));
        SmsManager.getDefault().sendTextMessage(to, null, ((SubjectMessage) message).getPayloadText(), null, null);
    }

    /**
     * Nothing is received, so there is nothing to tell a listener.
     */
    public void setListener(MessageListener listener) {
    }

    /**
     * The number of SMS parts the message's text takes.
     */
    public int numberOfSegments(Message message) {
        return SmsManager.getDefault().divideMessage(((SubjectMessage) message).getPayloadText()).size();
    }

    /**
     * A new text message addressed to this connection's number.
     */
    public Message createTextMessage(String type) {
        return createMessageWithAddress(url, "");
    }

    /**
     * Nothing is received here.
     */
    public Message receive() {
        return null;
    }

    public Message createMessageWithAddress(String to, String message) {
        SimpleMessage m = new SimpleMessage();
        m.setAddress(to);
        m.setPayloadText(message);
        return m;
    }

    public void close() {
    }
}
