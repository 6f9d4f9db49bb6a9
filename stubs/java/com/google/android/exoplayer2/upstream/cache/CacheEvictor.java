// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.upstream.cache.CacheEvictor,
// a type only.
package com.google.android.exoplayer2.upstream.cache;

/**
 * Declares no methods, unlike ExoPlayer's.
 */
public interface CacheEvictor {}
