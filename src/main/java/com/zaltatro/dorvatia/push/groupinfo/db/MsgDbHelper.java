package com.zaltatro.dorvatia.push.groupinfo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push message database: tables fxmsg for messages, sender for the chats' senders, as JSON,
 * and readmark for the newest message read per owner and tag (MessageDao), and table groupinfo for
 * fan group details (GroupInfoDao). A message is one row per owner, tag and message
 * id, a sender one per kugou id, a read mark one per owner and tag and a group one per group id, so
 * the daos' replace calls overwrite the earlier row.
 */
public class MsgDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "fxmsg.db";
    private static final int DB_VERSION = 3;

    private static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS fxmsg ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "uid INTEGER, "
            + "tag TEXT, "
            + "msgid INTEGER, "
            + "message TEXT, "
            + "addtime INTEGER, "
            + "myuid INTEGER, "
            + "islast INTEGER DEFAULT 0, "
            + "type INTEGER DEFAULT 0, "
            + "sendstate INTEGER DEFAULT 0, "
            + "isdelete INTEGER DEFAULT 0, "
            + "isMsgDone INTEGER DEFAULT 0, "
            + "showType INTEGER DEFAULT 0, "
            + "msgtype INTEGER DEFAULT 0, "
            + "fxChatType INTEGER DEFAULT 0, "
            + "fxMsgType INTEGER DEFAULT -1, "
            + "requestId TEXT DEFAULT '', "
            + "UNIQUE (myuid, tag, msgid))";

    private static final String CREATE_GROUP_TABLE = "CREATE TABLE IF NOT EXISTS groupinfo ("
            + "groupId INTEGER PRIMARY KEY, "
            + "groupName TEXT, "
            + "groupLogo TEXT, "
            + "groupMemberSize INTEGER DEFAULT 0, "
            + "liveNotice INTEGER DEFAULT 0, "
            + "dynamicPublish INTEGER DEFAULT 0, "
            + "needApprove INTEGER DEFAULT 0, "
            + "followCondition INTEGER DEFAULT 0, "
            + "fansLevel INTEGER DEFAULT 0, "
            + "status INTEGER DEFAULT 0, "
            + "minFansLevel INTEGER DEFAULT 0, "
            + "maxFansLevel INTEGER DEFAULT 0, "
            + "role INTEGER DEFAULT 0, "
            + "msgNotNotice INTEGER DEFAULT 0, "
            + "kugouId INTEGER DEFAULT 0)";

    private static final String CREATE_SENDER_TABLE = "CREATE TABLE IF NOT EXISTS sender ("
            + "kugouId INTEGER PRIMARY KEY, "
            + "info TEXT)";

    private static final String CREATE_READ_MARK_TABLE = "CREATE TABLE IF NOT EXISTS readmark ("
            + "myuid INTEGER, "
            + "tag TEXT, "
            + "msgid INTEGER, "
            + "PRIMARY KEY (myuid, tag))";

    public MsgDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MESSAGE_TABLE);
        db.execSQL(CREATE_GROUP_TABLE);
        db.execSQL(CREATE_SENDER_TABLE);
        db.execSQL(CREATE_READ_MARK_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 added the sender table, version 3 the readmark table; the tables are created when
        // missing.
        onCreate(db);
    }
}
