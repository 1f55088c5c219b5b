package app.messaging;

import java.util.Calendar;
import java.util.Date;

/**
 * Address and payloadText start as empty strings, so the getters never return null before a setter
 * runs.
 */
public class SimpleMessage implements SubjectMessage
{
    private String address = "";
    private String payloadText = "";

    @Override
    public void setPayloadText(String value) {
        this.payloadText = value;
    }

    @Override
    public String getAddress() {
        return this.address;
    }

    @Override
    public Date getTimestamp() {
        // A new time on every call; nothing is stored per message.
        return Calendar.getInstance().getTime();
    }

    /**
     * Keeps only the part after the last '/'.
     */
    @Override
    public void setAddress(String value) {
        this.address = value.substring(value.lastIndexOf("/") + 1);
    }

    @Override
    public String getPayloadText() {
        return this.payloadText;
    }
}
