// Stand-in for the iFlytek MSC speech SDK (Msc.jar, not on Maven Central): com.iflytek.cloud.SpeechError,
// the error handed to SynthesizerListener.onCompleted. Its codes are those the stand-in
// SpeechSynthesizer reports (the platform TextToSpeech error codes, or its own "not ready").
package com.iflytek.cloud;

public class SpeechError extends Exception {

  private final int errorCode;

  public SpeechError(int errorCode) {
    this(errorCode, "Speech error " + errorCode);
  }

  SpeechError(int errorCode, String description) {
    super(description);
    this.errorCode = errorCode;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorDescription() {
    return getMessage();
  }
}
