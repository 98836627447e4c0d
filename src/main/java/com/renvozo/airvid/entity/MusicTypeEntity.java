package com.renvozo.airvid.entity;

/**
 * Row of T_MUSIC_TYPE (MusicTypeEntityDao): a music category; its tracks are the MusicEntity rows
 * whose typeId is this id.
 */
public class MusicTypeEntity {
    private long id;
    private String nameEN;
    private String nameZN_C;
    private String nameZN_T;

    public MusicTypeEntity() {
    }

    public MusicTypeEntity(long id, String nameEN, String nameZN_C, String nameZN_T) {
        this.id = id;
        this.nameEN = nameEN;
        this.nameZN_C = nameZN_C;
        this.nameZN_T = nameZN_T;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNameEN() {
        return nameEN;
    }

    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }

    public String getNameZN_C() {
        return nameZN_C;
    }

    public void setNameZN_C(String nameZN_C) {
        this.nameZN_C = nameZN_C;
    }

    public String getNameZN_T() {
        return nameZN_T;
    }

    public void setNameZN_T(String nameZN_T) {
        this.nameZN_T = nameZN_T;
    }

    private transient DaoSession daoSession;

    /** Called by MusicTypeEntityDao when the entity is attached to a session. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }
}
