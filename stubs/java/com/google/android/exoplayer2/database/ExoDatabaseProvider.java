// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.database.ExoDatabaseProvider,
// an SQLiteOpenHelper on "exoplayer_internal.db". The stand-in cache keeps no index, so nothing
// opens it.
package com.google.android.exoplayer2.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ExoDatabaseProvider extends SQLiteOpenHelper implements DatabaseProvider {

  public static final String DATABASE_NAME = "exoplayer_internal.db";

  public ExoDatabaseProvider(Context context) {
    super(context.getApplicationContext(), DATABASE_NAME, null, 1);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {}

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
