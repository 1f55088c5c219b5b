/*
 * Wraps an Android MediaPlayer as a Player whose audio comes from a file in the app's private
 * storage. The constructor uses a file already saved under the given name or, when opening it
 * fails, copies the stream into that file and loads it. Playback follows the state constants:
 * construction leaves the state CLOSED, the first start prepares, completion and stop return it to
 * PREFETCHED, and close releases the player and deletes the file. Two static flags shared by every
 * instance can suppress playback or force a reload before each start.
 */
package app.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.solsatra.android.useragent.AppContext;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class MediaPlayerImpl implements ControlProvider, Player {
    public static final int STATE_UNREALIZED = 100;

    public static final int STATE_REALIZED = 200;

    public static final int STATE_PREFETCHED = 300;
    public static final int STATE_STARTED = 400;
    public static final int STATE_CLOSED = 0;
    public static final long TIME_UNKNOWN = -1L;
    private static final int BUFFER_SIZE = 4096;
    /**
     * One buffer shared by every instance, used only by the constructor's copy loop, filled up to
     * 4096 bytes per read.
     */
    private static final byte[] buffer = new byte[BUFFER_SIZE];
    /**
     * When true, start does nothing for any instance.
     */
    public static boolean playbackDisabled = false;
    /**
     * When true, every start resets the player, reloads the file and prepares again instead of
     * checking the state.
     */
    public static boolean needsReprepare = false;
    /**
     * Starts at CLOSED even though the player exists, so the first start triggers prefetch;
     * CompletionListener also writes this field.
     */
    public int state = STATE_CLOSED;
    public MediaPlayer player = null;

    private String fileName;
    protected boolean looping = false;

    protected MediaPlayerImpl(String fileName, InputStream stream) {

        this.fileName = fileName;
        this.player = new MediaPlayer();
        this.player.setOnCompletionListener(new CompletionListener(this));
        try {
            // A file already saved under this name is used directly; any failure here falls
            // through to copying the stream.
            FileInputStream input = AppContext.getContext().openFileInput(fileName);
            player.setDataSource(input.getFD());
            input.close();
        } catch (Exception e) {
            // error opening file so save inputStream to temp file
            FileOutputStream output = null;
            try {
                output = AppContext.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
            } catch (Exception e2) {
                if (AppContext.debug)
                    Log.d("Player ERROR", "FileOutputStream FAILED!");
            }

            try {
                int read;
                // Reads until a negative count marks the end of the stream; an exception stops the
                // copy, and loadSource below still runs on whatever was written.
                do {
                    read = stream.read(buffer);
                    if (read < 0)
                        break;
                    output.write(buffer, 0, read);
                } while (true);
                output.close();
            } catch (Exception ioe) {
                if (AppContext.debug)
                    Log.d("Player ERROR", "temp file creation FAILED");
            }

            this.loadSource(fileName);

        }
    }

    /**
     * Deletes each file in the app's private storage whose name ends in .tmp, logging every name
     * found; an exception stops the scan and is logged.
     */
    public static void clearTempFiles(Context ctx) {
        Log.d("CLEAN", "Cleaning temp files...");
        try {
            String[] fileList = ctx.fileList();
            if (fileList != null) {
                for (int i = 0; i < fileList.length; i++) {
                    Log.d("PlayerImpl", "file found: " + fileList[i]);
                    String file = fileList[i];
                    if (file != null) {
                        if (file.endsWith(".tmp") && ctx.deleteFile(file))
                            Log.d("CLEAN", "Cleaning temp file " + file);
                    }
                }
            }
        } catch (Exception e) {
            Log.e("CLEAN ERROR", "Error while cleaning temp files: " + e);
            e.printStackTrace();
        }
        Log.d("CLEAN", "Cleaning done.");
    }

    /**
     * Points the player at the saved file by descriptor and closes the stream afterwards; failures
     * are only logged, leaving no data source set.
     */
    private void loadSource(String name) {
        try {
            FileInputStream input = AppContext.getContext().openFileInput(name);
            player.setDataSource(input.getFD());
            input.close();
        } catch (Exception e) {
            if (AppContext.debug)
                Log.d("Player ERROR", "setDataSource FAILED");
        }
    }

    /**
     * Listeners are not stored, so no PlayerListener events are sent.
     */
    public void addListener(PlayerListener listener) {
    }

    public void removeListener(PlayerListener listener) {
    }

    public void close() {


        try {
            looping = false;
            player.release();
            this.state = STATE_CLOSED;

            // The file is removed whether it already existed or was copied by the constructor;
            // deallocate keeps it.
            AppContext.getContext().deleteFile(this.fileName);
            if (AppContext.debug)
                Log.d("Player close", "Deleted temp file " + this.fileName);
        } catch (Exception e) {
            if (AppContext.debug)
                Log.e("Sound Player", "player.close() FAILED");
        }

    }

    public Control getControl(String controlType) {
        // Only the name VolumeControl is recognised; each call builds a new VolumeControlImpl over
        // the audio service, and other names give null.
        if ("VolumeControl".equals(controlType)) {
            return new VolumeControlImpl(AppContext.getContext().getSystemService(Context.AUDIO_SERVICE));
        }

        return null;
    }

    public String getContentType() {
        return null;
    }

    public long getDuration() {

        // MediaPlayer reports milliseconds; multiplying by 1000 gives microseconds, so 2500 ms
        // becomes 2,500,000.
        return this.player.getDuration() * 1000L;
    }

    public int getState() {

        // A null player reads as CLOSED whatever the state field holds.
        return this.player == null ? STATE_CLOSED : state;
    }


    /**
     * Seeks to a time in microseconds, to the millisecond, and returns the time it seeks to.
     */
    public long setMediaTime(long microseconds) {
        // Truncates to whole milliseconds: 1,234,567 microseconds seeks to 1234 ms and returns
        // 1,234,000.
        int millis = (int) (microseconds / 1000L);
        try {
            player.seekTo(millis);
        } catch (Exception e) {
            if (AppContext.debug)
                Log.e("Player ERROR", "setMediaTime FAILED");
        }

        return millis * 1000L;
    }

    public boolean isLooping() {
        return this.looping;
    }

    public void setLoopCount(int count) {
        // Already looping and asked to loop again: nothing changes.
        if (looping == true && (count > 1 || count < 0)) {

            return;
        }

        // Counts 0 and 1 play once; any count above 1 or below 0 loops without end, so 3 and -1
        // both set looping.
        if (count <= 1 && count >= 0) {
            looping = false;
            player.setLooping(false);
        } else {
            looping = true;
            player.setLooping(true);
        }
    }

    public Control[] getControls() {
        return new Control[]{getControl("VolumeControl")};
    }

    public void realize() {

    }

    /**
     * Prepares synchronously; on failure the error is only logged and the state is not advanced.
     */
    public void prefetch() {
        try {
            player.prepare();

            state = STATE_PREFETCHED;
        } catch (Exception e) {
            if (AppContext.debug)
                Log.d("Player ERROR", "Prefetch FAILED. don't call it more than ONCE!");
        }
    }

    /**
     * Releases the player but keeps the saved file, unlike close.
     */
    public void deallocate() {
        try {
            player.release();
            looping = false;
            state = STATE_CLOSED;
        } catch (Exception e) {
            if (AppContext.debug)
                Log.e("Sound Player", "player.deallocate() FAILED");
        }
    }

    public long getMediaTime() {
        // Current position in milliseconds, converted to microseconds.
        return player.getCurrentPosition() * 1000L;
    }

    public void start() {
        if (!playbackDisabled) {
            if (player != null) {
                try {
                    // The normal path prepares only while the state is below PREFETCHED, that is
                    // CLOSED, UNREALIZED or REALIZED.
                    if (!needsReprepare) {
                        if (state < STATE_PREFETCHED) {
                            prefetch();
                        }
                    } else {
                        // reloads the file data and prepares the player.
                        player.reset();
                        loadSource(this.fileName);
                        player.prepare();
                    }
                    // An exception from preparing or starting is logged and leaves the state
                    // unchanged.
                    player.start();
                    state = STATE_STARTED;
                } catch (Exception e) {
                    if (AppContext.debug)
                        Log.e("Sound Wrapper", "Player has not been Prefetched");
                }
            } else if (AppContext.debug) {
                Log.e("Sound Wrapper", " Trying to play a NULL PLAYER!");
            }
        }
    }

    public void stop() {

        this.looping = false;
        this.player.setLooping(false);
        // A playing sound is paused and keeps its position; otherwise the player is reset and
        // prepared again from the file.
        if (this.player.isPlaying()) {
            this.player.pause();
        } else {
            this.player.reset();
            this.loadSource(this.fileName);
            try {
                this.player.prepare();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set to PREFETCHED even if prepare above threw.
        state = STATE_PREFETCHED;
    }
}
