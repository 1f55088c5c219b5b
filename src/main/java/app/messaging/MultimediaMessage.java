/*
 * Message contract extended with a subject, a content type, named headers that can hold several
 * values, and parts addressed by id that can be added, removed, listed or cleared.
 */
package app.messaging;

public interface MultimediaMessage extends Message {
    abstract public void addPart(MessagePart part);

    abstract public boolean removePart(MessagePart part);

    abstract public String[] getHeaders(String name);

    abstract public String getHeader(String name);

    abstract public MessagePart getPart(String id);

    abstract public void removeHeader(String name);

    abstract public boolean hasHeader(String name);

    abstract public boolean hasPart(String id);

    abstract public void setContentType(String contentType);

    /**
     * Redeclares Message's address accessors with identical signatures, so an implementation
     * satisfies both interfaces with one method each.
     */
    @Override
    abstract public String getAddress();

    abstract public String getSubject();

    @Override
    abstract public void setAddress(String address);

    abstract public void setHeader(String name, String value);

    abstract public void setSubject(String subject);

    abstract public MessagePart[] getParts();

    abstract public String getContentType();

    abstract public void clearParts();

    abstract public boolean matchesHeader(String name, String value);

    abstract public boolean equalsHeader(String name, String value);
}
