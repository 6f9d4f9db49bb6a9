// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.database.DatabaseProvider.
package com.google.android.exoplayer2.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {

  SQLiteDatabase getWritableDatabase();

  SQLiteDatabase getReadableDatabase();
}
