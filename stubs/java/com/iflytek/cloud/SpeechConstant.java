// Stand-in for the iFlytek MSC speech SDK (Msc.jar, not on Maven Central): com.iflytek.cloud.SpeechConstant,
// the parameter names the app sets ("engine_type", "stream_type").
package com.iflytek.cloud;

public final class SpeechConstant {

  /** "cloud" or "local"; the stand-in always speaks with the device's TextToSpeech engine. */
  public static final String ENGINE_TYPE = "engine_type";
  public static final String TYPE_CLOUD = "cloud";
  /** The AudioManager stream to speak on, e.g. "3" (STREAM_MUSIC). */
  public static final String STREAM_TYPE = "stream_type";

  private SpeechConstant() {}
}
