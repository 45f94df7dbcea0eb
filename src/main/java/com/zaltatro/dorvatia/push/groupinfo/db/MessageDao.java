/*
 * Stores chat messages per owner account in the fxmsg table of the database that MsgDbHelper
 * opens. It also keeps per-id info strings in a sender table and read positions in a readmark
 * table. Writes go through replace, so a write that conflicts with a stored row's uniqueness
 * constraint replaces that row, and batch writes wrap their replaces in one transaction. Reads
 * build a selection and an argument array in matching order, then pass the cursor to readEntities,
 * which turns rows into MsgEntity objects and closes the cursor. Deletion comes in two forms: the
 * delete methods remove rows, while markDeleted only sets isdelete to 1, which many reads then
 * hide. Most failures are caught and reported as -1, null, false, 0 or an empty list;
 * queryMessages instead lets exceptions propagate.
 */
package com.zaltatro.dorvatia.push.groupinfo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dorvatia.allinone.common.utils.kugou.ErrorLogger;
import com.zaltatro.dorvatia.allinone.watch.msgcenter.entity.MsgEntityBaseForUI;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息表的Dao
 */
public class MessageDao {
	/**
	 * The database is obtained from this helper on every call, so the DAO holds no handle or
	 * cursor between calls.
	 */
	private MsgDbHelper dbHelper;

	public MessageDao(MsgDbHelper dbHelper) {
		this.dbHelper = dbHelper;
	}

