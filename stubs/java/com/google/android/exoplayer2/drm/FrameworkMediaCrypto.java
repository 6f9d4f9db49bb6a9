// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.drm.FrameworkMediaCrypto,
// a type only (the type argument of the DrmSessionManager the app passes as null).
package com.google.android.exoplayer2.drm;

/**
 * Has no fields here, unlike ExoPlayer's class.
 */
public final class FrameworkMediaCrypto {

  private FrameworkMediaCrypto() {}
}
