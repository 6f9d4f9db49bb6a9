// Stand-in for the iFlytek MSC speech SDK (Msc.jar, not on Maven Central): com.iflytek.cloud.SpeechSynthesizer,
// speaking with the device's android.speech.tts.TextToSpeech in Chinese (zh_CN). The text is cut
// into sentences, each queued as an utterance; pauseSpeaking stops the engine and remembers the
// sentence being spoken, resumeSpeaking speaks again from the start of that sentence. Listener
// calls arrive on the main thread. No SpeechUtility/APPID is needed.
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SpeechSynthesizer {

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final HashMap<String, String> parameters = new HashMap<>();
  private final TextToSpeech tts;
  private boolean ready;

  // The session being spoken (null when none); paused sessions still count as speaking.
  private String text;
  private List<int[]> sentences;
  private int sentenceIndex;
  private SynthesizerListener listener;
  private boolean paused;
  private boolean begun;
  // Utterance ids carry this number; callbacks of stopped utterances are ignored.
  private int generation;

  public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
    return new SpeechSynthesizer(context.getApplicationContext(), initListener);
  }

  private SpeechSynthesizer(Context context, InitListener initListener) {
    // TextToSpeech may report a failed bind from inside its constructor: always report later.
    tts = new TextToSpeech(context, status -> mainHandler.post(() -> onEngineInit(status, initListener)));
    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
      @Override
      public void onStart(String utteranceId) {
        mainHandler.post(() -> onSentenceStart(utteranceId));
      }

      @Override
      public void onDone(String utteranceId) {
        mainHandler.post(() -> onSentenceDone(utteranceId));
      }

      @Override
      public void onError(String utteranceId) {
        onError(utteranceId, TextToSpeech.ERROR);
      }

      @Override
      public void onError(String utteranceId, int errorCode) {
        mainHandler.post(() -> onSentenceError(utteranceId, errorCode));
      }
    });
  }

  private void onEngineInit(int status, InitListener initListener) {
    int code = status;
    if (status == TextToSpeech.SUCCESS) {
      int language = tts.setLanguage(Locale.CHINA);
      code = language < 0 ? language : 0;
    }
    ready = code == 0;
    if (initListener != null) {
      initListener.onInit(code);
    }
  }

  /** Keeps a parameter; "stream_type" picks the audio stream, the engine is always the device's. */
  public boolean setParameter(String key, String value) {
    if (value == null) {
      parameters.remove(key);
    } else {
      parameters.put(key, value);
    }
    return true;
  }

  /**
   * Stops any session and speaks text. Failures are reported through listener.onCompleted.
   *
   * @return 0, or the error code also handed to onCompleted.
   */
  public int startSpeaking(String text, SynthesizerListener listener) {
    stopSession();
    if (!ready || text == null || text.isEmpty()) {
      SpeechError error =
          new SpeechError(TextToSpeech.ERROR, ready ? "Empty text" : "Engine not ready");
      mainHandler.post(() -> listener.onCompleted(error));
      return TextToSpeech.ERROR;
    }
    this.text = text;
    this.listener = listener;
    this.sentences = splitSentences(text, TextToSpeech.getMaxSpeechInputLength());
    this.sentenceIndex = 0;
    this.paused = false;
    this.begun = false;
    return speakFromCurrentSentence();
  }

  public boolean isSpeaking() {
    return text != null;
  }

  public void pauseSpeaking() {
    if (text == null || paused) {
      return;
    }
    paused = true;
    generation++;
    tts.stop();
    listener.onSpeakPaused();
  }

  public void resumeSpeaking() {
    if (text == null || !paused) {
      return;
    }
    paused = false;
    listener.onSpeakResumed();
    speakFromCurrentSentence();
  }

  /** Ends the session without a completion call. */
  public void stopSpeaking() {
    stopSession();
  }

  public boolean destroy() {
    stopSession();
    tts.shutdown();
    ready = false;
    return true;
  }

  private void stopSession() {
    if (text != null) {
      text = null;
      listener = null;
      generation++;
      tts.stop();
    }
  }

  private int speakFromCurrentSentence() {
    Bundle params = new Bundle();
    params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, streamType());
    for (int i = sentenceIndex; i < sentences.size(); i++) {
      int[] range = sentences.get(i);
      int mode = i == sentenceIndex ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
      int result = tts.speak(text.substring(range[0], range[1]), mode, params, generation + ":" + i);
      if (result != TextToSpeech.SUCCESS) {
        finish(new SpeechError(result, "TextToSpeech refused the text"));
        return result;
      }
    }
    return 0;
  }

  private int currentSentence(String utteranceId) {
    String[] parts = utteranceId == null ? new String[0] : utteranceId.split(":");
    if (text == null || parts.length != 2 || !parts[0].equals(String.valueOf(generation))) {
      return -1;
    }
    return Integer.parseInt(parts[1]);
  }

  private void onSentenceStart(String utteranceId) {
    int index = currentSentence(utteranceId);
    if (index < 0) {
      return;
    }
    sentenceIndex = index;
    if (!begun) {
      begun = true;
      listener.onSpeakBegin();
    }
    int[] range = sentences.get(index);
    listener.onSpeakProgress(range[0] * 100 / text.length(), range[0], range[1]);
  }

  private void onSentenceDone(String utteranceId) {
    int index = currentSentence(utteranceId);
    if (index < 0) {
      return;
    }
    sentenceIndex = index + 1;
    if (sentenceIndex >= sentences.size()) {
      listener.onSpeakProgress(100, sentences.get(index)[0], text.length());
      finish(null);
    }
  }

  private void onSentenceError(String utteranceId, int errorCode) {
    if (currentSentence(utteranceId) >= 0) {
      finish(new SpeechError(errorCode, "TextToSpeech error " + errorCode));
    }
  }

  /** Ends the session; onCompleted follows on the main thread, after the caller has returned. */
  private void finish(SpeechError error) {
    SynthesizerListener done = listener;
    stopSession();
    if (done != null) {
      mainHandler.post(() -> done.onCompleted(error));
    }
  }

  private int streamType() {
    try {
      return Integer.parseInt(parameters.get(SpeechConstant.STREAM_TYPE));
    } catch (NumberFormatException e) {
      return AudioManager.STREAM_MUSIC;
    }
  }

  /** [start, end) ranges ending after sentence punctuation, none longer than maxLength. */
  private static List<int[]> splitSentences(String text, int maxLength) {
    List<int[]> ranges = new ArrayList<>();
    int start = 0;
    for (int i = 0; i < text.length(); i++) {
      boolean end = "。！？；!?;\n".indexOf(text.charAt(i)) >= 0;
      if (end || i + 1 - start >= maxLength || i == text.length() - 1) {
        ranges.add(new int[] {start, i + 1});
        start = i + 1;
      }
    }
    return ranges;
  }
}
