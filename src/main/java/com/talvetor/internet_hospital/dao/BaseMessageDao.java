/*
 * Maps BaseMessage objects to rows of the SQLite table BASE_MESSAGE for greenDAO's AbstractDao,
 * keyed by a Long id. The Properties ordinals, the column list in createTable, the parameter
 * numbers in bindValues and the cursor offsets in both readEntity methods all use the same
 * 13-column order, so a column added or moved must change in all of them together. On insert,
 * bindValues fills the statement and updateKeyAfterInsert copies the new row id back into the
 * entity. On load, readKey and readEntity turn cursor columns back into an entity, with SQL NULL
 * becoming a Java null.
 */
package com.talvetor.internet_hospital.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table BASE_MESSAGE.
 */
public class BaseMessageDao extends AbstractDao<BaseMessage, Long> {

    /**
     * The same literal is written into the create and drop SQL below, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "BASE_MESSAGE";

    /**
     * Properties of entity BaseMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column index. The true flag marks Id as the
         * primary key, and it is stored in the column "_id" rather than "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as primitive int, unlike the other numeric fields, so it can never be null;
         * this matches the NOT NULL column in createTable.
         */
        public final static Property TransferType = new Property(1, int.class, "transferType", false, "TRANSFER_TYPE");
        public final static Property FormatType = new Property(2, Integer.class, "formatType", false, "FORMAT_TYPE");
        public final static Property Context = new Property(3, String.class, "context", false, "CONTEXT");
        public final static Property Username = new Property(4, String.class, "username", false, "USERNAME");
        public final static Property FromId = new Property(5, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(6, String.class, "toId", false, "TO_ID");
        public final static Property Date = new Property(7, String.class, "date", false, "DATE");
        public final static Property StateId = new Property(8, Integer.class, "stateId", false, "STATE_ID");
        public final static Property SessionId = new Property(9, String.class, "sessionId", false, "SESSION_ID");
        public final static Property _audioState = new Property(10, Integer.class, "_audioState", false, "_AUDIO_STATE");
        public final static Property _expColumn = new Property(11, String.class, "_expColumn", false, "_EXP_COLUMN");
        public final static Property _expColumn2 = new Property(12, String.class, "_expColumn2", false, "_EXP_COLUMN2");
    }


    public BaseMessageDao(DaoConfig config) {
        super(config);
    }

    /**
     * Takes the session as well, for DAOs created by a DaoSession.
     */
    public BaseMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the SQL begins "CREATE TABLE IF NOT EXISTS 'BASE_MESSAGE'", so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY column is SQLite's alias for the rowid, so inserting with a NULL
        // _id lets SQLite assign the key.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_MESSAGE' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'TRANSFER_TYPE' INTEGER NOT NULL ," + // 1: transferType
                "'FORMAT_TYPE' INTEGER," + // 2: formatType
                "'CONTEXT' TEXT," + // 3: context
                "'USERNAME' TEXT," + // 4: username
                "'FROM_ID' TEXT," + // 5: fromId
                "'TO_ID' TEXT," + // 6: toId
                "'DATE' TEXT," + // 7: date
                "'STATE_ID' INTEGER," + // 8: stateId
                "'SESSION_ID' TEXT," + // 9: sessionId
                "'_AUDIO_STATE' INTEGER," + // 10: _audioState
                "'_EXP_COLUMN' TEXT," + // 11: _expColumn
                "'_EXP_COLUMN2' TEXT);"); // 12: _expColumn2
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseMessage entity) {
        // The compiled statement is reused between entities and null fields below are simply not
        // bound. Without clearing first, a null field would keep the previous entity's value
        // instead of becoming NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so SQLite picks the row id; updateKeyAfterInsert
        // then writes it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bound unconditionally because the field is a primitive and the column is NOT NULL.
        stmt.bindLong(2, entity.getTransferType());
 
        // Integer values are bound with bindLong and read back with getInt, so they round-trip as
        // long as they fit in an int.
        Integer formatType = entity.getFormatType();
        if (formatType != null) {
            stmt.bindLong(3, formatType);
        }
 
        String context = entity.getContext();
        if (context != null) {
            stmt.bindString(4, context);
        }
 
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(5, username);
        }
 
        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(6, fromId);
        }
 
        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(7, toId);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(8, date);
        }
 
        Integer stateId = entity.getStateId();
        if (stateId != null) {
            stmt.bindLong(9, stateId);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(10, sessionId);
        }
 
        Integer _audioState = entity.get_audioState();
        if (_audioState != null) {
            stmt.bindLong(11, _audioState);
        }
 
        String _expColumn = entity.get_expColumn();
        if (_expColumn != null) {
            stmt.bindString(12, _expColumn);
        }
 
        String _expColumn2 = entity.get_expColumn2();
        if (_expColumn2 != null) {
            stmt.bindString(13, _expColumn2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 holds _id; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseMessage readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column, so the same code works when
        // the columns start later in a wider row. transferType is read without a null check
        // because its column is NOT NULL.
        BaseMessage entity = new BaseMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // transferType
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // formatType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // context
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // username
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // date
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // stateId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sessionId
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // _audioState
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // _expColumn
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // _expColumn2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseMessage entity, int offset) {
        // Refills an existing instance in place, using the same column order and null handling as
        // the constructor-based readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTransferType(cursor.getInt(offset + 1));
        entity.setFormatType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setContext(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUsername(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDate(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStateId(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setSessionId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.set_audioState(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.set_expColumn(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.set_expColumn2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseMessage entity, long rowId) {
        // rowId is the id SQLite assigned on insert. It is stored in the entity and returned as
        // the key the base DAO uses for that entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseMessage entity) {
        // Returns null both for a null entity and for an entity that has not been inserted yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base DAO run update operations on this entity type.
        return true;
    }
    
}
