/*
 * Maps ProjectDaoEntity objects to rows of the PROJECT table through a RoomDatabase. The
 * constructor prepares four statements: insert, delete by id, update, and delete all. The public
 * methods run them, and each write runs inside its own transaction. Seven converter fields turn
 * the entity's subtitles, frame, music, filter, tran, ratio and timeline values into strings for
 * the SUBTITLE to TIMELINES columns, and turn those strings back into values on reads. Reads run a
 * query, walk its cursor and copy each column into a fresh entity, and a finally block closes the
 * cursor and releases the query.
 */
package com.renvozo.airvid.db.draft;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.renvozo.airvid.entity.draft.ProjectDaoEntity;

import java.util.ArrayList;
import java.util.List;

public class ProjectDaoImpl implements ProjectDao {
  private final RoomDatabase database;
  /**
   * Deletes by _id alone, so only getId() of the passed entity matters; deleteProject and
   * deleteProjects share this adapter.
   */
  private final EntityDeletionOrUpdateAdapter<ProjectDaoEntity> deletionAdapter;
  private final EntityInsertionAdapter<ProjectDaoEntity> insertionAdapter;
  /**
   * Rewrites every column of the row whose _id equals the entity's id and never inserts a missing
   * row.
   */
  private final EntityDeletionOrUpdateAdapter<ProjectDaoEntity> updateAdapter;
  /**
   * One compiled DELETE without arguments, reused across deleteAllProjects calls through acquire
   * and release.
   */
  private final SharedSQLiteStatement deleteAllStatement;

