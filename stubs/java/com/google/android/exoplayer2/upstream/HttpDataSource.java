// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.upstream.HttpDataSource,
// only its Factory type.
package com.google.android.exoplayer2.upstream;

/**
 * Adds no methods, unlike ExoPlayer's.
 */
public interface HttpDataSource extends DataSource {

  interface Factory extends DataSource.Factory {}
}
