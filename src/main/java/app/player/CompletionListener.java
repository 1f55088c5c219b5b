/*
 * Playback-completion callback that marks its MediaPlayerImpl prefetched and rewinds to zero, so a
 * later start replays without preparing.
 */
package app.player;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerImpl outer;

    CompletionListener(MediaPlayerImpl mediaPlayerImpl) {
        outer = mediaPlayerImpl;
    }

    public void onCompletion(MediaPlayer mp) {
        outer.state = MediaPlayerImpl.STATE_PREFETCHED;
        mp.seekTo(0);
    }
}
