/*
 * Keeps one greenDAO-backed SQLite store of consulting and system messages per logged-in user.
 * getInstance compares the current user's name with the key the instance was built for, and on a
 * change builds a new instance, database and DAO session. Paged queries read newest-first with
 * limit and offset, reverse each page to oldest-first and wrap it through PageHelper with a
 * matching count. Raw SQL helpers use the same database field for the latest time, per-type counts
 * and the latest reply of a consult.
 */
package com.talvetor.internet_hospital.common.paging;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talvetor.internet_hospital.application.GuahaoApplication;
import com.talvetor.internet_hospital.application.UserData;
import com.talvetor.internet_hospital.base.listfragment.PageResult;
import com.talvetor.internet_hospital.dao.ConsultingMessage;
import com.talvetor.internet_hospital.dao.ConsultingMessageDao;
import com.talvetor.internet_hospital.dao.DaoMaster;
import com.talvetor.internet_hospital.dao.DaoSession;
import com.talvetor.internet_hospital.dao.SystemMessage;
import com.talvetor.internet_hospital.dao.SystemMessageDao;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;

import java.util.Collections;
import java.util.List;

public class MessageStore {

    /**
     * Set only by getInstance; the raw SQL helpers read it directly, and the DAOs are built on top
     * of it.
     */
    protected SQLiteDatabase database;
    private static MessageStore instance = null;
    protected ConsultingMessageDao consultingMessageDao;
    protected SystemMessageDao systemMessageDao;

    /**
     * Static and replaced on every rebuild, so they always belong to the current instance.
     */
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * The user name the current instance was opened for; an absent user maps to the empty string,
     * which gives a database file named _guahao.
     */
    private static String userKey = "";

    private MessageStore() {

    }

    public static MessageStore getInstance(Context ctx) {
        String key = "";
        UserData userData = ((GuahaoApplication) ctx.getApplicationContext()).getUserData();
        if (userData != null) {
            key = userData.getName();
        }
        // Rebuilds on first use, after close() has cleared the instance, or when the user name
        // differs, so each user gets a separate database file.
        if (instance == null || userKey == null || !userKey.equals(key)) {
            userKey = key;

            instance = new MessageStore();

            // greenDAO's DevOpenHelper drops and recreates all tables when the schema version
            // rises, so stored messages do not survive an upgrade.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(ctx.getApplicationContext(), key + "_guahao", null);
            instance.database = helper.getWritableDatabase();
            daoMaster = new DaoMaster(instance.database);
            daoSession = daoMaster.newSession();
            instance.consultingMessageDao = daoSession.getConsultingMessageDao();
            instance.systemMessageDao = daoSession.getSystemMessageDao();
        }
        return instance;
    }

