/*
 * Maps User objects to rows of the USER SQLite table for the greenDAO framework and keeps that
 * table's layout current. The Properties ordinals, the column order in createTable, the bind
 * indices in bindValues and the cursor offsets in readEntity all follow the same 15-column order,
 * so a column can only be changed in all four places at once. upgradeTable checks whether USER
 * exists and, inside one transaction, adds any column its stored CREATE statement lacks; if a step
 * fails, it drops and recreates the table. The deep-query methods share one lazily built SELECT
 * with two LEFT JOINs, and they hand rows to greenDAO's loadCurrent under the DAO's identity
 * scope.
 */
package com.renvozo.airvid.setting.feedback.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The key type Long is the ID column, which is the only column with the primary-key flag set in
 * Properties.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * The same name is written as a literal in every SQL string below, so renaming the table means
     * editing those strings too.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column's position: it equals the cursor offset
         * used in readEntity and is one less than the bind index in bindValues. For example,
         * Phone_cc has position 14 and is bound at index 15.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Real_name = new Property(2, String.class, "real_name", false, "REAL_NAME");
        public final static Property Avatar = new Property(3, String.class, "avatar", false, "AVATAR");
        public final static Property Birthday = new Property(4, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Gender = new Property(5, Integer.class, "gender", false, "GENDER");
        public final static Property Country_id = new Property(6, Integer.class, "country_id", false, "COUNTRY_ID");
        public final static Property Province_id = new Property(7, Integer.class, "province_id", false, "PROVINCE_ID");
        public final static Property City_id = new Property(8, Integer.class, "city_id", false, "CITY_ID");
        public final static Property Account = new Property(9, String.class, "account", false, "ACCOUNT");
        public final static Property Phone = new Property(10, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(11, String.class, "email", false, "EMAIL");
        public final static Property WeixinId = new Property(12, String.class, "weixinId", false, "WEIXIN_ID");
        public final static Property FacebookId = new Property(13, String.class, "facebookId", false, "FACEBOOK_ID");
        public final static Property Phone_cc = new Property(14, String.class, "phone_cc", false, "PHONE_CC");
    }

    /**
     * Only the two-argument constructor sets this; attachEntity passes it to every entity that
     * greenDAO attaches.
     */
    private DaoSession daoSession;

    /**
     * With this constructor daoSession stays null, so attachEntity hands null to each entity.
     */
    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set, creating an existing table does nothing instead of throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // ID is declared INTEGER PRIMARY KEY, which SQLite treats as the rowid. An insert that
        // leaves ID unbound therefore gets a generated id, and updateKeyAfterInsert copies it
        // back.
        db.execSQL("CREATE TABLE " + constraint + "'USER' (" + //
                "'ID' INTEGER PRIMARY KEY ," + // 0: id
                "'NAME' TEXT," + // 1: name
                "'REAL_NAME' TEXT," + // 2: real_name
                "'AVATAR' TEXT," + // 3: avatar
                "'BIRTHDAY' TEXT," + // 4: birthday
                "'GENDER' INTEGER," + // 5: gender
                "'COUNTRY_ID' INTEGER," + // 6: country_id
                "'PROVINCE_ID' INTEGER," + // 7: province_id
                "'CITY_ID' INTEGER," + // 8: city_id
                "'ACCOUNT' TEXT," + // 9: account
                "'PHONE' TEXT," + // 10: phone
                "'EMAIL' TEXT," + // 11: email
                "'WEIXIN_ID' TEXT," + // 12: weixinId
                "'FACEBOOK_ID' TEXT," + // 13: facebookId
                "'PHONE_CC' TEXT);"); // 14: phone_cc
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without ifExists, this throws when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER'";
        db.execSQL(sql);
    }

    /**
     * Upgrades the underlying database table.
     */
    public static void upgradeTable(SQLiteDatabase db, boolean ifExists) {
        // Stays false if the existence query throws, which sends control to the plain createTable
        // branch at the end.
        boolean onExist = false;
        Cursor cursor = null;
        try {
            // sqlite_master holds one row per schema object, so the count is 0 or 1 for this table
            // name.
            cursor = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE TYPE='table' AND NAME='USER'", null);
            if (cursor != null && cursor.moveToFirst()) {
                onExist = cursor.getInt(cursor.getColumnIndex("count")) != 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        //只有表在的时候才会去做字段检查
        if (onExist) {
            // Set by any column step that throws. After the transaction ends, it decides whether
            // the table is rebuilt.
            boolean transactionFailed = false;
            // All ALTER statements share this transaction. endTransaction commits them only if
            // setTransactionSuccessful was reached.
            db.beginTransaction();

            try {
                // Each missing column is added; the first failing check stops the remaining ones
                String columnName = "ID";
                String tableName = "USER";
                // Empty, so the statement reads ALTER TABLE USER ADD COLUMN 'ID' INTEGER.
                String ignoreStr = "";
                boolean isColumnExist = false;
                Cursor c = null;
                try {
                    c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                    // If no row comes back, isColumnExist stays false and the ALTER is attempted.
                    if (c.moveToFirst()) {
                        isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                    }
                    if (!isColumnExist) {
                        // The added column's type matches createTable: INTEGER for ID, GENDER and
                        // the three location ids, TEXT for the rest.
                        db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' INTEGER");
                    }
                } catch (Exception e) {
                    // The flag skips every later column block and triggers the drop-and-recreate
                    // after the transaction.
                    transactionFailed = true;
                    e.printStackTrace();
                } finally {
                    if(c != null) {
                        c.close();
                    }
                }

                // The remaining blocks repeat the same check for the next column in createTable
                // order. Each one resets the cursor and flag before querying.
                if(!transactionFailed) {
                    // Thanks to the surrounding quotes, the pattern %'NAME'% does not match
                    // 'REAL_NAME', because a quote must come directly before NAME.
                    columnName = "NAME";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "REAL_NAME";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "AVATAR";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "BIRTHDAY";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    // GENDER is one of the INTEGER columns, so this block adds it as INTEGER to
                    // match its Integer property and the getInt reads.
                    columnName = "GENDER";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' INTEGER");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "COUNTRY_ID";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' INTEGER");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "PROVINCE_ID";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' INTEGER");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "CITY_ID";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' INTEGER");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    // The blocks from ACCOUNT through PHONE_CC all add TEXT columns, matching the
                    // String properties at positions 9 to 14.
                    columnName = "ACCOUNT";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "PHONE";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "EMAIL";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "WEIXIN_ID";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    columnName = "FACEBOOK_ID";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                if(!transactionFailed) {
                    // This is the last of the 15 column blocks; a new column needs a matching
                    // block here in the same order.
                    columnName = "PHONE_CC";
                    tableName = "USER";
                    ignoreStr = "";
                    isColumnExist = false;
                    c = null;
                    try {
                        c = db.rawQuery("SELECT COUNT(*) as count FROM sqlite_master WHERE tbl_name='" + tableName + "' AND [sql] LIKE '%''" + columnName + "''%' ", null);
                        if (c.moveToFirst()) {
                            isColumnExist = c.getInt(c.getColumnIndex("count")) != 0;
                        }
                        if (!isColumnExist) {
                            db.execSQL("ALTER TABLE " + ignoreStr + tableName + " ADD COLUMN '" + columnName + "' TEXT");
                        }
                    } catch (Exception e) {
                        transactionFailed = true;
                        e.printStackTrace();
                    } finally {
                        if(c != null) {
                            c.close();
                        }
                    }
                }

                // Each column block catches its own exception, so this line is also reached when
                // transactionFailed is set. Columns added before the failure are committed, then
                // removed by the rebuild below.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                transactionFailed = true;
            } finally {
                // Placed in finally so the transaction is closed even if an exception escapes the
                // outer try.
                db.endTransaction();
            }

            // Dropping the table deletes every existing USER row; the recreated table starts
            // empty.
            if(transactionFailed) {
                //如果执行失败的话，就执行删除-重建表的操作
                dropTable(db, ifExists);
                // The table was just dropped, so either value of the flag creates it.
                createTable(db, ifExists);
            }
        } else {
            // Reached when USER is absent, or when the existence query failed and left onExist
            // false.
            createTable(db, ifExists);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, User entity) {
        // Clearing first stops a value bound for a previous entity from staying in a slot whose
        // field is now null. Each skipped slot is written as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 unbound, so ID is NULL and SQLite assigns the next rowid on
        // insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String real_name = entity.getReal_name();
        if (real_name != null) {
            stmt.bindString(3, real_name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(4, avatar);
        }

        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(5, birthday);
        }

        Integer gender = entity.getGender();
        if (gender != null) {
            // The Integer is widened to long for binding and read back with getInt in readEntity,
            // so values keep to the int range.
            stmt.bindLong(6, gender);
        }

        Integer country_id = entity.getCountry_id();
        if (country_id != null) {
            stmt.bindLong(7, country_id);
        }

        Integer province_id = entity.getProvince_id();
        if (province_id != null) {
            stmt.bindLong(8, province_id);
        }

        Integer city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindLong(9, city_id);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(10, account);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }

        String weixinId = entity.getWeixinId();
        if (weixinId != null) {
            stmt.bindString(13, weixinId);
        }

        String facebookId = entity.getFacebookId();
        if (facebookId != null) {
            stmt.bindString(14, facebookId);
        }

        String phone_cc = entity.getPhone_cc();
        if (phone_cc != null) {
            stmt.bindString(15, phone_cc);
        }
    }

    @Override
    protected void attachEntity(User entity) {
        super.attachEntity(entity);
        // Runs after the base attach so the entity also holds this DAO's session (null when built
        // with the one-argument constructor).
        entity.__setDaoSession(daoSession);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the entity's block. A NULL ID yields a null key rather
        // than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // offset lets the entity be read from any column block in a row. Field n comes from
        // offset+n; with offset 0, phone_cc is read from column 14. Each NULL column becomes a
        // null field, not 0 or an empty string.
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // real_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // avatar
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // birthday
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // gender
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // country_id
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // province_id
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // city_id
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // account
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // email
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // weixinId
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // facebookId
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // phone_cc
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Overwrites every field of an existing object in place, including setting fields to null
        // where the column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReal_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAvatar(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBirthday(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGender(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setCountry_id(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setProvince_id(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCity_id(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAccount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setWeixinId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFacebookId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setPhone_cc(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(User entity, long rowId) {
        // ID aliases the rowid, so the row id returned by the insert becomes the entity's id and
        // the key returned to greenDAO.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(User entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true marks the entity as updatable in greenDAO.
        return true;
    }

    /**
     * Cached deep SELECT text. It is built on the first call to getSelectDeep and reused for the
     * life of this DAO.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Only T's columns are listed, in getAllColumns order, which is why loadCurrentDeep
            // can read the User from offset 0.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(" FROM USER T");

            // Both joins target EXTERNAL_PLATFORM_USER by its ID, but the select list adds none of
            // its columns, so each result row holds only the 15 USER columns.
            builder.append(" LEFT JOIN EXTERNAL_PLATFORM_USER T0 ON T.'WEIXIN_ID'=T0.'ID'");
            builder.append(" LEFT JOIN EXTERNAL_PLATFORM_USER T1 ON T.'FACEBOOK_ID'=T1.'ID'");

            // The trailing space lets loadDeep append "WHERE " and queryDeep append the caller's
            // clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected User loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the User columns from offset 0; lock says whether loadCurrent should lock the
        // identity scope itself.
        User entity = loadCurrent(cursor, 0, lock);

        return entity;
    }

    public User loadDeep(Long key) {
        // The WHERE clause below binds exactly one key value, so the DAO must have a single
        // primary-key column.
        assertSinglePk();
        // A null key returns null without running any query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test on T's primary-key column with a placeholder, which keyArray
        // fills.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        // The key is passed as a string argument rather than concatenated into the SQL.
        String[] keyArray = new String[]{key.toString()};
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // An empty result returns null. If the joins produce more than one row for the key,
            // isLast is false and the method throws, reporting the row count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single load is not wrapped in an identity-scope lock of
            // its own.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closes the cursor on every path, including both early returns and the exception.
            cursor.close();
        }
    }

    /**
     * Reads all available rows from the given cursor and returns a list of new User objects.
     */
    public List<User> loadAllDeepFromCursor(Cursor cursor) {
        // The count presizes the list and the room reserved in the identity scope.
        int count = cursor.getCount();
        List<User> list = new ArrayList<User>(count);

        if (cursor.moveToFirst()) {
            // identityScope may be null, in which case entities load without locking. When it is
            // set, one lock covers the whole loop.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }

            try {
                do {
                    // lock is false because the scope is already locked above for the full loop.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Runs even if loading a row throws, so identityScope.unlock() always follows the
                // identityScope.lock() call above.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        // An empty cursor returns an empty list without ever locking the scope.
        return list;
    }

    protected List<User> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // The cursor is closed after loading, even if loading a row throws.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /**
     * A raw-style query where you can pass any WHERE clause and arguments.
     */
    public List<User> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the joined SELECT's trailing space, so it must start
        // with a clause keyword and refer to USER columns through alias T. For example, "WHERE
        // T.'PHONE'=?" with one argument queries by phone.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
