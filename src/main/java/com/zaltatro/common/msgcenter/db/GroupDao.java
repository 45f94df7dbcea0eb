/*
 * Reads and writes group rows (id, name, url) in the kuqun_info table of the message-center
 * database. Lookups turn a set of ids into a parameterized IN clause and map each cursor row to a
 * GroupEntity, and getGroup runs that path for one id. Saves turn each entity into ContentValues
 * and insert them all inside one transaction.
 */
package com.zaltatro.common.msgcenter.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.zaltatro.common.msgcenter.entity.GroupEntity;
import com.zaltatro.common.utils.KgLog;
import com.zaltatro.dorvatia.allinone.AppRuntime;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GroupDao {

    /**
     * Returns null for ids of zero or below, for an id with no row and for any exception, which is
     * printed rather than passed on; otherwise the first row of the one-id query.
     */
    public static GroupEntity getGroup(int groupId) {
        if (groupId <= 0) {
            return null;
        }

        Set<Integer> groupIds = new HashSet<Integer>();
        groupIds.add(groupId);

        try {

            List<GroupEntity> groups = queryGroups(groupIds);
            if (groups != null && groups.size() > 0) {
                return groups.get(0);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    public static List<GroupEntity> queryGroups(Set<Integer> groupIds) {
        // Null or empty input yields null, not an empty list, so callers must check for both.
        if (groupIds == null || groupIds.size() == 0) {
            return null;
        }

        // Ids go in as bind arguments: the set {3, 7} gives the selection "groupid in (?,?)" with
        // the arguments "3" and "7", in the set's iteration order.
        Pair<String, List<String>> pair = buildInClause(groupIds);
        String idsLi = pair.first;
        List<String> idValues = pair.second;

        String selectClause = "groupid in " + "(" + idsLi + ")";
        SQLiteDatabase db = MsgCenterDbHelper.getInstance(AppRuntime.getContext()).getReadableDatabase();

        Cursor cursor = db.query("kuqun_info", null, selectClause,
                idValues.toArray(new String[0]), null, null, null);
        return readGroups(cursor);
    }

    private static List<GroupEntity> readGroups(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        List<GroupEntity> result = new ArrayList<GroupEntity>();

        try {
            // On an empty cursor moveToFirst leaves it past the last row, so the list comes back
            // empty. A missing column or other read error stops the loop and returns the rows read
            // so far, and the cursor is closed in every case.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                GroupEntity item = new GroupEntity();
                item.groupId = cursor.getInt(cursor.getColumnIndexOrThrow("groupid"));
                item.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                item.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));

                result.add(item);
                cursor.moveToNext();
            }
        } catch (Exception e) {
            KgLog.ignoreThrowable(e);
        } finally {
            cursor.close();
        }

        return result;
    }


    // Builds "?,?,..." placeholders together with the matching bind values.
    private static Pair<String, List<String>> buildInClause(Set<Integer> ids) {
        List<String> idValues = new ArrayList<String>();

        String idsLi = "";
        for (Integer id : ids) {
            if (idsLi.length() != 0) {
                idsLi += ",";
            }

            idsLi += "?";
            idValues.add(String.valueOf(id));

        }

        return new Pair<String, List<String>>(idsLi, idValues);
    }

    public static boolean saveGroup(GroupEntity info) {
        if (info == null) {
            return false;
        }
        List<GroupEntity> infos = new ArrayList<GroupEntity>(1);
        infos.add(info);
        try {
            return saveGroups(infos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public static boolean saveGroups(List<GroupEntity> infos) {
        // Null or empty input returns false without touching the database, and null entries are
        // skipped when the rows are built.
        if (infos == null || infos.size() == 0) {
            return false;
        }

        List<ContentValues> contents = new ArrayList<ContentValues>();
        for (GroupEntity item : infos) {

            ContentValues cv = toContentValues(item);
            if (cv != null) {
                contents.add(cv);
            }
        }

        SQLiteDatabase db = MsgCenterDbHelper.getInstance(AppRuntime.getContext()).getWritableDatabase();
        // All inserts share one transaction, so an exception rolls them all back.
        // SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing, so true
        // means the transaction committed, not that every row was written.
        db.beginTransaction();
        try {
            for (ContentValues cv : contents) {
                db.insert("kuqun_info", null, cv);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }

        return true;
    }

    private static ContentValues toContentValues(GroupEntity item) {
        if (item == null) {
            return null;
        }

        ContentValues cv = new ContentValues();

        cv.put("groupid", item.groupId);
        cv.put("name", item.name);
        cv.put("url", item.url);
        return cv;
    }
}
