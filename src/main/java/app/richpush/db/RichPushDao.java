/*
 * Abstract data-access contract for richpush rows: queries for all, unread, deleted or expired
 * entries, bulk updates, deletes, flag marking and de-duplication are left to a subclass. Only
 * insertion has code here, routing a list through BatchUtils.runBatched into insertAll.
 */
package app.richpush.db;

import app.events.BatchUtils;

import java.util.List;

public abstract class RichPushDao {

    abstract void insertAll(List richPushList);

    public abstract List getAll();

    public abstract List getUnread();

    public abstract List getDeleted();

    public abstract List getExpired();

    public abstract void update(List richPush);

    public abstract void delete(List richPush);

    public abstract void deleteAll();

    public abstract void removeDuplicates();

    public abstract void markRead(List richPush);

    public abstract void markDeleted(List richPush);

    public abstract boolean containsMessage(String messageId);

    public void insertAsync(List list) {
        BatchUtils.runBatched(list, batch -> insertBlocking((List) batch));
    }

    private void insertBlocking(List list) {
        insertAll(list);
    }
}
