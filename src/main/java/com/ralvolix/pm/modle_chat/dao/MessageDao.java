/*
 * Maps Message objects to rows of the SQLite table MESSAGE through greenDAO's AbstractDao, keyed
 * by the text column UQ_IDENT_NO. The Properties ordinals, the column order in createTable, the
 * 1-based bind indexes in both bindValues methods and the cursor offsets in both readEntity
 * methods all follow one sequence of 57 columns. A column is therefore at bind index ordinal + 1
 * and at cursor position offset + ordinal. The base class calls bindValues when writing and
 * readEntity or readKey when loading rows, so createTable must have run on the database first.
 * Nullable object fields are stored as SQL NULL, while every primitive field always gets a value
 * and has a NOT NULL column.
 */
package com.ralvolix.pm.modle_chat.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralvolix.pm.modle_chat.bean.Message;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, String> {

    /**
     * Table name for this DAO; createTable and dropTable also write the same name inline as a
     * quoted literal, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the column's position in createTable and the offset used in
         * readEntity, so inserting or reordering a property shifts every later index in all of
         * those methods. ChatId uses the boxed Long type, so a missing value maps to SQL NULL
         * rather than 0.
         */
        public final static Property ChatId = new Property(0, Long.class, "chatId", false, "CHAT_ID");
        /**
         * Like every String column here, a Java null is written as SQL NULL by bindValues and read
         * back as null by readEntity.
         */
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * Date is kept as TEXT, separate from the numeric Time column at ordinal 8; nothing in
         * this class keeps the two consistent.
         */
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property FromUserId = new Property(3, String.class, "fromUserId", false, "FROM_USER_ID");
        public final static Property FromUserName = new Property(4, String.class, "fromUserName", false, "FROM_USER_NAME");
        public final static Property Msg = new Property(5, String.class, "msg", false, "MSG");
        /**
         * A primitive type such as int marks a column declared NOT NULL; the entity always
         * supplies a value, so these columns are bound without a null check.
         */
        public final static Property RespType = new Property(6, int.class, "respType", false, "RESP_TYPE");
        public final static Property Result = new Property(7, String.class, "result", false, "RESULT");
        /**
         * A primitive long in an INTEGER NOT NULL column; a value of 0 is stored as 0, never as
         * NULL.
         */
        public final static Property Time = new Property(8, long.class, "time", false, "TIME");
        public final static Property ToUserId = new Property(9, String.class, "toUserId", false, "TO_USER_ID");
        public final static Property ToUserName = new Property(10, String.class, "toUserName", false, "TO_USER_NAME");
        public final static Property Type = new Property(11, String.class, "type", false, "TYPE");
        /**
         * The only property whose primary-key flag is true; its String type matches the DAO's key
         * type argument, and readKey reads it from cursor position offset + 12.
         */
        public final static Property UqIdentNo = new Property(12, String.class, "uqIdentNo", true, "UQ_IDENT_NO");
        public final static Property GroupName = new Property(13, String.class, "groupName", false, "GROUP_NAME");
        public final static Property ToGroup = new Property(14, String.class, "toGroup", false, "TO_GROUP");
        public final static Property SendStatus = new Property(15, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property IsRead = new Property(16, String.class, "isRead", false, "IS_READ");
        public final static Property MyId = new Property(17, String.class, "myId", false, "MY_ID");
        public final static Property FileName = new Property(18, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileUrl = new Property(19, String.class, "fileUrl", false, "FILE_URL");
        /**
         * A double stored in a REAL column and written with bindDouble.
         */
        public final static Property SpeechTime = new Property(20, double.class, "speechTime", false, "SPEECH_TIME");
        public final static Property Ceshi = new Property(21, String.class, "ceshi", false, "CESHI");
        public final static Property ViewType = new Property(22, int.class, "viewType", false, "VIEW_TYPE");
        public final static Property IsDaiBan = new Property(23, String.class, "isDaiBan", false, "IS_DAI_BAN");
        public final static Property BusinessKey = new Property(24, String.class, "businessKey", false, "BUSINESS_KEY");
        public final static Property Channgel = new Property(25, String.class, "channgel", false, "CHANNGEL");
        public final static Property Description = new Property(26, String.class, "description", false, "DESCRIPTION");
        public final static Property DurationTime = new Property(27, String.class, "durationTime", false, "DURATION_TIME");
        /**
         * A boolean kept in an INTEGER column as 1 or 0; readEntity turns any non-zero stored
         * value back into true.
         */
        public final static Property Finished = new Property(28, boolean.class, "finished", false, "FINISHED");
        public final static Property FormKey = new Property(29, String.class, "formKey", false, "FORM_KEY");
        public final static Property Fromkey = new Property(30, String.class, "fromkey", false, "FROMKEY");
        public final static Property ProcessDefinitionName = new Property(31, String.class, "processDefinitionName", false, "PROCESS_DEFINITION_NAME");
        public final static Property ProcessInstanceId = new Property(32, String.class, "processInstanceId", false, "PROCESS_INSTANCE_ID");
        public final static Property Source = new Property(33, String.class, "source", false, "SOURCE");
        public final static Property TaskName = new Property(34, String.class, "taskName", false, "TASK_NAME");
        public final static Property TaskId = new Property(35, String.class, "taskId", false, "TASK_ID");
        public final static Property TaskDefinitionKey = new Property(36, String.class, "taskDefinitionKey", false, "TASK_DEFINITION_KEY");
        public final static Property Assignee = new Property(37, String.class, "assignee", false, "ASSIGNEE");
        public final static Property Sfywlc = new Property(38, String.class, "sfywlc", false, "SFYWLC");
        public final static Property Tzurl = new Property(39, String.class, "tzurl", false, "TZURL");
        public final static Property Sfsp = new Property(40, String.class, "sfsp", false, "SFSP");
        public final static Property CreateTime = new Property(41, String.class, "createTime", false, "CREATE_TIME");
        public final static Property OperationType = new Property(42, String.class, "operationType", false, "OPERATION_TYPE");
        /**
         * GROUP is an SQL keyword; the column works because createTable wraps every column name in
         * double quotes, and hand-written SQL on this column must quote it the same way.
         */
        public final static Property Group = new Property(43, String.class, "group", false, "GROUP");
        public final static Property Status = new Property(44, int.class, "status", false, "STATUS");
        public final static Property TopTag = new Property(45, int.class, "topTag", false, "TOP_TAG");
        public final static Property NotReadNum = new Property(46, int.class, "notReadNum", false, "NOT_READ_NUM");
        /**
         * FromLastReadTime and ToLastReadTime are primitive longs, so their columns cannot hold
         * NULL and readEntity reads them without an isNull check.
         */
        public final static Property FromLastReadTime = new Property(47, long.class, "fromLastReadTime", false, "FROM_LAST_READ_TIME");
        public final static Property ToLastReadTime = new Property(48, long.class, "toLastReadTime", false, "TO_LAST_READ_TIME");
        public final static Property Draft = new Property(49, String.class, "draft", false, "DRAFT");
        public final static Property DToNames = new Property(50, String.class, "dToNames", false, "D_TO_NAMES");
        public final static Property BeDingId = new Property(51, String.class, "beDingId", false, "BE_DING_ID");
        public final static Property BeDingName = new Property(52, String.class, "beDingName", false, "BE_DING_NAME");
        public final static Property DingId = new Property(53, String.class, "dingId", false, "DING_ID");
        public final static Property DingStatus = new Property(54, int.class, "dingStatus", false, "DING_STATUS");
        public final static Property DingType = new Property(55, int.class, "dingType", false, "DING_TYPE");
        /**
         * Last ordinal, 56; the table therefore has 57 columns and the statements bind up to index
         * 57.
         */
        public final static Property MType = new Property(56, int.class, "mType", false, "M_TYPE");
    }


    /**
     * Passes the configuration straight to AbstractDao; this class keeps no state of its own.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the one-argument form but also hands the DaoSession to the base class.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MESSAGE", so
        // running it against a database that already has the table does nothing instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns are listed in ordinal order, which the bind indexes and cursor offsets below
        // depend on. Primitive fields get NOT NULL columns, and UQ_IDENT_NO is a TEXT primary key;
        // since it is not an INTEGER PRIMARY KEY it does not alias SQLite's rowid, so the rowid is
        // never the entity key.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" +
                "\"CHAT_ID\" INTEGER," + // 0: chatId
                "\"CONTENT\" TEXT," + // 1: content
                "\"DATE\" TEXT," + // 2: date
                "\"FROM_USER_ID\" TEXT," + // 3: fromUserId
                "\"FROM_USER_NAME\" TEXT," + // 4: fromUserName
                "\"MSG\" TEXT," + // 5: msg
                "\"RESP_TYPE\" INTEGER NOT NULL ," + // 6: respType
                "\"RESULT\" TEXT," + // 7: result
                "\"TIME\" INTEGER NOT NULL ," + // 8: time
                "\"TO_USER_ID\" TEXT," + // 9: toUserId
                "\"TO_USER_NAME\" TEXT," + // 10: toUserName
                "\"TYPE\" TEXT," + // 11: type
                "\"UQ_IDENT_NO\" TEXT PRIMARY KEY NOT NULL ," + // 12: uqIdentNo
                "\"GROUP_NAME\" TEXT," + // 13: groupName
                "\"TO_GROUP\" TEXT," + // 14: toGroup
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 15: sendStatus
                "\"IS_READ\" TEXT," + // 16: isRead
                "\"MY_ID\" TEXT," + // 17: myId
                "\"FILE_NAME\" TEXT," + // 18: fileName
                "\"FILE_URL\" TEXT," + // 19: fileUrl
                "\"SPEECH_TIME\" REAL NOT NULL ," + // 20: speechTime
                "\"CESHI\" TEXT," + // 21: ceshi
                "\"VIEW_TYPE\" INTEGER NOT NULL ," + // 22: viewType
                "\"IS_DAI_BAN\" TEXT," + // 23: isDaiBan
                "\"BUSINESS_KEY\" TEXT," + // 24: businessKey
                "\"CHANNGEL\" TEXT," + // 25: channgel
                "\"DESCRIPTION\" TEXT," + // 26: description
                "\"DURATION_TIME\" TEXT," + // 27: durationTime
                "\"FINISHED\" INTEGER NOT NULL ," + // 28: finished
                "\"FORM_KEY\" TEXT," + // 29: formKey
                "\"FROMKEY\" TEXT," + // 30: fromkey
                "\"PROCESS_DEFINITION_NAME\" TEXT," + // 31: processDefinitionName
                "\"PROCESS_INSTANCE_ID\" TEXT," + // 32: processInstanceId
                "\"SOURCE\" TEXT," + // 33: source
                "\"TASK_NAME\" TEXT," + // 34: taskName
                "\"TASK_ID\" TEXT," + // 35: taskId
                "\"TASK_DEFINITION_KEY\" TEXT," + // 36: taskDefinitionKey
                "\"ASSIGNEE\" TEXT," + // 37: assignee
                "\"SFYWLC\" TEXT," + // 38: sfywlc
                "\"TZURL\" TEXT," + // 39: tzurl
                "\"SFSP\" TEXT," + // 40: sfsp
                "\"CREATE_TIME\" TEXT," + // 41: createTime
                "\"OPERATION_TYPE\" TEXT," + // 42: operationType
                "\"GROUP\" TEXT," + // 43: group
                "\"STATUS\" INTEGER NOT NULL ," + // 44: status
                "\"TOP_TAG\" INTEGER NOT NULL ," + // 45: topTag
                "\"NOT_READ_NUM\" INTEGER NOT NULL ," + // 46: notReadNum
                "\"FROM_LAST_READ_TIME\" INTEGER NOT NULL ," + // 47: fromLastReadTime
                "\"TO_LAST_READ_TIME\" INTEGER NOT NULL ," + // 48: toLastReadTime
                "\"DRAFT\" TEXT," + // 49: draft
                "\"D_TO_NAMES\" TEXT," + // 50: dToNames
                "\"BE_DING_ID\" TEXT," + // 51: beDingId
                "\"BE_DING_NAME\" TEXT," + // 52: beDingName
                "\"DING_ID\" TEXT," + // 53: dingId
                "\"DING_STATUS\" INTEGER NOT NULL ," + // 54: dingStatus
                "\"DING_TYPE\" INTEGER NOT NULL ," + // 55: dingType
                "\"M_TYPE\" INTEGER NOT NULL );"); // 56: mType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is absent; with true it becomes a
        // no-op. Either way every stored message is removed along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reusable insert or update statement from one Message for the greenDAO Database
     * wrapper; the SQLiteStatement overload below must bind exactly the same values at the same
     * indexes. Index n holds the column of ordinal n - 1, e.g. content (ordinal 1) goes to index 2
     * and uqIdentNo (ordinal 12) to index 13.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Message entity) {
        // Statements are reused across entities and SQLite keeps bindings until they are cleared,
        // so without this a null field would carry the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();
 
        // Boxed Long: a null chatId is simply not bound and ends up as SQL NULL, unlike the
        // primitive columns, which are always bound.
        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(1, chatId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }
 
        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(5, fromUserName);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(6, msg);
        }
        // Primitive int getter, bound unconditionally, so the NOT NULL column never receives NULL
        // from this path.
        stmt.bindLong(7, entity.getRespType());
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(8, result);
        }
        // time is a primitive long bound as is; 0 is stored as 0.
        stmt.bindLong(9, entity.getTime());
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(10, toUserId);
        }
 
        String toUserName = entity.getToUserName();
        if (toUserName != null) {
            stmt.bindString(11, toUserName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(12, type);
        }
 
        // The primary key; if it is null it stays unbound, so the NOT NULL primary-key constraint
        // from createTable rejects the insert rather than any key being generated.
        String uqIdentNo = entity.getUqIdentNo();
        if (uqIdentNo != null) {
            stmt.bindString(13, uqIdentNo);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(14, groupName);
        }
 
        String toGroup = entity.getToGroup();
        if (toGroup != null) {
            stmt.bindString(15, toGroup);
        }
        stmt.bindLong(16, entity.getSendStatus());
 
        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(17, isRead);
        }
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(18, myId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(19, fileName);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(20, fileUrl);
        }
        // speechTime is a double and goes through bindDouble into the REAL column.
        stmt.bindDouble(21, entity.getSpeechTime());
 
        String ceshi = entity.getCeshi();
        if (ceshi != null) {
            stmt.bindString(22, ceshi);
        }
        stmt.bindLong(23, entity.getViewType());
 
        String isDaiBan = entity.getIsDaiBan();
        if (isDaiBan != null) {
            stmt.bindString(24, isDaiBan);
        }
 
        String businessKey = entity.getBusinessKey();
        if (businessKey != null) {
            stmt.bindString(25, businessKey);
        }
 
        String channgel = entity.getChanngel();
        if (channgel != null) {
            stmt.bindString(26, channgel);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(27, description);
        }
 
        String durationTime = entity.getDurationTime();
        if (durationTime != null) {
            stmt.bindString(28, durationTime);
        }
        // SQLite has no boolean type, so finished is written as 1L for true and 0L for false.
        stmt.bindLong(29, entity.getFinished() ? 1L: 0L);
 
        String formKey = entity.getFormKey();
        if (formKey != null) {
            stmt.bindString(30, formKey);
        }
 
        String fromkey = entity.getFromkey();
        if (fromkey != null) {
            stmt.bindString(31, fromkey);
        }
 
        String processDefinitionName = entity.getProcessDefinitionName();
        if (processDefinitionName != null) {
            stmt.bindString(32, processDefinitionName);
        }
 
        String processInstanceId = entity.getProcessInstanceId();
        if (processInstanceId != null) {
            stmt.bindString(33, processInstanceId);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(34, source);
        }
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(35, taskName);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(36, taskId);
        }
 
        String taskDefinitionKey = entity.getTaskDefinitionKey();
        if (taskDefinitionKey != null) {
            stmt.bindString(37, taskDefinitionKey);
        }
 
        String assignee = entity.getAssignee();
        if (assignee != null) {
            stmt.bindString(38, assignee);
        }
 
        String sfywlc = entity.getSfywlc();
        if (sfywlc != null) {
            stmt.bindString(39, sfywlc);
        }
 
        String tzurl = entity.getTzurl();
        if (tzurl != null) {
            stmt.bindString(40, tzurl);
        }
 
        String sfsp = entity.getSfsp();
        if (sfsp != null) {
            stmt.bindString(41, sfsp);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(42, createTime);
        }
 
        String operationType = entity.getOperationType();
        if (operationType != null) {
            stmt.bindString(43, operationType);
        }
 
        String group = entity.getGroup();
        if (group != null) {
            stmt.bindString(44, group);
        }
        // status through toLastReadTime are primitives bound back to back at indexes 45 to 49; the
        // two read times are longs, and the three ints are widened to long by bindLong.
        stmt.bindLong(45, entity.getStatus());
        stmt.bindLong(46, entity.getTopTag());
        stmt.bindLong(47, entity.getNotReadNum());
        stmt.bindLong(48, entity.getFromLastReadTime());
        stmt.bindLong(49, entity.getToLastReadTime());
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(50, draft);
        }
 
        String dToNames = entity.getDToNames();
        if (dToNames != null) {
            stmt.bindString(51, dToNames);
        }
 
        String beDingId = entity.getBeDingId();
        if (beDingId != null) {
            stmt.bindString(52, beDingId);
        }
 
        String beDingName = entity.getBeDingName();
        if (beDingName != null) {
            stmt.bindString(53, beDingName);
        }
 
        String dingId = entity.getDingId();
        if (dingId != null) {
            stmt.bindString(54, dingId);
        }
        // dingStatus, dingType and mType are ints bound unconditionally, closing the sequence at
        // indexes 55 to 57.
        stmt.bindLong(55, entity.getDingStatus());
        stmt.bindLong(56, entity.getDingType());
        // 57 is the highest index bound, matching the 57 columns of the table.
        stmt.bindLong(57, entity.getMType());
    }

    /**
     * Counterpart of the method above for Android's own SQLiteStatement; it repeats the same
     * sequence step for step, so any column change must be made in both, or the two write paths
     * would store different data for the same entity.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Message entity) {
        // Cleared for the same reason as in the other overload: leftover bindings from a previous
        // entity would otherwise fill the columns of null fields.
        stmt.clearBindings();
 
        Long chatId = entity.getChatId();
        if (chatId != null) {
            stmt.bindLong(1, chatId);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
 
        String fromUserId = entity.getFromUserId();
        if (fromUserId != null) {
            stmt.bindString(4, fromUserId);
        }
 
        String fromUserName = entity.getFromUserName();
        if (fromUserName != null) {
            stmt.bindString(5, fromUserName);
        }
 
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(6, msg);
        }
        stmt.bindLong(7, entity.getRespType());
 
        String result = entity.getResult();
        if (result != null) {
            stmt.bindString(8, result);
        }
        stmt.bindLong(9, entity.getTime());
 
        String toUserId = entity.getToUserId();
        if (toUserId != null) {
            stmt.bindString(10, toUserId);
        }
 
        String toUserName = entity.getToUserName();
        if (toUserName != null) {
            stmt.bindString(11, toUserName);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(12, type);
        }
 
        String uqIdentNo = entity.getUqIdentNo();
        if (uqIdentNo != null) {
            stmt.bindString(13, uqIdentNo);
        }
 
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(14, groupName);
        }
 
        String toGroup = entity.getToGroup();
        if (toGroup != null) {
            stmt.bindString(15, toGroup);
        }
        stmt.bindLong(16, entity.getSendStatus());
 
        String isRead = entity.getIsRead();
        if (isRead != null) {
            stmt.bindString(17, isRead);
        }
 
        String myId = entity.getMyId();
        if (myId != null) {
            stmt.bindString(18, myId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(19, fileName);
        }
 
        String fileUrl = entity.getFileUrl();
        if (fileUrl != null) {
            stmt.bindString(20, fileUrl);
        }
        stmt.bindDouble(21, entity.getSpeechTime());
 
        String ceshi = entity.getCeshi();
        if (ceshi != null) {
            stmt.bindString(22, ceshi);
        }
        stmt.bindLong(23, entity.getViewType());
 
        String isDaiBan = entity.getIsDaiBan();
        if (isDaiBan != null) {
            stmt.bindString(24, isDaiBan);
        }
 
        String businessKey = entity.getBusinessKey();
        if (businessKey != null) {
            stmt.bindString(25, businessKey);
        }
 
        String channgel = entity.getChanngel();
        if (channgel != null) {
            stmt.bindString(26, channgel);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(27, description);
        }
 
        String durationTime = entity.getDurationTime();
        if (durationTime != null) {
            stmt.bindString(28, durationTime);
        }
        // Encoded as 1L or 0L exactly as in the Database overload, so readEntity decodes rows
        // written by either path the same way.
        stmt.bindLong(29, entity.getFinished() ? 1L: 0L);
 
        String formKey = entity.getFormKey();
        if (formKey != null) {
            stmt.bindString(30, formKey);
        }
 
        String fromkey = entity.getFromkey();
        if (fromkey != null) {
            stmt.bindString(31, fromkey);
        }
 
        String processDefinitionName = entity.getProcessDefinitionName();
        if (processDefinitionName != null) {
            stmt.bindString(32, processDefinitionName);
        }
 
        String processInstanceId = entity.getProcessInstanceId();
        if (processInstanceId != null) {
            stmt.bindString(33, processInstanceId);
        }
 
        String source = entity.getSource();
        if (source != null) {
            stmt.bindString(34, source);
        }
 
        String taskName = entity.getTaskName();
        if (taskName != null) {
            stmt.bindString(35, taskName);
        }
 
        String taskId = entity.getTaskId();
        if (taskId != null) {
            stmt.bindString(36, taskId);
        }
 
        String taskDefinitionKey = entity.getTaskDefinitionKey();
        if (taskDefinitionKey != null) {
            stmt.bindString(37, taskDefinitionKey);
        }
 
        String assignee = entity.getAssignee();
        if (assignee != null) {
            stmt.bindString(38, assignee);
        }
 
        String sfywlc = entity.getSfywlc();
        if (sfywlc != null) {
            stmt.bindString(39, sfywlc);
        }
 
        String tzurl = entity.getTzurl();
        if (tzurl != null) {
            stmt.bindString(40, tzurl);
        }
 
        String sfsp = entity.getSfsp();
        if (sfsp != null) {
            stmt.bindString(41, sfsp);
        }
 
        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(42, createTime);
        }
 
        String operationType = entity.getOperationType();
        if (operationType != null) {
            stmt.bindString(43, operationType);
        }
 
        String group = entity.getGroup();
        if (group != null) {
            stmt.bindString(44, group);
        }
        stmt.bindLong(45, entity.getStatus());
        stmt.bindLong(46, entity.getTopTag());
        stmt.bindLong(47, entity.getNotReadNum());
        stmt.bindLong(48, entity.getFromLastReadTime());
        stmt.bindLong(49, entity.getToLastReadTime());
 
        String draft = entity.getDraft();
        if (draft != null) {
            stmt.bindString(50, draft);
        }
 
        String dToNames = entity.getDToNames();
        if (dToNames != null) {
            stmt.bindString(51, dToNames);
        }
 
        String beDingId = entity.getBeDingId();
        if (beDingId != null) {
            stmt.bindString(52, beDingId);
        }
 
        String beDingName = entity.getBeDingName();
        if (beDingName != null) {
            stmt.bindString(53, beDingName);
        }
 
        String dingId = entity.getDingId();
        if (dingId != null) {
            stmt.bindString(54, dingId);
        }
        stmt.bindLong(55, entity.getDingStatus());
        stmt.bindLong(56, entity.getDingType());
        // Last index, 57, the same as in the other overload.
        stmt.bindLong(57, entity.getMType());
    }

    /**
     * The key is the entity's own uqIdentNo string, so the SQLite rowid produced by the insert is
     * ignored and the entity is left unchanged; the returned string is what the base class
     * receives as the inserted entity's key.
     */
    @Override
    protected final String updateKeyAfterInsert(Message entity, long rowId) {
        return entity.getUqIdentNo();
    }
    
    /**
     * Returns null for a null entity instead of throwing, and otherwise the uqIdentNo; a Message
     * whose key was never set also yields null.
     */
    @Override
    public String getKey(Message entity) {
        if(entity != null) {
            return entity.getUqIdentNo();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Message entity) {
        // Only null means no key; any non-null string counts as a key, whatever its content.
        return entity.getUqIdentNo() != null;
    }

    /**
     * Constant true; the base class reads this flag to learn that Message instances may be
     * updated.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new Message from the cursor row, starting at column offset, so the same code works
     * when Message columns follow other tables' columns in a joined query. For example, with
     * offset 0 the key comes from column 12; with offset 5 it comes from column 17.
     */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // Arguments go to the constructor in column order; two String columns passed in swapped
        // order would still compile but exchange their data. Each nullable column is tested with
        // isNull first, so a NULL becomes a Java null instead of a default value such as 0 from
        // getLong. Primitive columns are read directly, relying on their NOT NULL constraint, and
        // finished is read with getShort and becomes true for any non-zero value.
        Message entity = new Message(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // chatId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromUserId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromUserName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // msg
            cursor.getInt(offset + 6), // respType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // result
            cursor.getLong(offset + 8), // time
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // toUserId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // toUserName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // type
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // uqIdentNo
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // groupName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // toGroup
            cursor.getInt(offset + 15), // sendStatus
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // isRead
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // myId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fileName
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // fileUrl
            cursor.getDouble(offset + 20), // speechTime
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // ceshi
            cursor.getInt(offset + 22), // viewType
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // isDaiBan
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // businessKey
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // channgel
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // description
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // durationTime
            cursor.getShort(offset + 28) != 0, // finished
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // formKey
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // fromkey
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // processDefinitionName
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // processInstanceId
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // source
            cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34), // taskName
            cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35), // taskId
            cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36), // taskDefinitionKey
            cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37), // assignee
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // sfywlc
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // tzurl
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // sfsp
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // createTime
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // operationType
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // group
            cursor.getInt(offset + 44), // status
            cursor.getInt(offset + 45), // topTag
            cursor.getInt(offset + 46), // notReadNum
            cursor.getLong(offset + 47), // fromLastReadTime
            cursor.getLong(offset + 48), // toLastReadTime
            cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49), // draft
            cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50), // dToNames
            cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51), // beDingId
            cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52), // beDingName
            cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53), // dingId
            cursor.getInt(offset + 54), // dingStatus
            cursor.getInt(offset + 55), // dingType
            cursor.getInt(offset + 56) // mType
        );
        return entity;
    }
     
    /**
     * Refills an existing Message instead of allocating one, setting every one of the 57 fields,
     * so none of the object's earlier values survive. Offsets and null handling are the same as in
     * the constructor-based readEntity.
     */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // A NULL CHAT_ID sets chatId to null rather than leaving the old value in place.
        entity.setChatId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUserId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromUserName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRespType(cursor.getInt(offset + 6));
        entity.setResult(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTime(cursor.getLong(offset + 8));
        entity.setToUserId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setToUserName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        // The key itself is overwritten too, so the instance takes on the identity of the row
        // under the cursor.
        entity.setUqIdentNo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGroupName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToGroup(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSendStatus(cursor.getInt(offset + 15));
        entity.setIsRead(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setMyId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFileName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFileUrl(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSpeechTime(cursor.getDouble(offset + 20));
        entity.setCeshi(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setViewType(cursor.getInt(offset + 22));
        entity.setIsDaiBan(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setBusinessKey(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setChanngel(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setDescription(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDurationTime(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        // Same decoding as in the other readEntity: any non-zero stored value becomes true.
        entity.setFinished(cursor.getShort(offset + 28) != 0);
        entity.setFormKey(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setFromkey(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setProcessDefinitionName(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setProcessInstanceId(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setSource(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setTaskName(cursor.isNull(offset + 34) ? null : cursor.getString(offset + 34));
        entity.setTaskId(cursor.isNull(offset + 35) ? null : cursor.getString(offset + 35));
        entity.setTaskDefinitionKey(cursor.isNull(offset + 36) ? null : cursor.getString(offset + 36));
        entity.setAssignee(cursor.isNull(offset + 37) ? null : cursor.getString(offset + 37));
        entity.setSfywlc(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setTzurl(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setSfsp(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setCreateTime(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setOperationType(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setGroup(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setStatus(cursor.getInt(offset + 44));
        entity.setTopTag(cursor.getInt(offset + 45));
        entity.setNotReadNum(cursor.getInt(offset + 46));
        entity.setFromLastReadTime(cursor.getLong(offset + 47));
        entity.setToLastReadTime(cursor.getLong(offset + 48));
        entity.setDraft(cursor.isNull(offset + 49) ? null : cursor.getString(offset + 49));
        entity.setDToNames(cursor.isNull(offset + 50) ? null : cursor.getString(offset + 50));
        entity.setBeDingId(cursor.isNull(offset + 51) ? null : cursor.getString(offset + 51));
        entity.setBeDingName(cursor.isNull(offset + 52) ? null : cursor.getString(offset + 52));
        entity.setDingId(cursor.isNull(offset + 53) ? null : cursor.getString(offset + 53));
        entity.setDingStatus(cursor.getInt(offset + 54));
        entity.setDingType(cursor.getInt(offset + 55));
        // Last column read, offset + 56, so the cursor must hold all 57 Message columns starting
        // at offset.
        entity.setMType(cursor.getInt(offset + 56));
     }
    
    /**
     * Reads only the primary key, from the same position readEntity uses (offset + 12), which lets
     * the key be obtained without building a Message. A NULL in that column yields null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
    }    

}
