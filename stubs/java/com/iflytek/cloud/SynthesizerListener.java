// Stand-in for the iFlytek MSC speech SDK (Msc.jar, not on Maven Central): com.iflytek.cloud.SynthesizerListener.
// The stand-in reports onSpeakBegin, onSpeakProgress, onSpeakPaused, onSpeakResumed and onCompleted.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {

  void onSpeakBegin();

  void onBufferProgress(int percent, int beginPos, int endPos, String info);

  void onSpeakPaused();

  void onSpeakResumed();

  /** @param percent Share of the text reached; beginPos/endPos: the part being spoken. */
  void onSpeakProgress(int percent, int beginPos, int endPos);

  /** @param error null when the whole text was spoken. */
  void onCompleted(SpeechError error);

  void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
