// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.upstream.cache.SimpleCache.
// It creates and locks its folder (one instance per folder, as the real one) but stores nothing:
// MediaPlayer streams the media itself.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.database.DatabaseProvider;
import java.io.File;
import java.util.HashSet;

public final class SimpleCache implements Cache {

  private static final HashSet<File> lockedCacheDirs = new HashSet<>();

  private final File cacheDir;
  private final CacheEvictor evictor;
  private boolean released;

  /** @throws IllegalStateException If another SimpleCache instance uses the folder. */
  public SimpleCache(File cacheDir, CacheEvictor evictor, DatabaseProvider databaseProvider) {
    synchronized (SimpleCache.class) {
      if (!lockedCacheDirs.add(cacheDir.getAbsoluteFile())) {
        throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
      }
    }
    this.cacheDir = cacheDir;
    this.evictor = evictor;
    // Only makes the folder; databaseProvider is ignored and no index or content is ever written.
    cacheDir.mkdirs();
  }

  @Override
  public void release() {
    if (released) {
      return;
    }
    released = true;
    synchronized (SimpleCache.class) {
      lockedCacheDirs.remove(cacheDir.getAbsoluteFile());
    }
  }
}
