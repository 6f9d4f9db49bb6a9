// Stand-in for ExoPlayer 2.10 (exoplayer-ui, not on Maven Central): com.google.android.exoplayer2.ui.PlayerView.
// A FrameLayout holding a SurfaceView for the player's video (fitted to the video's aspect ratio,
// shown once the player reports a video size), a buffering spinner, an error text and a
// PlayerControlView (see there for the controller layout and the ids it drives). A touch shows or
// hides the controls; with controller auto-show they stay up while the player is idle, ended or
// paused.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.video.VideoListener;

public class PlayerView extends FrameLayout {

  public static final int SHOW_BUFFERING_NEVER = 0;
  public static final int SHOW_BUFFERING_WHEN_PLAYING = 1;
  public static final int SHOW_BUFFERING_ALWAYS = 2;

  private final AspectRatioFrame contentFrame;
  private final SurfaceView surfaceView;
  private final ProgressBar bufferingView;
  private final TextView errorMessageView;
  private final PlayerControlView controller;
  private final ComponentListener componentListener = new ComponentListener();

  private Player player;
  private int showBuffering = SHOW_BUFFERING_NEVER;
  private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
  private boolean controllerAutoShow = true;

  public PlayerView(Context context) {
    this(context, null);
  }

  public PlayerView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
    // No layout attributes are read here (resize mode, surface type, show_buffering, show_timeout,
    // use_controller and the rest keep their defaults); attrs only go on to the controller for its
    // layout id.
    super(context, attrs, defStyleAttr);
    contentFrame = new AspectRatioFrame(context);
    addView(contentFrame, new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    // The surface stays hidden until a video size arrives, where ExoPlayer keeps it in place
    // behind a shutter view; there is also no subtitle, artwork or overlay view here.
    surfaceView = new SurfaceView(context);
    surfaceView.setVisibility(GONE);
    contentFrame.addView(surfaceView, new LayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    bufferingView = new ProgressBar(context);
    bufferingView.setVisibility(GONE);
    addView(bufferingView, new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    errorMessageView = new TextView(context);
    errorMessageView.setTextColor(Color.WHITE);
    errorMessageView.setBackgroundColor(0xAA000000);
    errorMessageView.setVisibility(GONE);
    addView(errorMessageView, new LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    controller = new PlayerControlView(context, null, 0, attrs);
    controller.setVisibility(GONE);
    addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public void setPlayer(Player player) {
    if (this.player == player) {
      return;
    }
    if (this.player != null) {
      this.player.removeListener(componentListener);
      Player.VideoComponent videoComponent = this.player.getVideoComponent();
      if (videoComponent != null) {
        videoComponent.removeVideoListener(componentListener);
        videoComponent.clearVideoSurfaceView(surfaceView);
      }
    }
    this.player = player;
    controller.setPlayer(player);
    contentFrame.setAspectRatio(0);
    surfaceView.setVisibility(GONE);
    if (player != null) {
      Player.VideoComponent videoComponent = player.getVideoComponent();
      if (videoComponent != null) {
        videoComponent.setVideoSurfaceView(surfaceView);
        videoComponent.addVideoListener(componentListener);
      }
      player.addListener(componentListener);
      maybeShowController(false);
    } else {
      hideController();
    }
    updateBuffering();
    updateErrorMessage();
  }

  public Player getPlayer() {
    return player;
  }

  public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
    controller.setPlaybackPreparer(playbackPreparer);
  }

  public void setControllerVisibilityListener(PlayerControlView.VisibilityListener listener) {
    controller.setVisibilityListener(listener);
  }

  /** @param showBuffering SHOW_BUFFERING_NEVER, SHOW_BUFFERING_WHEN_PLAYING or _ALWAYS. */
  public void setShowBuffering(int showBuffering) {
    this.showBuffering = showBuffering;
    updateBuffering();
  }

  public void setErrorMessageProvider(
      ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider) {
    this.errorMessageProvider = errorMessageProvider;
    updateErrorMessage();
  }

  /** Whether the controls show by themselves while the player is idle, ended or paused. */
  public void setControllerAutoShow(boolean controllerAutoShow) {
    this.controllerAutoShow = controllerAutoShow;
  }

  public void showController() {
    showController(shouldShowControllerIndefinitely());
  }

  public void hideController() {
    controller.hide();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (player == null || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
      return false;
    }
    if (!controller.isVisible()) {
      maybeShowController(true);
    } else {
      // A second touch always hides the controls; ExoPlayer's view can be set not to, through
      // setControllerHideOnTouch.
      controller.hide();
    }
    return true;
  }

  private void maybeShowController(boolean isForced) {
    if (player == null) {
      return;
    }
    boolean wasShowingIndefinitely = controller.isVisible() && controller.getShowTimeoutMs() <= 0;
    boolean showIndefinitely = shouldShowControllerIndefinitely();
    if (isForced || wasShowingIndefinitely || showIndefinitely) {
      showController(showIndefinitely);
    }
  }

  private boolean shouldShowControllerIndefinitely() {
    if (player == null) {
      return true;
    }
    int state = player.getPlaybackState();
    return controllerAutoShow
        && (state == Player.STATE_IDLE || state == Player.STATE_ENDED || !player.getPlayWhenReady());
  }

  private void showController(boolean showIndefinitely) {
    controller.setShowTimeoutMs(showIndefinitely ? 0 : PlayerControlView.DEFAULT_SHOW_TIMEOUT_MS);
    controller.show();
  }

  private void updateBuffering() {
    boolean show = player != null
        && player.getPlaybackState() == Player.STATE_BUFFERING
        && (showBuffering == SHOW_BUFFERING_ALWAYS
            || (showBuffering == SHOW_BUFFERING_WHEN_PLAYING && player.getPlayWhenReady()));
    bufferingView.setVisibility(show ? VISIBLE : GONE);
  }

  private void updateErrorMessage() {
    ExoPlaybackException error = player != null ? player.getPlaybackError() : null;
    if (error != null && errorMessageProvider != null) {
      errorMessageView.setText(errorMessageProvider.getErrorMessage(error).second);
      errorMessageView.setVisibility(VISIBLE);
    } else {
      errorMessageView.setVisibility(GONE);
    }
  }

  private final class ComponentListener implements Player.EventListener, VideoListener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      updateBuffering();
      updateErrorMessage();
      maybeShowController(false);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
      updateErrorMessage();
    }

    @Override
    public void onVideoSizeChanged(
        int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
      boolean hasVideo = width > 0 && height > 0;
      contentFrame.setAspectRatio(hasVideo ? width * pixelWidthHeightRatio / height : 0);
      surfaceView.setVisibility(hasVideo ? VISIBLE : GONE);
    }
  }

  /** Shrinks itself to the video's aspect ratio inside the space it is given (fit). */
  private static final class AspectRatioFrame extends FrameLayout {

    /**
     * Only fits; ExoPlayer's AspectRatioFrameLayout also offers fill, zoom and fixed-width or
     * fixed-height modes.
     */
    private float aspectRatio;

    AspectRatioFrame(Context context) {
      super(context);
    }

    void setAspectRatio(float aspectRatio) {
      if (this.aspectRatio != aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
      }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      int width = getMeasuredWidth();
      int height = getMeasuredHeight();
      if (aspectRatio <= 0 || width == 0 || height == 0) {
        return;
      }
      if (aspectRatio > (float) width / height) {
        height = (int) (width / aspectRatio);
      } else {
        width = (int) (height * aspectRatio);
      }
      super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
  }
}
