/*
 * Builds, for each session, one DAO per entity type from the master's config map. Each config is
 * cloned before its identity scope is set. That gives every session its own entity cache and
 * leaves the master's shared configs untouched. The DAOs are then registered under their entity
 * classes, so AbstractDaoSession's generic calls reach the right DAO.
 */
package com.renvozo.airvid.setting.feedback.bean;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * The feedback store's session: one DAO each for the chat, the user and the kept chat images.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig chatFiledDaoConfig;

    private final ChatDao chatDao;
    private final UserDao userDao;
    private final ChatFiledDao chatFiledDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The get returns null, and this line throws, if DaoMaster did not register ChatDao.
        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        chatFiledDaoConfig = daoConfigMap.get(ChatFiledDao.class).clone();
        chatFiledDaoConfig.initIdentityScope(type);

        // Each DAO gets this session, so the entities it loads can be attached to it, as User's
        // __setDaoSession does.
        chatDao = new ChatDao(chatDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        chatFiledDao = new ChatFiledDao(chatFiledDaoConfig, this);

        // Keyed by entity class: a session-level call on a User object is routed to userDao.
        registerDao(Chat.class, chatDao);
        registerDao(User.class, userDao);
        registerDao(ChatFiled.class, chatFiledDao);
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ChatFiledDao getChatFiledDao() {
        return chatFiledDao;
    }
}