	/**
	 * 插入一条消息
	 * 
	 * @param message
	 */
	public long insert(MsgEntityBaseForUI message) {
		// Returns the row id from replace, or -1 when message is null or an exception is thrown;
		// replace also reports a rejected row as -1 on its own.
		if (message == null)
			return -1;

		ContentValues values = toValues(message);

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			return db.replace("fxmsg", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 批量插入消息
	 * 
	 * @param messageList
	 */
	public long insertAll(List<MsgEntityBaseForUI> messageList) {
		// Returns 0 after commit, or -1 for a null or empty list or any exception. All the
		// replaces share one transaction, and an exception skips setTransactionSuccessful, so
		// endTransaction rolls back the whole batch. A row that replace rejects returns -1 without
		// throwing, and that result is not checked, so the remaining rows still commit.
		if (messageList == null || messageList.isEmpty()) {
			return -1;
		}

		// db stays null when getWritableDatabase throws, and the null check in finally then skips
		// endTransaction.
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for (MsgEntityBaseForUI message : messageList) {
				ContentValues values = toValues(message);
				db.replace("fxmsg", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return 0;
	}

	public long insertEntities(List<MsgEntity> messageList) {
		// Same transaction handling as insertAll, but this uses the MsgEntity overload of
		// toValues, which writes no fxChatType, fxMsgType or requestId. Because replace inserts a
		// complete new row, those values are not carried over from a row it replaces.
		if (messageList == null || messageList.isEmpty()) {
			return -1;
		}

		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			for (MsgEntity message : messageList) {
				ContentValues values = toValues(message);
				db.replace("fxmsg", null, values);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (db != null) {
				db.endTransaction();
			}
		}
		return 0;
	}

	/**
	 * 删除标签相关的所有消息
	 * 
	 * @param tag
	 * @param uid
	 */
	public long deleteByTag(String tag, long uid) {
		// A msgid of -1 makes buildExactFilter leave out the msgid clause, so every row of the tag
		// for this owner is removed; when uid > 0 this includes rows whose myuid is null or not
		// positive. Returns the number of rows deleted, or -1.
		Pair<String, String[]> result = buildExactFilter(tag, uid, -1);
		String selection = result.first;
		String[] args = result.second;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int nums = db.delete("fxmsg", selection, args);
			return nums;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 删除单个会话的单条消息
	 * 
	 * @param tag
	 * @param uid
	 * @param msgid
	 */
	public long deleteByTagAndMsgId(String tag, long uid, long msgid) {
		// When msgid is 0 or negative, the msgid clause is dropped and this deletes as deleteByTag
		// does.
		Pair<String, String[]> result = buildExactFilter(tag, uid, msgid);
		String selection = result.first;
		String[] args = result.second;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int nums = db.delete("fxmsg", selection, args);
			return nums;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 根据用户id获取各组别中最新的消息，并以时间降序排序
	 * 
	 * @param myuid
	 * @param filterDelete
	 */
	public List<MsgEntity> getLatestMessages(long myuid, boolean filterDelete) {
		// The result starts as an empty list and stays empty if the query throws, so callers never
		// get null here.
		List<MsgEntity> result = new ArrayList<MsgEntity>();

		StringBuilder selectionSB = new StringBuilder();
		selectionSB.append("SELECT b.* FROM ");
		// 按照用户MyUID对应的消息，然后再按照各组的最大的消息分组，并以时间降序排序
		selectionSB.append("(SELECT ");
		selectionSB.append("tag,addtime");
		selectionSB.append(" FROM fxmsg");
		selectionSB.append(" WHERE myuid = ? ");
		// With filterDelete false, soft-deleted rows can still be a tag's latest row.
		if (filterDelete) {
			selectionSB.append(" AND isdelete <> 1");
		}
		// Rows of the fxspam tag never appear, and msgid > 0 drops rows with a zero or negative
		// id.
		selectionSB.append(" AND tag <> 'fxspam'");
		selectionSB.append(" AND msgid > 0 ");
		selectionSB.append(" AND ");
		// For fxMsgType 12, a row is kept only when its uid differs from myuid; for every other
		// type the CASE yields 1, which counts as true. myuid is written into the SQL as a number
		// here, while it is also bound to the single ? above.
		selectionSB.append(" CASE");
		selectionSB.append(" WHEN fxMsgType = 12");
		selectionSB.append(" THEN uid");
		selectionSB.append(" <> " + myuid);
		selectionSB.append(" ELSE 1 END ");

		selectionSB.append("GROUP BY tag");
		// With a single max() aggregate, SQLite takes the bare addtime from the row that holds the
		// maximum, so each tag left after filtering gives one row carrying its latest addtime.
		selectionSB.append(" HAVING addtime = max(addtime)");
		selectionSB.append(") AS a ");
		// 关联查询，找出正确的消息内容
		selectionSB.append("LEfT JOIN  fxmsg b ON a.tag");
		selectionSB.append("= b.tag");
		selectionSB.append(" AND a.addtime");
		selectionSB.append(" = b.addtime");
		selectionSB.append(" GROUP BY b.tag");
		// When several rows share the latest addtime, the one with the largest msgid is kept.
		// Example: tag A has rows (addtime 9, msgid 4) and (addtime 9, msgid 6), so the subquery
		// gives A/9, both rows join, and msgid 6 is returned.
		selectionSB.append(" HAVING b.msgid = max(msgid)");
		// 以时间降序
		selectionSB.append(" ORDER BY ");
		selectionSB.append("addtime");
		selectionSB.append(" DESC");

		String selection = selectionSB.toString();
		String[] args = new String[] { String.valueOf(myuid) };

		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(selection, args);
			result = readEntities(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * Returns the first row with this msgid for the owner, in any tag; returns null when there is
	 * none or the query fails.
	 */
	public MsgEntity getMessage(long myuid, long msgid) {
		String selection = "msgid = ? AND myuid = ?";
		String[] args = new String[] { String.valueOf(msgid), String.valueOf(myuid) };
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("fxmsg", null, selection, args, null, null, null);
			List<MsgEntity> list = readEntities(cursor);
			if (list == null || list.isEmpty())
				return null;
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 根据指定条件，获取该组别的所有消息
	 * 
	 * @param tag
	 * @param myuid
	 * @param fromMsgId
	 *            起始的消息号
	 * @param limit
	 * @param isDelete
	 */
	public List<MsgEntity> getMessagesByTag(String tag, long myuid, long fromMsgId, int limit, boolean isDelete) {
		// Returns newest-first by msgid and at most limit rows. An exception leaves the list
		// empty.
		List<MsgEntity> result = new ArrayList<MsgEntity>();

		List<String> argList = new ArrayList<String>();
		argList.add(String.valueOf(myuid));
		argList.add(tag);
		String selection = "myuid = ? AND tag = ?";
		// A fromMsgId of 0 or less starts from the newest message; otherwise the bound is
		// inclusive. Example: fromMsgId 100 with limit 20 gives up to 20 rows with msgid ≤ 100,
		// from 100 downward.
		if (fromMsgId > 0) {
			selection = "myuid = ? AND tag = ?" + "AND msgid <= ? ";
			argList.add(String.valueOf(fromMsgId));
		}
		// When isDelete is false, soft-deleted rows are returned as well.
		if (isDelete) {
			selection += " AND isdelete <> 1";
		}
		String[] args = argList.toArray(new String[argList.size()]);
		String orderBy = "msgid DESC ";

		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("fxmsg", null, selection, args, null, null, orderBy,
					String.valueOf(limit));
			result = readEntities(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	// 某段时间的消息记录
	/**
	 * 
	 * @param tag
	 * @param myuid
	 * @param fromTime
	 *            起始时间
	 * @param toTime
	 *            消息最远到达的时间
	 */
	public List<MsgEntity> getMessagesInTimeRange(String tag, long myuid, long fromTime, long toTime) {
		// fromTime is the later bound (exclusive) and toTime the earlier bound (inclusive).
		// Deleted rows are hidden, rows come newest first, and there is no limit.
		List<MsgEntity> result = new ArrayList<MsgEntity>();

		List<String> argList = new ArrayList<String>();
		argList.add(String.valueOf(myuid));
		argList.add(tag);
		argList.add(String.valueOf(fromTime));
		argList.add(String.valueOf(toTime));
		// Example: fromTime 2000 and toTime 1000 select rows with 1000 ≤ addtime < 2000.
		String selection = "myuid = ? AND tag = ? AND addtime < ? AND addtime >= ? AND isdelete <> 1";
		String[] args = argList.toArray(new String[argList.size()]);
		String orderBy = "addtime DESC ";

		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("fxmsg", null, selection, args, null, null, orderBy);
			result = readEntities(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * lastMsgId is the inclusive upper bound and firstMsgId the exclusive lower bound. Example: 50
	 * and 40 count non-deleted rows with msgid 41 to 50, so at most 10. The count comes from
	 * fetching the matching rows and reading getCount; it is 0 on error.
	 */
	public int countMessages(String tag, long myuid, long lastMsgId, long firstMsgId) {
		List<MsgEntity> result = new ArrayList<MsgEntity>();

		List<String> argList = new ArrayList<String>();
		argList.add(String.valueOf(myuid));
		argList.add(tag);
		argList.add(String.valueOf(lastMsgId));
		argList.add(String.valueOf(firstMsgId));
		String selection = "myuid = ? AND tag = ? AND msgid <= ? AND msgid > ? AND isdelete <> 1";
		String[] args = argList.toArray(new String[argList.size()]);

		Cursor cursor = null;
		int nums = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("fxmsg", null, selection, args, null, null, null);
			if (cursor != null)
				nums = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return nums;
	}

	/**
	 * 删除该组别中消息号不大于msgid的所有消息
	 * 
	 * @param tag
	 * @param uid
	 * @param msgid
	 */
	public long deleteByTagUpToMsgId(String tag, long uid, long msgid) {
		// buildTagFilter drops the msgid clause when msgid is 0 or less, which deletes every
		// message of the tag for the owner.
		Pair<String, String[]> result = buildTagFilter(tag, uid, msgid);
		String selection = result.first;
		String[] args = result.second;
		// Returns the number of rows deleted, or -1 when an exception is thrown.
		int nums = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			nums = db.delete("fxmsg", selection, args);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return nums;
	}

	/**
	 * Returns up to limit non-deleted rows with addtime strictly before fromTime, newest first.
	 * Passing the smallest addtime of one result fetches the next older batch, but other rows
	 * sharing that exact addtime are not returned again.
	 */
	public List<MsgEntity> getMessagesBefore(String tag, long myuid, long fromTime, int limit) {
		List<MsgEntity> result = new ArrayList<MsgEntity>();

		List<String> argList = new ArrayList<String>();
		argList.add(String.valueOf(myuid));
		argList.add(tag);
		argList.add(String.valueOf(fromTime));
		String selection = "myuid = ? AND tag = ? AND addtime < ? AND isdelete <> 1";
		String[] args = argList.toArray(new String[argList.size()]);
		String orderBy = "addtime DESC ";

		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("fxmsg", null, selection, args, null, null, orderBy, String.valueOf(limit));
			result = readEntities(cursor);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * This is the only synchronized method, and it locks on this DAO instance. The minimum counts
	 * soft-deleted rows and rows with msgid 0 as well.
	 */
	public synchronized long getMinMsgId(String tag, long uid) {
		String selection = "tag = ? AND myuid = ?";
		String[] arg = new String[] { tag, String.valueOf(uid) };
		String[] columns = { "Min(msgid) as minid" };
		Cursor cursor = null;
		long msgid = -1;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// An aggregate with no GROUP BY yields one row even when nothing matches, so the -1
			// default survives only when the query throws.
			cursor = db.query("fxmsg", columns, selection, arg, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					msgid = cursor.getLong(0);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgid;
	}

	/**
	 * Same steps as getMinMsgId with Max, but not synchronized; deleted rows count here too.
	 */
	public long getMaxMsgId(String tag, long uid) {
		String selection = "tag = ? AND myuid = ?";
		String[] arg = new String[] { tag, String.valueOf(uid) };
		String[] columns = { "Max(msgid) as maxid" };
		Cursor cursor = null;
		long msgid = -1;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("fxmsg", columns, selection, arg, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					msgid = cursor.getLong(0);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgid;
	}

	/**
	 * 获取指定组别中最新的一条消息
	 * 
	 * @param tag
	 * @param myuid
	 * @param filterDelete
	 */
	public MsgEntity getLatestMessageByTag(String tag, long myuid, boolean filterDelete) {
		// Unlike getLatestMessages, the fxspam tag is not excluded, and the subquery still scans
		// every tag of the owner; the requested tag is applied only in the join.
		StringBuilder selectionSB = new StringBuilder();
		selectionSB.append("SELECT b.* FROM ");
		selectionSB.append("(SELECT ");
		selectionSB.append("tag,addtime");
		selectionSB.append(" FROM fxmsg");
		selectionSB.append(" WHERE myuid = ? ");
		if (filterDelete) {
			selectionSB.append(" AND isdelete <> 1");
		}
		selectionSB.append(" AND msgid > 0 ");
		selectionSB.append(" AND ");
		selectionSB.append(" CASE");
		selectionSB.append(" WHEN fxMsgType = 12");
		selectionSB.append(" THEN uid");
		selectionSB.append(" <> " + myuid);
		selectionSB.append(" ELSE 1 END ");

		selectionSB.append("GROUP BY tag");
		selectionSB.append(" HAVING addtime = max(addtime)");
		selectionSB.append(") AS a ");
		// 关联查询，只取指定组别的消息
		selectionSB.append("LEfT JOIN  fxmsg b ON a.tag");
		selectionSB.append("= b.tag");
		selectionSB.append(" AND a.addtime");
		selectionSB.append(" = b.addtime");
		// Because this condition sits in the LEFT JOIN, other subquery tags join to no b row.
		// Their b.msgid is null, so the HAVING comparison is not true and those groups drop out,
		// leaving at most the requested tag.
		selectionSB.append(" AND b.tag = ? ");
		selectionSB.append(" GROUP BY b.tag");
		selectionSB.append(" HAVING b.msgid = max(msgid)");
		selectionSB.append(" ORDER BY ");
		selectionSB.append("addtime");
		selectionSB.append(" DESC");

		String selection = selectionSB.toString();
		// The order of the values follows the two placeholders: myuid in the subquery first, then
		// the tag in the join.
		String[] args = new String[] { String.valueOf(myuid), String.valueOf(tag) };

		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.rawQuery(selection, args);
			List<MsgEntity> list = readEntities(cursor);
			if (list == null || list.isEmpty())
				return null;
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns the first row of the owner with this requestId, or null. Rows written through
	 * insertEntities carry no requestId from that write.
	 */
	public MsgEntity findByRequestId(String requestId, long myuid) {
		String selection = "requestId = ? AND myuid = ?";
		String[] args = new String[] { requestId, String.valueOf(myuid) };
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			cursor = db.query("fxmsg", null, selection, args, null, null, null);
			List<MsgEntity> list = readEntities(cursor);
			if (list == null || list.isEmpty())
				return null;
			return list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * 查询容器消息，已删除的消息总是被过滤
	 */
	public List<MsgEntity> queryMessages(String tag, long uid, long fromMsgId, int limit, boolean filterDelete,
			boolean filterSecretMsg, boolean includeZeroMsg) {
		// Returns null for an empty tag, unlike the list readers, which return an empty list.
		if (TextUtils.isEmpty(tag)) {
			return null;
		}

		List<MsgEntity> result = null;

		// There is no catch here: an exception from getReadableDatabase, the query or the
		// transaction reaches the caller. When one is thrown inside the try, endTransaction still
		// runs without setTransactionSuccessful.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.beginTransaction();
		try {
		List<String> argList = new ArrayList<String>();
		argList.add(tag);
		argList.add(String.valueOf(uid));
		String selection = "tag = ? AND (myuid = ?)";
		// Here fromMsgId is exclusive, whereas getMessagesByTag includes it.
		if (fromMsgId > 0) {
			selection += " AND msgid < ? ";
			argList.add(String.valueOf(fromMsgId));
		}
		// Soft-deleted rows and rows of type 4 are always left out.
		selection += " AND isdelete <> 1";
		selection += " AND type <> 4";
		if (!includeZeroMsg) {
			selection += " AND msgid > 0";
		}
		if (filterSecretMsg) {
			// Keeps only rows whose lowest showType bit is clear.
			selection += " AND showType & 1 = 0";
		}
		String[] args = argList.toArray(new String[argList.size()]);

		// No close follows because readEntities closes the cursor itself.
		Cursor cursor = db.query("fxmsg", null, selection, args, null, null, "msgid DESC ", String.valueOf(limit));
		result = readEntities(cursor);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Same as getMaxMsgId, but reads through getReadableDatabase.
	 */
	public long getMaxMsgIdReadOnly(String tag, long uid) {
		String selection = "tag = ? AND myuid = ?";
		String[] arg = new String[] { tag, String.valueOf(uid) };
		String[] columns = { "Max(msgid) as maxid" };
		Cursor cursor = null;
		long msgid = -1;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("fxmsg", columns, selection, arg, null, null, null, null);
			if (cursor != null) {
				cursor.moveToFirst();
				if (!cursor.isAfterLast()) {
					msgid = cursor.getLong(0);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgid;
	}

	public long getSendState(String tag, long uid, long msgId) {
		// A msgId of 0 returns -1 without querying. A missing row or an exception also gives -1.
		if (msgId == 0) {
			return -1;
		}
		String selection = "msgid = ? AND myuid = ? AND tag = ?";
		String[] args = new String[] { String.valueOf(msgId), String.valueOf(uid), String.valueOf(tag) };

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query("fxmsg", null, selection, args, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						// If sendstate is absent, getColumnIndex returns -1 and getInt then
						// throws; the inner catch logs it and -1 is returned.
						return cursor.getInt(cursor.getColumnIndex("sendstate"));
					}
				} catch (Exception e) {
					ErrorLogger.logException(e);
				} finally {
					cursor.close();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return -1;
	}

	/**
	 * Changes only the message column of the matching row. Returns true when at least one row
	 * changed.
	 */
	public boolean updateMessageText(long uid, String tag, long msgid, String message) {
		boolean isSuccess = false;
		try {
			ContentValues values = new ContentValues();
			values.put("message", message);
			String where = "myuid = ? AND tag = ? AND msgid = ?";
			String[] whereArgs = new String[] { String.valueOf(uid), tag, String.valueOf(msgid) };
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			int updateNum = db.update("fxmsg", values, where, whereArgs);
			isSuccess = updateNum > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isSuccess;
	}

	/**
	 * Moves every row of the owner, in all tags, from oldState to newState. Returns false when
	 * none had oldState.
	 */
	public boolean updateSendState(long uid, int oldState, int newState) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("sendstate", newState);
			int rowNum = db.update("fxmsg", values, "myuid = ? AND sendstate = ?",
					new String[] { String.valueOf(uid), String.valueOf(oldState) });
			isSuccess = rowNum > 0;
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return isSuccess;
	}

	/**
	 * The match uses owner and msgid only, so a row with this msgid in any tag is moved to the new
	 * tag.
	 */
	public boolean updateTag(long uid, long msgId, String tag) {
		boolean isSuccess = false;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("tag", tag);
			int rowNum = db.update("fxmsg", values, "myuid = ? AND msgid = ?",
					new String[] { String.valueOf(uid), String.valueOf(msgId) });
			isSuccess = rowNum > 0;
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return isSuccess;
	}

	public boolean markLast(long uid, String sessionId, long msgId) {
		// Rejects an empty session id or a non-positive msgId without writing.
		if (TextUtils.isEmpty(sessionId) || msgId <= 0) {
			return false;
		}

		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			// SQLite stores the boolean as 1.
			values.put("islast", true);
			int rowNum = db.update("fxmsg", values, "myuid = ? AND tag = ? AND msgid = ?",
					new String[] { String.valueOf(uid), sessionId, String.valueOf(msgId) });
			return rowNum > 0;
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return false;
	}

	public boolean markDeleted(long uid, String sessionId, long msgId) {
		// Soft delete: rows stay in the table with isdelete set to 1, which the readers filtering
		// on isdelete <> 1 then skip.
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("isdelete", 1);
			int rowNum = 0;
			// A msgId of 0 marks the whole session. Rows that are already deleted are excluded, so
			// a repeated call returns false. A negative msgId goes to the single-message branch.
			if (msgId == 0) {
				rowNum = db.update("fxmsg", values, "myuid = ? AND tag = ? AND isdelete <> 1",
						new String[] { String.valueOf(uid), sessionId });
			} else {
				// 标记该消息于该组别是已删除
				rowNum = db.update("fxmsg", values, "myuid = ? AND tag = ? AND msgid = ? AND isdelete <> 1",
						new String[] { String.valueOf(uid), sessionId, String.valueOf(msgId) });
			}

			return rowNum > 0;
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return false;
	}

	/** The stored JSON of the sender with the kugou id, or null when there is none. */
	public String getSender(long kugouId) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.query("sender", new String[] { "info" }, "kugouId = ?",
					new String[] { String.valueOf(kugouId) }, null, null, null);
			// Only the first matching row is read. An exception also returns null.
			if (cursor.moveToFirst()) {
				return cursor.getString(0);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/** Stores the sender's JSON in place of the one of the kugou id; the row id (the kugou id), -1 on failure. */
	public long saveSender(long kugouId, String info) {
		try {
			ContentValues values = new ContentValues();
			values.put("kugouId", kugouId);
			values.put("info", info);
			// Any exception here is logged and returns -1.
			return dbHelper.getWritableDatabase().replace("sender", null, values);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return -1;
	}

	/** The newest message id of the tag the owner has read, 0 when none is kept. */
	public long getReadMark(long uid, String tag) {
		Cursor cursor = null;
		try {
			cursor = dbHelper.getReadableDatabase().query("readmark", new String[] { "msgid" }, "myuid = ? AND tag = ?",
					new String[] { String.valueOf(uid), tag }, null, null, null);
			// A query failure also returns 0, so a failed read looks the same as having no mark.
			if (cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/** Keeps msgId as the newest message of the tag the owner has read; the row id, -1 on failure. */
	public long saveReadMark(long uid, String tag, long msgId) {
		try {
			ContentValues values = new ContentValues();
			values.put("myuid", uid);
			values.put("tag", tag);
			values.put("msgid", msgId);
			// Any exception here is logged and returns -1.
			return dbHelper.getWritableDatabase().replace("readmark", null, values);
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return -1;
	}

	/**
	 * 构造条件，消息范围小于等于
	 * 
	 * @param tag
	 * @param uid
	 * @param maxMsgId
	 */
	private static Pair<String, String[]> buildTagFilter(String tag, long uid, long maxMsgId) {
		// Clauses are joined with " and " in the order tag, owner, msgid, and each one appends its
		// argument, so placeholders and args stay aligned. Example: tag "t", uid 7, maxMsgId 5
		// gives args ["t", "7", "5"] with an inclusive msgid ≤ bound.
		List<String> argList = new ArrayList<String>();
		String selection = "";
		if (!TextUtils.isEmpty(tag)) {
			if (!TextUtils.isEmpty(selection)) {
				selection += " and ";
			}
			selection += "tag = ? ";
			argList.add(tag);
		}
		// A negative uid adds no owner clause. A uid of 0 matches myuid = 0 exactly. A positive
		// uid also matches rows whose myuid is null or not positive.
		if (uid >= 0) {
			if (!TextUtils.isEmpty(selection)) {
				selection += " and ";
			}
			if (uid > 0) {
				selection += "(myuid = ? OR myuid IS NULL OR myuid <= 0) ";
			} else {
				selection += "myuid = ?";
			}
			argList.add(String.valueOf(uid));
		}
		// A maxMsgId of 0 or less adds no msgid clause, and an empty tag adds no tag clause. With
		// all three skipped, the selection comes back empty.
		if (maxMsgId > 0) {
			if (!TextUtils.isEmpty(selection)) {
				selection += " and ";
			}
			selection += "msgid <= ? ";
			argList.add(String.valueOf(maxMsgId));
		}
		String[] args = argList.toArray(new String[argList.size()]);
		return new Pair<String, String[]>(selection, args);
	}

	/**
	 * 构造条件，消息号等于指定的消息号
	 * 
	 * @param tag
	 * @param uid
	 * @param msgid
	 */
	private static Pair<String, String[]> buildExactFilter(String tag, long uid, long msgid) {
		// Builds the same clauses as buildTagFilter, except that msgid is matched with equality.
		// Example: tag "t", uid 0, msgid 9 gives "tag = ?  and myuid = ? and msgid = ? " with args
		// ["t", "0", "9"].
		List<String> argList = new ArrayList<String>();
		String selection = "";
		if (!TextUtils.isEmpty(tag)) {
			if (!TextUtils.isEmpty(selection)) {
				selection += " and ";
			}
			selection += "tag = ? ";
			argList.add(tag);
		}
		if (uid >= 0) {
			if (!TextUtils.isEmpty(selection)) {
				selection += " and ";
			}
			if (uid > 0) {
				selection += "(myuid = ? OR myuid IS NULL OR myuid <= 0) ";
			} else {
				selection += "myuid = ?";
			}
			argList.add(String.valueOf(uid));
		}
		if (msgid > 0) {
			if (!TextUtils.isEmpty(selection)) {
				selection += " and ";
			}
			selection += "msgid = ? ";
			argList.add(String.valueOf(msgid));
		}
		String[] args = argList.toArray(new String[argList.size()]);
		return new Pair<String, String[]>(selection, args);
	}

	/**
	 * Returns an empty list for a null or empty cursor.
	 */
	private static List<MsgEntity> readEntities(Cursor cursor) {
		List<MsgEntity> list = new ArrayList<MsgEntity>();
		try {
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					MsgEntity msg = new MsgEntity();
					// Only these nine columns are copied. Fields such as type, showType, fxMsgType
					// or requestId are not read back, and getColumnIndexOrThrow throws if a listed
					// column is missing.
					msg.uid = cursor.getLong(cursor.getColumnIndexOrThrow("uid"));
					msg.tag = cursor.getString(cursor.getColumnIndexOrThrow("tag"));
					msg.msgid = cursor.getLong(cursor.getColumnIndexOrThrow("msgid"));
					msg.message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
					msg.addtime = cursor.getLong(cursor.getColumnIndexOrThrow("addtime"));
					msg.myuid = cursor.getLong(cursor.getColumnIndexOrThrow("myuid"));
					msg.sendState = cursor.getInt(cursor.getColumnIndexOrThrow("sendstate"));
					// Any non-zero isdelete value counts as deleted.
					int intDel = cursor.getInt(cursor.getColumnIndexOrThrow("isdelete"));
					msg.isDelete = intDel != 0;

					msg.msgtype = cursor.getInt(cursor.getColumnIndexOrThrow("msgtype"));
					// This is called after every copied field is set, so it sees the row's values.
					msg.initFromMessage();
					list.add(msg);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// An exception partway through ends the loop, and the rows read so far are returned.
			e.printStackTrace();
		} finally {
			// The cursor is closed here, so callers get it back already closed.
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * Maps 16 fields to columns, including fxChatType, fxMsgType and requestId; booleans are
	 * stored as 1 or 0.
	 */
	private static ContentValues toValues(MsgEntityBaseForUI message) {
		ContentValues values = new ContentValues();
		values.put("uid", message.uid);
		values.put("tag", message.tag);
		values.put("msgid", message.msgid);
		values.put("message", message.message);
		values.put("addtime", message.addtime);
		values.put("myuid", message.myuid);
		values.put("islast", message.isLast);
		values.put("type", message.type);
		values.put("sendstate", message.sendState);
		values.put("isdelete", message.isDelete);
		values.put("isMsgDone", message.isMsgDone);
		values.put("showType", message.showType);
		values.put("msgtype", message.msgtype);
		values.put("fxChatType", message.fxChatType);
		values.put("fxMsgType", message.fxMsgType);
		values.put("requestId", message.requestId);
		return values;
	}

	/**
	 * Maps 13 columns and leaves out fxChatType, fxMsgType and requestId, which the other overload
	 * writes.
	 */
	private static ContentValues toValues(MsgEntity message) {
		ContentValues values = new ContentValues();
		values.put("uid", message.uid);
		values.put("tag", message.tag);
		values.put("msgid", message.msgid);
		values.put("message", message.message);
		values.put("addtime", message.addtime);
		values.put("myuid", message.myuid);
		values.put("islast", message.isLast);
		values.put("type", message.type);
		values.put("sendstate", message.sendState);
		values.put("isdelete", message.isDelete);
		values.put("isMsgDone", message.isMsgDone);
		values.put("showType", message.showType);
		values.put("msgtype", message.msgtype);
		return values;
	}
}
