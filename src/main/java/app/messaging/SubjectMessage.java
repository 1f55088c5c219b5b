package app.messaging;

/**
 * Base Message plus a payload text.
 */
public interface SubjectMessage extends Message {
    public abstract void setPayloadText(String text);

    public abstract String getPayloadText();

}
