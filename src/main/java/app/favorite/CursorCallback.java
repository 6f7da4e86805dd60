/*
 * Receives the MatrixCursor that FavoritesManager.mergeCursors builds.
 */
package app.favorite;

import android.database.MatrixCursor;

public interface CursorCallback
{
    void onCursorReady(MatrixCursor matrixCursor);
}
