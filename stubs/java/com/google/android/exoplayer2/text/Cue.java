// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.text.Cue, the text of a
// cue and the EMPTY cue that the app's StaticCueList (text/cues) compares against.
package com.google.android.exoplayer2.text;

public class Cue {

  /** A cue with no text, marking a time span in which nothing is shown. */
  public static final Cue EMPTY = new Cue("");

  /**
   * Only the text; ExoPlayer's Cue also carries position, alignment and size.
   */
  public final CharSequence text;

  public Cue(CharSequence text) {
    this.text = text;
  }
}
