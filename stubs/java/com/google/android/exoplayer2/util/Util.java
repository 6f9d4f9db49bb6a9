// Stand-in for ExoPlayer 2.10 (exoplayer-core, not on Maven Central): com.google.android.exoplayer2.util.Util, the members
// the app calls: the user agent, the application looper and the floor/ceil binary searches.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import java.util.Arrays;

public final class Util {

  private static final String LIBRARY_VERSION_SLASHY = "ExoPlayerLib/2.10.4";

  private Util() {}

  /** "applicationName/versionName (Linux;Android release) ExoPlayerLib/2.10.4". */
  public static String getUserAgent(Context context, String applicationName) {
    String versionName;
    try {
      versionName =
          context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      versionName = "?";
    }
    return applicationName + "/" + versionName + " (Linux;Android " + Build.VERSION.RELEASE
        + ") " + LIBRARY_VERSION_SLASHY;
  }

  /** The current thread's looper, or the main looper if the thread has none. */
  public static Looper getLooper() {
    Looper myLooper = Looper.myLooper();
    return myLooper != null ? myLooper : Looper.getMainLooper();
  }

  /**
   * In a sorted array: the index of the last element smaller than value, or with inclusive the
   * first element equal to value if there is one. -1 if there is none (0 with stayInBounds).
   */
  public static int binarySearchFloor(
      long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = Arrays.binarySearch(array, value);
    if (index < 0) {
      index = -(index + 1) - 1; // the element before the insertion point
    } else {
      while (index > 0 && array[index - 1] == value) {
        index--;
      }
      if (!inclusive) {
        index--;
      }
    }
    return stayInBounds ? Math.max(0, index) : index;
  }

  /**
   * In a sorted array: the index of the first element greater than value, or with inclusive the
   * last element equal to value if there is one. array.length if there is none (the last index
   * with stayInBounds).
   */
  public static int binarySearchCeil(
      long[] array, long value, boolean inclusive, boolean stayInBounds) {
    int index = Arrays.binarySearch(array, value);
    if (index < 0) {
      index = -(index + 1); // the insertion point
    } else {
      while (index < array.length - 1 && array[index + 1] == value) {
        index++;
      }
      if (!inclusive) {
        index++;
      }
    }
    return stayInBounds ? Math.min(array.length - 1, index) : index;
  }
}
