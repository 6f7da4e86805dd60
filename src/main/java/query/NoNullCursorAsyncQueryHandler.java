package query;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

/**
 * A query handler whose queries always answer with a cursor: a query that the provider answers
 * with null gets an empty cursor with the columns that it asked for.
 */
public abstract class NoNullCursorAsyncQueryHandler extends AsyncQueryHandler {

    /** The worker of this handler, open to subclasses in other packages. */
    public class WorkerHandler extends AsyncQueryHandler.WorkerHandler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }
    }

    private static final class ProjectionCookie {
        final Object cookie;
        final String[] projection;

        ProjectionCookie(Object cookie, String[] projection) {
            this.cookie = cookie;
            this.projection = projection;
        }
    }

    protected NoNullCursorAsyncQueryHandler(ContentResolver resolver) {
        super(resolver);
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri, String[] projection, String selection,
                           String[] selectionArgs, String orderBy) {
        super.startQuery(token, new ProjectionCookie(cookie, projection), uri, projection, selection,
                selectionArgs, orderBy);
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        ProjectionCookie projectionCookie = (ProjectionCookie) cookie;
        if (cursor == null) {
            cursor = new MatrixCursor(projectionCookie.projection == null ? new String[0] : projectionCookie.projection);
        }
        onNotNullableQueryComplete(token, projectionCookie.cookie, cursor);
    }

    protected abstract void onNotNullableQueryComplete(int token, Object cookie, Cursor cursor);
}
