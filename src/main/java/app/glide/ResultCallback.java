/*
 * One-method callback; isSaved is a boxed Boolean, so null can be passed.
 */
package app.glide;

public interface ResultCallback {
    void onResult(Boolean isSaved);
}
