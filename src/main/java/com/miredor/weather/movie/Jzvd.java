/*
 * State moves from IDLE, before the first setUp, to NORMAL, then PREPARING, then PLAYING. From
 * there a tap leads to PAUSE, the end of playback to AUTO_COMPLETE, and a failure to ERROR.
 * release returns every state except IDLE to NORMAL. A static field records which instance owns
 * the active MediaPlayer, so starting one view releases the previous one. Surface callbacks attach
 * the display late if needed, and a destroyed surface releases the player while keeping its
 * position.
 */
package com.miredor.weather.movie;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The background video view of the weather card: a plain player over Android's MediaPlayer. setUp
 * takes the address; a tap starts or pauses it. One player plays at a time.
 */
public class Jzvd extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * IDLE only holds until the first setUp, because release never sets the state back to IDLE.
     */
    public static final int STATE_IDLE = -1;
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_AUTO_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    /** When true a stopped video resumes where it stopped. */
    public static boolean SAVE_PROGRESS = true;
    /**
     * The instance that last prepared a player. play releases it, which also saves its position.
     */
    private static Jzvd current;

    public int state = STATE_IDLE;
    public String url;
    public String title;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    /**
     * The playback position in milliseconds, saved by release while the video is playing or
     * paused.
     */
    private int savedPosition;

    public Jzvd(Context context) {
        this(context, null);
    }

    public Jzvd(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap pauses the video while it plays. In any other state it calls play, which resumes
        // only from PAUSE with a live player and otherwise prepares a new one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_PLAYING) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    public void setUp(String url, String title, int screen) {
        // release may save a position, but the next lines reset it, so a new address always starts
        // from the beginning.
        release();
        this.url = url;
        this.title = title;
        savedPosition = 0;
        state = STATE_NORMAL;
    }

    public void play() {
        if (url == null) {
            return;
        }
        // The resume path reuses the paused player and leaves the current owner unchanged.
        if (state == STATE_PAUSE && mediaPlayer != null) {
            mediaPlayer.start();
            state = STATE_PLAYING;
            return;
        }
        // If this view is already the current one, for example when tapped again while PREPARING,
        // it releases its own half-prepared player and starts over.
        if (current != null) {
            current.release();
        }
        current = this;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(url);
            // When the surface does not exist yet, surfaceCreated attaches the display later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // If a video paused at 12000 ms loses its surface, release saves 12000, and
                    // the next play prepares a new player and seeks there before starting. With
                    // SAVE_PROGRESS false the saved value is kept but ignored.
                    if (SAVE_PROGRESS && savedPosition > 0) {
                        mp.seekTo(savedPosition);
                    }
                    mp.start();
                    state = STATE_PLAYING;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resetting here makes the next play start from the beginning.
                    savedPosition = 0;
                    state = STATE_AUTO_COMPLETE;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    state = STATE_ERROR;
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            state = STATE_PREPARING;
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A failure in setDataSource leaves the new player assigned, and the next release
            // frees it.
            state = STATE_ERROR;
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == STATE_PLAYING) {
            mediaPlayer.pause();
            state = STATE_PAUSE;
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            // Only in these states has the player started, so only then is a position read.
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                savedPosition = mediaPlayer.getCurrentPosition();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (state != STATE_IDLE) {
            state = STATE_NORMAL;
        }
        // The registration is cleared only when it still points at this view, so releasing a view
        // that is no longer current leaves the other one registered.
        if (current == this) {
            current = null;
        }
    }

    /** Stops the video that plays, if any. */
    public static void releaseAllVideos() {
        if (current != null) {
            current.release();
        }
    }

    /** This plain player has no full-screen mode, so Back is never taken. */
    public static boolean backPress() {
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With no surface left to draw on, the player is released, and the position saved for
        // PLAYING or PAUSE is used by the next play.
        surfaceHolder = null;
        release();
    }
}
