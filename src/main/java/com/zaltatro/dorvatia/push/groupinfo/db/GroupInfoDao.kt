/*
 * Stores group records in the "groupinfo" SQLite table, one row per groupId, through a nullable
 * MsgDbHelper. Reads query by groupId and map rows to either a summary GroupInfoEntity (six
 * columns) or a full GroupDetailEntity (fifteen columns). Writes first query whether the groupId
 * exists, then either update in place or insert through replace. Partial field updates go through
 * a whitelist of column names. Exceptions are printed and swallowed, so callers only ever see
 * null, false or nothing. When dbHelper is null, reads return null, single-row writes do nothing
 * and updates or list saves return false.
 */
package com.zaltatro.dorvatia.push.groupinfo.db

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import com.zaltatro.dorvatia.groupchat.entity.GroupInfoEntity
import com.zaltatro.dorvatia.groupchat.setting.entity.GroupDetailEntity

/**
 * des: 粉群信息数据库操作类
 */
class GroupInfoDao(private var dbHelper: MsgDbHelper?) {

    /**
     * 获取群信简略息
     */
    fun queryGroupInfo(groupId: Long): GroupInfoEntity? {
        val selection = "groupId = ?"
        val selectionArgs = arrayOf(groupId.toString())
        var result: GroupInfoEntity? = null

        var cursor: Cursor? = null
        try {
            // A null helper leaves db and cursor null, and the mapper then yields an empty list,
            // so the result is null rather than an exception.
            val db: SQLiteDatabase? = dbHelper?.readableDatabase
            cursor = db?.query("groupinfo", null, selection, selectionArgs, null, null, null)
            // The mapper closes the cursor itself; the finally close also covers a failure before
            // mapping starts.
            val groupInfoList = cursorToGroupInfoList(cursor)
            // Only the first matching row is used, and no match returns null.
            result = if (groupInfoList.isNullOrEmpty()) {
                null
            } else {
                groupInfoList[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }

    /**
     *获取群信息详情
     */
    fun queryGroupDetail(groupId: Long): GroupDetailEntity? {
        val selection = "groupId = ?"
        val selectionArgs = arrayOf(groupId.toString())
        var result: GroupDetailEntity? = null

        var cursor: Cursor? = null
        try {
            val db: SQLiteDatabase? = dbHelper?.readableDatabase
            cursor = db?.query("groupinfo", null, selection, selectionArgs, null, null, null)
            // The same lookup as queryGroupInfo, but mapped to all detail columns instead of the
            // summary subset.
            val groupInfoList = cursorToGroupDetailList(cursor)
            result = if (groupInfoList.isNullOrEmpty()) {
                null
            } else {
                groupInfoList[0]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            cursor?.close()
        }
        return result
    }

    //将分群信息详情持久化到数据库
    fun saveGroupDetail(data: GroupDetailEntity?) {
        // An empty ContentValues means data was null, so a null entity writes nothing. This also
        // stops the groupId argument below from becoming the string "null".
        val groupInfoValues = buildGroupDetailValues(data)
        if (groupInfoValues.size() > 0) {
            try {
                val db = dbHelper?.writableDatabase
                //校验后，插入或者更新
                val selection = "groupId = ?"
                val selectionArgs = arrayOf(data?.groupId.toString())
                val cursor = db?.query("groupinfo", null, selection, selectionArgs, null, null, null)
                // use closes the existence-check cursor right after counting. A null cursor
                // compares as not true, so it counts as "not existing".
                val exists = cursor?.use { it.count > 0 } == true
                // An existing row is overwritten with all fifteen detail columns. There is no
                // transaction or return value, so a failed write is only printed.
                if (exists) {
                    //已经存在，更新
                    db?.update("groupinfo", groupInfoValues, selection, selectionArgs)
                } else {
                    //不存在，插入
                    db?.replace("groupinfo", null, groupInfoValues)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 保存分群信息（群信息使用基本的群信息，无需详细数据）
     * @param data  分群信息
     */
    fun saveGroupInfoList(data: List<GroupInfoEntity>?): Boolean {
        // A null or empty list returns false without opening the database.
        if (data.isNullOrEmpty()) {
            return false
        }
        var operateResult = false

        var db: SQLiteDatabase? = null
        try {
            db = dbHelper?.writableDatabase
            // The whole batch runs in one transaction. setTransactionSuccessful is reached only if
            // every item succeeds, so one exception rolls back all items and the method returns
            // false.
            db?.beginTransaction()
            for (groupModel in data) {
                //根据是否存在 更新或者插入
                val selection = "groupId = ?"
                val selectionArgs = arrayOf(groupModel.groupId.toString())
                val cursor = db?.query("groupinfo", null, selection, selectionArgs, null, null, null)
                val exists = cursor?.use { it.count > 0 } == true
                // Existing rows get only the six summary columns, so columns such as role or
                // fansLevel already stored are kept. New rows are converted to a detail entity
                // first, so they are written with the full detail column set.
                val insertOrUpdateResult: Boolean = if (exists) {
                    //已经存在，更新
                    val contentValues = buildGroupInfoValues(groupModel)
                    val number = db?.update("groupinfo", contentValues, selection, selectionArgs)
                    // update returns the number of rows changed. If db is null, the !! throws, and
                    // the catch turns that into false.
                    number!! > 0
                } else {
                    //不存在，插入
                    val groupDetailEntity = groupModel.transToGroupDetail()
                    val contentValues = buildGroupDetailValues(groupDetailEntity)
                    val id = db?.replace("groupinfo", null, contentValues)
                    // replace returns the new row id, or -1 on error, so only a positive id counts
                    // as success.
                    id!! > 0L
                }
                // The result is true if any single item affected a row. For example, three items
                // with outcomes false, true, false give true.
                operateResult = insertOrUpdateResult || operateResult
            }
            db?.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            operateResult = false
        } finally {
            try {
                db?.endTransaction()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return operateResult
    }

    /**
     * 更新群信息详情的字段
     * @param key 需要更新的字段
     * @param groupDetail 更新的群信息
     * @return true 更新成功 false 更新失败
     */
    fun updateGroupDetailField(key: String, groupDetail: GroupDetailEntity): Boolean {
        // Only the eight listed column names are accepted. An empty or unknown key leaves values
        // empty and returns false without touching the database.
        if (TextUtils.isEmpty(key)) {
            return false
        }
        val values = ContentValues()
        when (key) {
            //是否申请加入
            "needApprove" -> {
                values.put("needApprove", groupDetail.needApprove)
            }
            "groupName" -> {
                values.put("groupName", groupDetail.groupName)
            }
            "status" -> {
                values.put("status", groupDetail.status)
            }
            "fansLevel" -> {
                values.put("fansLevel", groupDetail.fansLevel)
            }
            "followCondition" -> {
                values.put("followCondition", groupDetail.followCondition)
            }
            "dynamicPublish" -> {
                values.put("dynamicPublish", groupDetail.dynamicPublish)
            }
            "liveNotice" -> {
                values.put("liveNotice", groupDetail.liveNotice)
            }
            "msgNotNotice" -> {
                values.put("msgNotNotice", groupDetail.msgNotNotice)
            }
        }
        return if (values.size() > 0) {
            updateGroupInfo(groupDetail.groupId, values)
        } else {
            false
        }
    }

    //更新群信息 groupId群id contentValues群属性
    private fun updateGroupInfo(groupId: Long, values: ContentValues?): Boolean {
        // Updates only; if no row has this groupId the count is 0 and false is returned, and
        // nothing is inserted.
        if (values == null || values.size() <= 0) {
            return false
        }
        try {
            val writableDatabase = dbHelper?.writableDatabase
            val selection = "groupId = ?"
            val selectionArgs = arrayOf(groupId.toString())
            //更新
            val count = writableDatabase?.update("groupinfo", values, selection, selectionArgs)
            // A null count means there was no database (null helper), which is treated as failure.
            if (count != null) {
                return count > 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * @param groupInfo 群信息
     * @return ContentValues
     */
    private fun buildGroupInfoValues(groupInfo: GroupInfoEntity?): ContentValues {
        // also is inline, so the return inside the lambda returns from buildGroupInfoValues
        // itself, giving an empty ContentValues for a null entity.
        return ContentValues().also { values: ContentValues ->
            if (groupInfo == null) {
                return values
            }
            values.put("groupId", groupInfo.groupId)
            values.put("groupName", groupInfo.groupName)
            values.put("groupLogo", groupInfo.groupLogo)
            values.put("status", groupInfo.status)
            values.put("msgNotNotice", groupInfo.msgNotNotice)
            values.put("kugouId", groupInfo.kugouId)
        }
    }


    private fun cursorToGroupInfoList(cursor: Cursor?): List<GroupInfoEntity> {
        val result: MutableList<GroupInfoEntity> = ArrayList()
        if (cursor != null) {
            try {
                // On an empty cursor moveToFirst fails and isAfterLast is already true, so the
                // loop is skipped and the list is empty.
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val groupInfoModel = GroupInfoEntity()
                    // getColumnIndexOrThrow throws if a column is missing. The catch then keeps
                    // the rows mapped so far and returns a partial list.
                    groupInfoModel.groupId = cursor.getLong(cursor.getColumnIndexOrThrow("groupId"))
                    groupInfoModel.groupName = cursor.getString(cursor.getColumnIndexOrThrow("groupName"))
                    groupInfoModel.groupLogo = cursor.getString(cursor.getColumnIndexOrThrow("groupLogo"))
                    groupInfoModel.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                    groupInfoModel.msgNotNotice = cursor.getInt(cursor.getColumnIndexOrThrow("msgNotNotice"))
                    groupInfoModel.kugouId = cursor.getLong(cursor.getColumnIndexOrThrow("kugouId"))
                    result.add(groupInfoModel)
                    cursor.moveToNext()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The cursor is closed here, so callers must not read from it after mapping.
                cursor.close()
            }
        }
        return result
    }

    /**
     * @param groupInfo 详细的群信息实体
     * @return ContentValues
     */
    private fun buildGroupDetailValues(groupInfo: GroupDetailEntity?): ContentValues {
        // Null input yields an empty ContentValues through the same non-local return.
        // saveGroupDetail relies on that empty result to skip the write.
        return ContentValues().also { values: ContentValues ->
            if (groupInfo == null) {
                return values
            }
            // Covers all fifteen detail columns, including groupId. Through replace, this fully
            // defines a newly inserted row.
            values.put("groupId", groupInfo.groupId)
            values.put("groupName", groupInfo.groupName)
            values.put("groupLogo", groupInfo.groupLogo)
            values.put("groupMemberSize", groupInfo.groupMemberSize)
            values.put("liveNotice", groupInfo.liveNotice)
            values.put("dynamicPublish", groupInfo.dynamicPublish)
            values.put("needApprove", groupInfo.needApprove)
            values.put("followCondition", groupInfo.followCondition)
            values.put("fansLevel", groupInfo.fansLevel)
            values.put("status", groupInfo.status)
            values.put("minFansLevel", groupInfo.minFansLevel)
            values.put("maxFansLevel", groupInfo.maxFansLevel)
            values.put("role", groupInfo.role)
            values.put("msgNotNotice", groupInfo.msgNotNotice)
            values.put("kugouId", groupInfo.kugouId)
        }
    }

    /**
     * Same iteration, partial-result-on-error and closing rules as cursorToGroupInfoList, reading
     * the fifteen detail columns instead of six.
     */
    private fun cursorToGroupDetailList(cursor: Cursor?): List<GroupDetailEntity> {
        val result: MutableList<GroupDetailEntity> = ArrayList()
        if (cursor != null) {
            try {
                cursor.moveToFirst()
                while (!cursor.isAfterLast) {
                    val row = GroupDetailEntity()
                    row.groupId = cursor.getLong(cursor.getColumnIndexOrThrow("groupId"))
                    row.groupName = cursor.getString(cursor.getColumnIndexOrThrow("groupName"))
                    row.groupLogo = cursor.getString(cursor.getColumnIndexOrThrow("groupLogo"))
                    row.groupMemberSize = cursor.getInt(cursor.getColumnIndexOrThrow("groupMemberSize"))
                    row.liveNotice = cursor.getInt(cursor.getColumnIndexOrThrow("liveNotice"))
                    row.dynamicPublish = cursor.getInt(cursor.getColumnIndexOrThrow("dynamicPublish"))
                    row.needApprove = cursor.getInt(cursor.getColumnIndexOrThrow("needApprove"))
                    row.followCondition = cursor.getInt(cursor.getColumnIndexOrThrow("followCondition"))
                    row.fansLevel = cursor.getInt(cursor.getColumnIndexOrThrow("fansLevel"))
                    row.minFansLevel = cursor.getInt(cursor.getColumnIndexOrThrow("minFansLevel"))
                    row.maxFansLevel = cursor.getInt(cursor.getColumnIndexOrThrow("maxFansLevel"))
                    row.status = cursor.getInt(cursor.getColumnIndexOrThrow("status"))
                    row.role = cursor.getInt(cursor.getColumnIndexOrThrow("role"))
                    row.msgNotNotice = cursor.getInt(cursor.getColumnIndexOrThrow("msgNotNotice"))
                    row.kugouId = cursor.getLong(cursor.getColumnIndexOrThrow("kugouId"))
                    result.add(row)
                    cursor.moveToNext()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cursor.close()
            }
        }
        return result
    }

}
