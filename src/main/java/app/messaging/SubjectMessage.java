package app.messaging;

/**
 * Base Message plus a subject string.
 */
public interface SubjectMessage extends Message {
    public abstract void setSubject(String subject);

    public abstract String getSubject();

}
