/*
 * Callback that receives the player, one of the event name strings below, and an untyped data
 * object.
 */
package app.player;

public abstract interface PlayerListener {
    public static final String EVENT_STARTED = "started";
    public static final String EVENT_STOPPED = "stopped";
    public static final String EVENT_END_OF_MEDIA = "endOfMedia";
    public static final String EVENT_DURATION_UPDATED = "durationUpdated";
    public static final String EVENT_DEVICE_AVAILABLE = "deviceAvailable";
    public static final String EVENT_DEVICE_UNAVAILABLE = "deviceUnavailable";
    public static final String EVENT_VOLUME_CHANGED = "volumeChanged";
    public static final String EVENT_CLOSED = "closed";
    public static final String ERROR = "error";

    /**
     * MediaPlayerImpl's addListener discards listeners, so that player never calls this.
     */
    public abstract void onPlayerEvent(Player player, String event,
                                       Object eventData);
}
