/*
 * Contract for turning a whole cursor into a list of mapped objects.
 */
package app.playback;

import android.database.Cursor;

import java.util.List;

public interface CursorMapper
{
    List mapCursor(Cursor cursor);
}
