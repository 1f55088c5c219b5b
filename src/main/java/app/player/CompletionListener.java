package app.player;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerImpl outer;

    CompletionListener(MediaPlayerImpl mediaPlayerImpl) {
        outer = mediaPlayerImpl;
    }

    /**
     * Marks the player prefetched and rewinds it, so start() replays without preparing again.
     */
    public void onCompletion(MediaPlayer mp) {
        outer.state = 300;
        mp.seekTo(0);
    }
}
