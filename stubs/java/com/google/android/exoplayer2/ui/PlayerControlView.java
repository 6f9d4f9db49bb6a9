// Stand-in for ExoPlayer 2.10 (exoplayer-ui, not on Maven Central): com.google.android.exoplayer2.ui.PlayerControlView.
// The controls come from the layout named by the app:controller_layout_id attribute (else a layout
// named exo_player_control_view, else a plain built-in bar); in it the views with the ExoPlayer ids
// exo_play, exo_pause, exo_position, exo_duration and exo_progress (a SeekBar) are driven, any other
// views are the app's own. It hides itself after the show timeout and reports its visibility.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import java.util.Locale;

public class PlayerControlView extends FrameLayout {

  public interface VisibilityListener {

    /** @param visibility View.VISIBLE or View.GONE. */
    void onVisibilityChange(int visibility);
  }

  public static final int DEFAULT_SHOW_TIMEOUT_MS = 5000;

  private static final long PROGRESS_UPDATE_INTERVAL_MS = 500;

  private final View playButton;
  private final View pauseButton;
  private final TextView positionView;
  private final TextView durationView;
  private final SeekBar progressBar;
  private final Player.EventListener playerListener =
      new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
          updatePlayPauseButton();
          updateProgress();
        }

        @Override
        public void onSeekProcessed() {
          updateProgress();
        }
      };
  private final Runnable updateProgressAction = this::updateProgress;
  private final Runnable hideAction = this::hide;

  private Player player;
  private PlaybackPreparer playbackPreparer;
  private VisibilityListener visibilityListener;
  private int showTimeoutMs = DEFAULT_SHOW_TIMEOUT_MS;
  private boolean scrubbing;

  public PlayerControlView(Context context) {
    this(context, null);
  }

  public PlayerControlView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
    this(context, attrs, defStyleAttr, attrs);
  }

  /** @param playbackAttrs The attributes to read controller_layout_id from (PlayerView's own). */
  public PlayerControlView(
      Context context, AttributeSet attrs, int defStyleAttr, AttributeSet playbackAttrs) {
    super(context, attrs, defStyleAttr);
    // Only controller_layout_id is read from the attributes; show_timeout and the other attributes
    // ExoPlayer's control view reads are ignored, so the timeout can only be set through
    // setShowTimeoutMs.
    int layoutId = findControllerLayout(context, playbackAttrs);
    if (layoutId != 0) {
      LayoutInflater.from(context).inflate(layoutId, this);
      playButton = findByName("exo_play");
      pauseButton = findByName("exo_pause");
      positionView = findByName("exo_position");
      durationView = findByName("exo_duration");
      // exo_progress is driven only if it is a SeekBar, while ExoPlayer's view expects a TimeBar
      // under that id; the rewind, fast-forward, previous, next, repeat and shuffle ids are not
      // wired here.
      View progress = findByName("exo_progress");
      progressBar = progress instanceof SeekBar ? (SeekBar) progress : null;
    } else {
      // With no layout found, this stub builds its own bar of platform views, where ExoPlayer
      // would inflate its library layout.
      LinearLayout bar = new LinearLayout(context);
      bar.setGravity(Gravity.CENTER_VERTICAL);
      bar.setBackgroundColor(0x98000000);
      playButton = new ImageButton(context);
      ((ImageButton) playButton).setImageResource(android.R.drawable.ic_media_play);
      pauseButton = new ImageButton(context);
      ((ImageButton) pauseButton).setImageResource(android.R.drawable.ic_media_pause);
      positionView = new TextView(context);
      durationView = new TextView(context);
      positionView.setTextColor(Color.WHITE);
      durationView.setTextColor(Color.WHITE);
      progressBar = new SeekBar(context);
      bar.addView(playButton);
      bar.addView(pauseButton);
      bar.addView(positionView);
      bar.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
      bar.addView(durationView);
      addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
          Gravity.BOTTOM));
    }
    if (playButton != null) {
      playButton.setOnClickListener(v -> onPlayClicked());
    }
    if (pauseButton != null) {
      pauseButton.setOnClickListener(v -> {
        if (player != null) {
          player.setPlayWhenReady(false);
        }
        hideAfterTimeout();
      });
    }
    if (progressBar != null) {
      progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          if (fromUser && positionView != null) {
            positionView.setText(formatTime(progress));
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          scrubbing = true;
          removeCallbacks(hideAction);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
          scrubbing = false;
          if (player != null) {
            player.seekTo(player.getCurrentWindowIndex(), seekBar.getProgress());
          }
          hideAfterTimeout();
        }
      });
    }
    updatePlayPauseButton();
  }

  private static int findControllerLayout(Context context, AttributeSet attrs) {
    String pkg = context.getPackageName();
    // The attribute and the fallback layout are looked up by name in the app's package, so they
    // resolve only if the app defines them, unlike ExoPlayer, which uses its own library
    // resources.
    int attr = context.getResources().getIdentifier("controller_layout_id", "attr", pkg);
    int layoutId = 0;
    if (attrs != null && attr != 0) {
      TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
      layoutId = a.getResourceId(0, 0);
      a.recycle();
    }
    if (layoutId == 0) {
      layoutId = context.getResources().getIdentifier("exo_player_control_view", "layout", pkg);
    }
    return layoutId;
  }

  @SuppressWarnings("unchecked")
  private <T extends View> T findByName(String idName) {
    int id = getResources().getIdentifier(idName, "id", getContext().getPackageName());
    return id == 0 ? null : (T) findViewById(id);
  }

  private void onPlayClicked() {
    if (player != null) {
      int state = player.getPlaybackState();
      if (state == Player.STATE_IDLE) {
        if (playbackPreparer != null) {
          playbackPreparer.preparePlayback();
        }
      } else if (state == Player.STATE_ENDED) {
        player.seekTo(player.getCurrentWindowIndex(), 0);
      }
      player.setPlayWhenReady(true);
    }
    hideAfterTimeout();
  }

  public void setPlayer(Player player) {
    if (this.player == player) {
      return;
    }
    if (this.player != null) {
      this.player.removeListener(playerListener);
    }
    this.player = player;
    if (player != null) {
      player.addListener(playerListener);
    }
    updatePlayPauseButton();
    updateProgress();
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
    this.playbackPreparer = playbackPreparer;
  }

  public void setVisibilityListener(VisibilityListener listener) {
    this.visibilityListener = listener;
  }

  /** @param showTimeoutMs Milliseconds until the controls hide; 0 or less keeps them shown. */
  public void setShowTimeoutMs(int showTimeoutMs) {
    this.showTimeoutMs = showTimeoutMs;
    if (isVisible()) {
      hideAfterTimeout();
    }
  }

  public int getShowTimeoutMs() {
    return showTimeoutMs;
  }

  public boolean isVisible() {
    return getVisibility() == VISIBLE;
  }

  public void show() {
    if (!isVisible()) {
      setVisibility(VISIBLE);
      if (visibilityListener != null) {
        visibilityListener.onVisibilityChange(VISIBLE);
      }
      updatePlayPauseButton();
      updateProgress();
    }
    hideAfterTimeout();
  }

  public void hide() {
    if (isVisible()) {
      setVisibility(GONE);
      if (visibilityListener != null) {
        visibilityListener.onVisibilityChange(GONE);
      }
      removeCallbacks(updateProgressAction);
      removeCallbacks(hideAction);
    }
  }

  private void hideAfterTimeout() {
    removeCallbacks(hideAction);
    if (showTimeoutMs > 0 && isVisible()) {
      postDelayed(hideAction, showTimeoutMs);
    }
  }

  private void updatePlayPauseButton() {
    boolean playing = player != null
        && player.getPlaybackState() != Player.STATE_ENDED
        && player.getPlaybackState() != Player.STATE_IDLE
        && player.getPlayWhenReady();
    if (playButton != null) {
      playButton.setVisibility(playing ? GONE : VISIBLE);
    }
    if (pauseButton != null) {
      pauseButton.setVisibility(playing ? VISIBLE : GONE);
    }
  }

  /** The duration text is written only once the duration is known. */
  private void updateProgress() {
    removeCallbacks(updateProgressAction);
    if (player == null) {
      return;
    }
    long durationMs = player.getDuration();
    long positionMs = player.getCurrentPosition();
    if (durationView != null && durationMs != C.TIME_UNSET) {
      durationView.setText(formatTime(durationMs));
    }
    if (positionView != null && !scrubbing) {
      positionView.setText(formatTime(positionMs));
    }
    if (progressBar != null) {
      progressBar.setMax(durationMs == C.TIME_UNSET ? 0 : (int) durationMs);
      if (!scrubbing) {
        progressBar.setProgress((int) positionMs);
      }
      progressBar.setSecondaryProgress((int) player.getBufferedPosition());
    }
    int state = player.getPlaybackState();
    if (isVisible() && state != Player.STATE_IDLE && state != Player.STATE_ENDED) {
      // A fixed 500 ms refresh, whereas ExoPlayer's view works out the delay from the position and
      // playback speed.
      postDelayed(updateProgressAction, PROGRESS_UPDATE_INTERVAL_MS);
    }
  }

  private static String formatTime(long timeMs) {
    long totalSeconds = Math.max(0, timeMs + 500) / 1000;
    long seconds = totalSeconds % 60;
    long minutes = (totalSeconds / 60) % 60;
    long hours = totalSeconds / 3600;
    return hours > 0
        ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        : String.format(Locale.US, "%02d:%02d", minutes, seconds);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    updateProgress();
    hideAfterTimeout();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    removeCallbacks(updateProgressAction);
    removeCallbacks(hideAction);
  }
}
