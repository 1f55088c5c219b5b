/*
 * Message part built from a stream or a byte array, together with a MIME type, content id, content
 * location and encoding. Every constructor and getter here only writes a debug line under the tag
 * MessagePart. No argument is stored, so each getter returns null and getLength returns 0,
 * whatever was passed in.
 */
package app.messaging;

import android.util.Log;

import java.io.InputStream;

public class MessagePart {
    public MessagePart(InputStream contentStream, String mimeType, String contentId, String contentLocation, String encoding) {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  javax/wireless/messaging/MessagePart(java.io.InputStream p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4)");
    }

    public MessagePart(byte[] content, int offset, int length, String mimeType, String contentId, String contentLocation, String encoding) {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  javax/wireless/messaging/MessagePart(byte[] p0, int p1, int p2, java.lang.String p3, java.lang.String p4, java.lang.String p5, java.lang.String p6)");
    }

    public MessagePart(byte[] content, String mimeType, String contentId, String contentLocation, String encoding) {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  javax/wireless/messaging/MessagePart(byte[] p0, java.lang.String p1, java.lang.String p2, java.lang.String p3, java.lang.String p4)");
    }

    public String getEncoding() {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  getEncoding()");
        return null;
    }

    /**
     * A caller that sizes a buffer from this value gets 0.
     */
    public int getLength() {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  getLength()");
        return 0;
    }

    public byte[] getContent() {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  getContent()");
        return null;
    }

    /**
     * The result is null rather than a stream, so callers must check it before reading.
     */
    public InputStream getContentAsStream() {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  getContentAsStream()");
        return null;
    }

    public String getContentId() {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  getContentID()");
        return null;
    }

    public String getContentLocation() {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  getContentLocation()");
        return null;
    }

    public String getMimeType() {
        Log.d("MessagePart", "Not Implemented! javax/wireless/messaging/MessagePart :: public  getMIMEType()");
        return null;
    }
}
