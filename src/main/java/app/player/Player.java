/*
 * Contract for a media player driven through numbered lifecycle states, with controls looked up by
 * name and times in microseconds, TIME_UNKNOWN being -1.
 */
package app.player;

public interface Player {
    /**
     * State values rise along the lifecycle, which lets MediaPlayerImpl.start compare with less
     * than PREFETCHED; CLOSED is 0.
     */
    public static final int STATE_UNREALIZED = 100;
    public static final int STATE_REALIZED = 200;
    public static final int STATE_PREFETCHED = 300;
    public static final int STATE_STARTED = 400;
    public static final int STATE_CLOSED = 0;
    public static final long TIME_UNKNOWN = -1L;

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    void close();

    Control getControl(String controlType);

    String getContentType();

    long getDuration();

    int getState();

    long setMediaTime(long microseconds);

    void setLoopCount(int count);

    Control[] getControls();

    void realize();

    void prefetch();

    void deallocate();

    long getMediaTime();

    void start();

    void stop();
}
