// Stand-in for the iFlytek MSC speech SDK (Msc.jar, not on Maven Central): com.iflytek.cloud.InitListener,
// told when the stand-in SpeechSynthesizer's engine (android.speech.tts.TextToSpeech) is ready.
package com.iflytek.cloud;

public interface InitListener {

  /** @param code 0 when the engine is ready, else the reason it is not. */
  void onInit(int code);
}
