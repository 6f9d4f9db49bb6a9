/*
 * Defines one save operation that reports its outcome through a ResultCallback.
 */
package app.save;

import app.glide.ResultCallback;

public abstract class FileSaver {
    public abstract void save(String resource, String suffix, ResultCallback callback);
}