    /**
     * 获取最后一条数据的时间
     */
    public String getLatestConsultTime(long consultId) {
        Cursor cursor = null;
        String dateTime = null;
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("select max(").append(ConsultingMessageDao.Properties.ConsultDateTime.columnName);
            builder.append(") from ").append("CONSULTING_MESSAGE");
            builder.append(" where ").append(ConsultingMessageDao.Properties.ConsultId.columnName);
            builder.append("='").append(consultId).append("'");

            cursor = database.rawQuery(builder.toString(), null);
            if (cursor.moveToFirst()) {
                dateTime = cursor.getString(0);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dateTime;
    }

    /**
     * Matches consultReplayId against the ConsultId column and counts the returned cursor rows;
     * any error from getCount leaves the result at 0.
     */
    public int countConsultMessagesByType(long consultReplayId, int userType) {
        Cursor cursor;
        int count = 0;
        StringBuilder sql = new StringBuilder();
        sql.append("select ").append(ConsultingMessageDao.Properties.Id.columnName);
        sql.append(" from ").append("CONSULTING_MESSAGE");
        sql.append(" where ").append(ConsultingMessageDao.Properties.ConsultId.columnName);
        sql.append("=").append(consultReplayId);
        sql.append(" and ").append(ConsultingMessageDao.Properties.UserType.columnName);
        sql.append("=").append(userType);
        cursor = database.rawQuery(sql.toString(), null);
        try {
            count = cursor.getCount();
        } catch (Exception ex) {

        }
        cursor.close();
        return count;
    }

    /**
     * A row with the same key is replaced rather than duplicated; the returned value is the row
     * id.
     */
    public long saveConsultingMessage(ConsultingMessage consultingMessage) {
        return consultingMessageDao.insertOrReplace(consultingMessage);
    }

    public long saveSystemMessage(SystemMessage systemMessage) {
        return systemMessageDao.insertOrReplace(systemMessage);
    }

    public void deleteConsultingMessage(Long id) {
        consultingMessageDao.deleteByKey(id);
    }

    /**
     * Inserts all rows in one transaction with a plain insert, so unlike the single saves an
     * existing key is not replaced.
     */
    public void saveConsultingMessages(List<ConsultingMessage> consultingMessages) {
        consultingMessageDao.insertInTx(consultingMessages);
    }


    /**
     * pageIndex is 1-based: size 20 and page 3 give offset 40, which is the 41st to 60th newest
     * rows.
     */
    public PageResult<SystemMessage> querySystemMessages(int pageIndex, int size) {
        QueryBuilder<SystemMessage> builder = systemMessageDao.queryBuilder();
        builder.limit(size);
        builder.offset(size * (pageIndex - 1));
        builder.orderDesc(SystemMessageDao.Properties.Time);
        Query<SystemMessage> query = builder.build();
        List<SystemMessage> list = query.list();
        // The query returns newest first so that page 1 holds the latest rows; reversing puts each
        // page in oldest-to-newest display order.
        Collections.reverse(list);
        long recordCount = countSystemMessages();
        return new PageHelper<SystemMessage>().buildPage(size, pageIndex, recordCount, list);
    }

    public PageResult<ConsultingMessage> queryConsultingMessages(int pageIndex, int size, WhereCondition whereCondition) {
        QueryBuilder<ConsultingMessage> builder = consultingMessageDao.queryBuilder();
        builder.limit(size);
        builder.offset(size * (pageIndex - 1));
        // Rows with equal ConsultDateTime are ordered by ConsultReplayId.
        builder.orderDesc(ConsultingMessageDao.Properties.ConsultDateTime, ConsultingMessageDao.Properties.ConsultReplayId);
        // The same condition goes to countConsultingMessages below, so totalPages matches the
        // filtered rows.
        builder.where(whereCondition);
        Query<ConsultingMessage> query = builder.build();
        List<ConsultingMessage> list = query.list();
        Collections.reverse(list);
        long recordCount = countConsultingMessages(whereCondition);
        return new PageHelper<ConsultingMessage>().buildPage(size, pageIndex, recordCount, list);
    }

    public long countSystemMessages() {
        return systemMessageDao.queryBuilder().count();
    }

    public long countConsultingMessages(WhereCondition whereCondition) {
        QueryBuilder<ConsultingMessage> builder = consultingMessageDao.queryBuilder();
        builder.where(whereCondition);
        return builder.count();
    }

    /**
     * The subquery finds the largest ConsultReplayId within this consult, and the outer query
     * takes the first row carrying that id. If the consult has no rows the subquery is NULL,
     * nothing matches and null is returned.
     */
    public ConsultingMessage getLastReply(long consultId) {
        ConsultingMessage consultingMessage = null;
        StringBuilder sql = new StringBuilder();
        sql.append("select * from ").append("CONSULTING_MESSAGE");
        sql.append(" where ").append(ConsultingMessageDao.Properties.ConsultReplayId.columnName);
        sql.append("=");
        sql.append("(select max(");
        sql.append(ConsultingMessageDao.Properties.ConsultReplayId.columnName);
        sql.append(") from ");
        sql.append("CONSULTING_MESSAGE");
        sql.append(" where ").append(ConsultingMessageDao.Properties.ConsultId.columnName);
        sql.append("='").append(consultId).append("')");

        Cursor cursor = database.rawQuery(sql.toString(), null);
        if (cursor.moveToFirst()) {
            // Columns are copied by hand and Id is not copied; a column added to the entity must
            // also be added here to appear in the result.
            consultingMessage = new ConsultingMessage();
            consultingMessage.setConsultId(consultId);
            consultingMessage.setConsultReplayId(cursor.getLong(cursor.getColumnIndex(ConsultingMessageDao.Properties.ConsultReplayId.columnName)));
            consultingMessage.setConsultType(cursor.getInt(cursor.getColumnIndex(ConsultingMessageDao.Properties.ConsultType.columnName)));
            consultingMessage.setFirstConsult(cursor.getInt(cursor.getColumnIndex(ConsultingMessageDao.Properties.FirstConsult.columnName)));
            consultingMessage.setUserType(cursor.getInt(cursor.getColumnIndex(ConsultingMessageDao.Properties.UserType.columnName)));
            consultingMessage.setContent(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.Content.columnName)));
            consultingMessage.setImages(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.Images.columnName)));
            consultingMessage.setVoiceFile(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.VoiceFile.columnName)));
            consultingMessage.setConsultDateTime(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.ConsultDateTime.columnName)));
            consultingMessage.setState(cursor.getInt(cursor.getColumnIndex(ConsultingMessageDao.Properties.State.columnName)));
            consultingMessage.setIsPlayed(cursor.getInt(cursor.getColumnIndex(ConsultingMessageDao.Properties.IsPlayed.columnName)));
            consultingMessage.setDoctorId(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.DoctorId.columnName)));
            consultingMessage.setDoctorUserId(cursor.getLong(cursor.getColumnIndex(ConsultingMessageDao.Properties.DoctorUserId.columnName)));
            consultingMessage.setDoctorPhoto(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.DoctorPhoto.columnName)));
            consultingMessage.setPatientId(cursor.getLong(cursor.getColumnIndex(ConsultingMessageDao.Properties.PatientId.columnName)));
            consultingMessage.setPatientName(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.PatientName.columnName)));
            consultingMessage.setPatientAge(cursor.getInt(cursor.getColumnIndex(ConsultingMessageDao.Properties.PatientAge.columnName)));
            consultingMessage.setPatientSex(cursor.getInt(cursor.getColumnIndex(ConsultingMessageDao.Properties.PatientSex.columnName)));
            consultingMessage.setExpColumn1(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.ExpColumn1.columnName)));
            consultingMessage.setExpColumn2(cursor.getString(cursor.getColumnIndex(ConsultingMessageDao.Properties.ExpColumn2.columnName)));
        }
        cursor.close();
        return consultingMessage;
    }

    /**
     * Clearing the instance makes the next getInstance reopen the database; userKey is kept.
     */
    public void close() {
        if (database != null) {
            instance = null;
            database.close();
        }
    }
}
