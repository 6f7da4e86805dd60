/*
 * Single outcome of a picture load: true once loaded, false when given up.
 */
package app.picture;

public interface LoadResultCallback {
    void onResult(boolean loaded);
}