  public ProjectDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ProjectDaoEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity still carrying 0 is inserted
        // with a NULL _id instead of 0. Any other id, such as 5, is written as given, and OR
        // REPLACE replaces an existing row that clashes with it.
        return "INSERT OR REPLACE INTO `PROJECT`(`_id`,`SUBTITLE`,`FRAME`,`MUSIC`,`FILTER`,`TRAN`,`RATIO`,`TIMELINES`,`CREATE_TIME`,`UPDATE_TIME`,`DRAFT_SAVED`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProjectDaoEntity object) {
        // Positions 1 to 11 follow the column list in the query above, so moving a column means
        // renumbering every later bind.
        statement.bindLong(1, object.getId());
        String _tmp;
        _tmp = subtitlesConverter.entity2Json(object.getSubtitles());
        // A null string from a converter is stored as SQL NULL through bindNull instead of being
        // passed to bindString; the same pattern repeats for each converted column.
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        String _tmp_1;
        _tmp_1 = frameConverter.entity2Json(object.getFrame());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        String _tmp_2;
        _tmp_2 = musicConverter.entity2Json(object.getMusic());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
        String _tmp_3;
        _tmp_3 = filterConverter.entity2Json(object.getFilter());
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_3);
        }
        String _tmp_4;
        _tmp_4 = tranConverter.entity2Json(object.getTran());
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_4);
        }
        String _tmp_5;
        _tmp_5 = ratioConverter.entity2Json(object.getRatio());
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_5);
        }
        String _tmp_6;
        // The timeline list goes through list2Json rather than entity2Json, but its null result is
        // handled like the others.
        _tmp_6 = timelineConverter.list2Json(object.getTimelineEntities());
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_6);
        }
        statement.bindLong(9, object.getCreateTime());
        statement.bindLong(10, object.getUpdateTime());
        // getDraftSaved is bound as a long, while getAllProjects and getProjectById read it back
        // with getInt.
        statement.bindLong(11, object.getDraftSaved());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ProjectDaoEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `PROJECT` WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProjectDaoEntity object) {
        // Only the id is bound; an id that matches no row deletes nothing and raises no error.
        statement.bindLong(1, object.getId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<ProjectDaoEntity>(database) {
      @Override
      public String createQuery() {
        // _id is both set and used in the WHERE clause, so the row keeps its key. OR ABORT makes a
        // constraint conflict fail this statement with an exception.
        return "UPDATE OR ABORT `PROJECT` SET `_id` = ?,`SUBTITLE` = ?,`FRAME` = ?,`MUSIC` = ?,`FILTER` = ?,`TRAN` = ?,`RATIO` = ?,`TIMELINES` = ?,`CREATE_TIME` = ?,`UPDATE_TIME` = ?,`DRAFT_SAVED` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, ProjectDaoEntity object) {
        // Bindings 1 to 11 repeat the insert's order exactly, so both lists must change together.
        statement.bindLong(1, object.getId());
        String _tmp;
        _tmp = subtitlesConverter.entity2Json(object.getSubtitles());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        String _tmp_1;
        _tmp_1 = frameConverter.entity2Json(object.getFrame());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp_1);
        }
        String _tmp_2;
        _tmp_2 = musicConverter.entity2Json(object.getMusic());
        if (_tmp_2 == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, _tmp_2);
        }
        String _tmp_3;
        _tmp_3 = filterConverter.entity2Json(object.getFilter());
        if (_tmp_3 == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp_3);
        }
        String _tmp_4;
        _tmp_4 = tranConverter.entity2Json(object.getTran());
        if (_tmp_4 == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, _tmp_4);
        }
        String _tmp_5;
        _tmp_5 = ratioConverter.entity2Json(object.getRatio());
        if (_tmp_5 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_5);
        }
        String _tmp_6;
        _tmp_6 = timelineConverter.list2Json(object.getTimelineEntities());
        if (_tmp_6 == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, _tmp_6);
        }
        statement.bindLong(9, object.getCreateTime());
        statement.bindLong(10, object.getUpdateTime());
        statement.bindLong(11, object.getDraftSaved());
        // The twelfth argument fills the WHERE clause. With id 7, the row with _id 7 is
        // overwritten; if no such row exists, nothing changes.
        statement.bindLong(12, object.getId());
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of PROJECT is removed.
        final String _query = "DELETE FROM PROJECT";
        return _query;
      }
    };
  }

  @Override
  public void deleteProject(ProjectDaoEntity entity) {
    // If handle throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the delete back.
    database.beginTransaction();
    try {
      deletionAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateProject(ProjectDaoEntity entity) {
    database.beginTransaction();
    try {
      // The changed-row count that handle reports is not returned, so a caller gets no signal when
      // no row had that id.
      updateAdapter.handle(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long insertOrReplaceProject(ProjectDaoEntity entity) {
    database.beginTransaction();
    try {
      // The id is captured inside the try block and returned only after endTransaction in finally
      // has committed the insert.
      long __result = insertionAdapter.insertAndReturnId(entity);
      database.setTransactionSuccessful();
      return __result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteProjects(List<ProjectDaoEntity> entityList) {
    database.beginTransaction();
    try {
      // All entities are deleted in one transaction, so a failure partway leaves none of them
      // deleted. An empty list deletes nothing and still commits.
      deletionAdapter.handleMultiple(entityList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int countProjects() {
    final String _sql = "SELECT COUNT(*) FROM PROJECT";
    // Acquired queries come from a shared pool and must be released after the cursor closes; the
    // finally block does this even when reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      int _result;
      // COUNT(*) yields one row even on an empty table, giving 0; the else branch only guards a
      // cursor that has no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAllProjects() {
    // The statement is handed back in finally after endTransaction, so it returns to reuse even
    // when the delete throws.
    final SupportSQLiteStatement stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(stmt);
    }
  }

  @Override
  public List<ProjectDaoEntity> getAllProjects() {
    // Rows with the newest UPDATE_TIME come first; rows with equal times come back in no
    // guaranteed order.
    final String _sql = "SELECT * FROM PROJECT ORDER BY UPDATE_TIME DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws if the
      // result lacks a named column, for example when the table's columns differ from these names.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      // The column is named SUBTITLE but feeds setSubtitles.
      final int _cursorIndexOfSUBTITLES = _cursor.getColumnIndexOrThrow("SUBTITLE");
      final int _cursorIndexOfFRAME = _cursor.getColumnIndexOrThrow("FRAME");
      final int _cursorIndexOfMUSIC = _cursor.getColumnIndexOrThrow("MUSIC");
      final int _cursorIndexOfFILTER = _cursor.getColumnIndexOrThrow("FILTER");
      final int _cursorIndexOfTRAN = _cursor.getColumnIndexOrThrow("TRAN");
      final int _cursorIndexOfRATIO = _cursor.getColumnIndexOrThrow("RATIO");
      final int _cursorIndexOfTIMELINES = _cursor.getColumnIndexOrThrow("TIMELINES");
      final int _cursorIndexOfCREATETIME = _cursor.getColumnIndexOrThrow("CREATE_TIME");
      final int _cursorIndexOfUPDATETIME = _cursor.getColumnIndexOrThrow("UPDATE_TIME");
      final int _cursorIndexOfDRAFTSAVED = _cursor.getColumnIndexOrThrow("DRAFT_SAVED");
      // The list is sized from the cursor's row count, so an empty table yields an empty list,
      // never null.
      final List<ProjectDaoEntity> _result = new ArrayList<ProjectDaoEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ProjectDaoEntity _item;
        _item = new ProjectDaoEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSUBTITLES);
        // A NULL column reaches json2Entity as a null string; what the entity then holds depends
        // on that converter.
        _item.setSubtitles(subtitlesConverter.json2Entity(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfFRAME);
        _item.setFrame(frameConverter.json2Entity(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMUSIC);
        _item.setMusic(musicConverter.json2Entity(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFILTER);
        _item.setFilter(filterConverter.json2Entity(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfTRAN);
        _item.setTran(tranConverter.json2Entity(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRATIO);
        _item.setRatio(ratioConverter.json2Entity(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTIMELINES);
        _item.setTimelineEntities(timelineConverter.json2List(_tmp_6));
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCREATETIME);
        _item.setCreateTime(_tmpCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUPDATETIME);
        _item.setUpdateTime(_tmpUpdateTime);
        final int _tmpDraftSaved;
        _tmpDraftSaved = _cursor.getInt(_cursorIndexOfDRAFTSAVED);
        _item.setDraftSaved(_tmpDraftSaved);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public ProjectDaoEntity getProjectById(long id) {
    final String _sql = "SELECT * FROM PROJECT WHERE _id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id fills the single placeholder declared by acquire(_sql, 1).
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("_id");
      final int _cursorIndexOfSUBTITLES = _cursor.getColumnIndexOrThrow("SUBTITLE");
      final int _cursorIndexOfFRAME = _cursor.getColumnIndexOrThrow("FRAME");
      final int _cursorIndexOfMUSIC = _cursor.getColumnIndexOrThrow("MUSIC");
      final int _cursorIndexOfFILTER = _cursor.getColumnIndexOrThrow("FILTER");
      final int _cursorIndexOfTRAN = _cursor.getColumnIndexOrThrow("TRAN");
      final int _cursorIndexOfRATIO = _cursor.getColumnIndexOrThrow("RATIO");
      final int _cursorIndexOfTIMELINES = _cursor.getColumnIndexOrThrow("TIMELINES");
      final int _cursorIndexOfCREATETIME = _cursor.getColumnIndexOrThrow("CREATE_TIME");
      final int _cursorIndexOfUPDATETIME = _cursor.getColumnIndexOrThrow("UPDATE_TIME");
      final int _cursorIndexOfDRAFTSAVED = _cursor.getColumnIndexOrThrow("DRAFT_SAVED");
      final ProjectDaoEntity _result;
      // Only the first row is used; with no match the method returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        _result = new ProjectDaoEntity();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfSUBTITLES);
        _result.setSubtitles(subtitlesConverter.json2Entity(_tmp));
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfFRAME);
        _result.setFrame(frameConverter.json2Entity(_tmp_1));
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfMUSIC);
        _result.setMusic(musicConverter.json2Entity(_tmp_2));
        final String _tmp_3;
        _tmp_3 = _cursor.getString(_cursorIndexOfFILTER);
        _result.setFilter(filterConverter.json2Entity(_tmp_3));
        final String _tmp_4;
        _tmp_4 = _cursor.getString(_cursorIndexOfTRAN);
        _result.setTran(tranConverter.json2Entity(_tmp_4));
        final String _tmp_5;
        _tmp_5 = _cursor.getString(_cursorIndexOfRATIO);
        _result.setRatio(ratioConverter.json2Entity(_tmp_5));
        final String _tmp_6;
        _tmp_6 = _cursor.getString(_cursorIndexOfTIMELINES);
        _result.setTimelineEntities(timelineConverter.json2List(_tmp_6));
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCREATETIME);
        _result.setCreateTime(_tmpCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUPDATETIME);
        _result.setUpdateTime(_tmpUpdateTime);
        final int _tmpDraftSaved;
        _tmpDraftSaved = _cursor.getInt(_cursorIndexOfDRAFTSAVED);
        _result.setDraftSaved(_tmpDraftSaved);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Instance field initializers run before the constructor body whatever their position, so these
   * converters exist before any adapter's bind or any read uses them.
   */
  private final ProjectDaoEntity.SubtitlesConverter subtitlesConverter = new ProjectDaoEntity.SubtitlesConverter();

  private final ProjectDaoEntity.FrameConverter frameConverter = new ProjectDaoEntity.FrameConverter();

  private final ProjectDaoEntity.MusicConverter musicConverter = new ProjectDaoEntity.MusicConverter();

  private final ProjectDaoEntity.FilterConverter filterConverter = new ProjectDaoEntity.FilterConverter();

  private final ProjectDaoEntity.TranConverter tranConverter = new ProjectDaoEntity.TranConverter();

  private final ProjectDaoEntity.RatioConverter ratioConverter = new ProjectDaoEntity.RatioConverter();

  /**
   * Converts the whole timeline list at once, with list2Json on writes and json2List on reads.
   */
  private final ProjectDaoEntity.TimelineConverter timelineConverter = new ProjectDaoEntity.TimelineConverter();
}
