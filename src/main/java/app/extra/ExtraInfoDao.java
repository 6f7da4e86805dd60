/*
 * Declares the two writes that ExtraInfoCache queues on its executor: insert one ExtraInfo, and
 * delete by number.
 */
package app.extra;

import com.orange.phone.extra.ExtraInfo;

public interface ExtraInfoDao {
    void insert(ExtraInfo extra);
    void deleteByNumber(String number);
}
