/*
 * Keeps one greenDAO session over a local SQLite database, with static methods to read, replace
 * and delete ChatFiled and Chat rows. init must run before any other method, because every DAO
 * getter dereferences the shared instance. Writes to each table take that table's static lock.
 * List and single-row replacement of ChatFiled rows are done as delete-then-insert under the lock,
 * which works because Java monitors are reentrant when one locked method calls another.
 */
package com.renvozo.airvid.setting.feedback.bean;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;

import de.greenrobot.dao.Property;

import java.util.List;

public class FeedbackDBHelper {
	private static FeedbackDBHelper dbInstance;
	private static final String DB_NAME = "feedback.db";
	private final static Object _lock_chat = new Object();
	private final static Object _lock_chatfiled = new Object();
	private final static Object _lock_user = new Object();

	private final static Object _lock_package = new Object();
	private final static Object _lock_material = new Object();
	private final static Object _lock_banner = new Object();


	/**
	 * Only the first call creates the instance; later calls keep the existing session.
	 */
	public static void init(Context context) {
		if (dbInstance == null) {
			dbInstance = new FeedbackDBHelper(context);
		}
	}

	private DaoSession daoSession;

	/**
	 * Opens the database with the application-wide context and keeps one writable session for the
	 * process; greenDAO's DevOpenHelper drops and recreates tables when the schema version
	 * changes.
	 */
	private FeedbackDBHelper(Context context) {
		DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(
				BaseApplication.getApplication(), DB_NAME, null);
		daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
	}

	private static ChatFiledDao getChatFiledDao() {
		return dbInstance.daoSession.getChatFiledDao();
	}

	private static ChatDao getChatDao() {
		return dbInstance.daoSession.getChatDao();
	}

	private static UserDao getUserDao() {
		return dbInstance.daoSession.getUserDao();
	}


	public static List<ChatFiled> getAllChatFiled(String token, boolean includeUid) {
		if (TextUtils.isEmpty(token)) {
			return null;
		}
		// When includeUid is true the token is matched against Uid, otherwise against Token. For
		// example, ("abc", false) returns rows whose Token is "abc", sorted by Id. A null or empty
		// token yields null, not an empty list.
		Property targetProperty = ChatFiledDao.Properties.Uid;
		if (!includeUid) {
			targetProperty = ChatFiledDao.Properties.Token;
		}
		return getChatFiledDao().queryBuilder()
				.where(targetProperty.eq(token))
				.orderAsc(ChatFiledDao.Properties.Id)
				.list();
	}

	public static void deleteAllChatFiled(String token, boolean includeUid) {
		if (TextUtils.isEmpty(token)) {
			return;
		}
		synchronized (_lock_chatfiled) {
			Property targetProperty = ChatFiledDao.Properties.Uid;
			if (!includeUid) {
				targetProperty = ChatFiledDao.Properties.Token;
			}
			// Deletes in SQL without detaching entities, so objects already loaded into the
			// session can remain cached.
			getChatFiledDao().queryBuilder()
					.where(targetProperty.eq(token))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}
	}

	public static void insertChatFiled(List<ChatFiled> chatFileds, String token, boolean includeUid) {
		if (TextUtils.isEmpty(token)) {
			return;
		}
		synchronized (_lock_chatfiled) {
			// Uses the same column choice as the query, so the insert replaces the whole set
			// stored for that key.
			deleteAllChatFiled(token, includeUid);
			// insertInTx writes the entire list in one transaction.
			getChatFiledDao().insertInTx(chatFileds);
		}
	}

	public static void insertChatFiled(ChatFiled chatFiled) {
		synchronized (_lock_chatfiled) {
			getChatFiledDao().insert(chatFiled);
		}
	}

	public static void deleteChatFiled(String key) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		synchronized (_lock_chatfiled) {
			// Matches on ImagePath, so every row sharing that path is removed.
			getChatFiledDao().queryBuilder()
					.where(ChatFiledDao.Properties.ImagePath.eq(key))
					.buildDelete().executeDeleteWithoutDetachingEntities();
		}

	}


	public static void insertOrUpdateChatFiled(final ChatFiled chatFiled) {
		synchronized (_lock_chatfiled) {
			// A null or empty image path skips the delete but still inserts the row.
			deleteChatFiled(chatFiled.getImagePath());
			insertChatFiled(chatFiled);
		}
	}


	/**
	 * Chat  提供getAllChats deleteAllChats insertChats insertChat方法
	 */

	public static List<Chat> getAllChats() {
		// Reads without taking the chat lock, ordered by Id ascending.
		return getChatDao().queryBuilder().orderAsc(ChatDao.Properties.Id).list();
	}

	public static void deleteAllChats() {
		synchronized (_lock_chat) {
			getChatDao().deleteAll();
		}
	}

	public static void insertChats(List<Chat> chats) {
		synchronized (_lock_chat) {
			getChatDao().insertInTx(chats);
		}
	}

	public static void insertChat(Chat chat) {
		synchronized (_lock_chat) {
			getChatDao().insert(chat);
		}
	}


}
