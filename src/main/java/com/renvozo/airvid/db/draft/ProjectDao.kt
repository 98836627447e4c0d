package com.renvozo.airvid.db.draft

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.renvozo.airvid.entity.draft.ProjectDaoEntity

/**
 * Project Entity 对应的Dao
 */
@Dao
interface ProjectDao {
    /**
     * 查询所有的草稿，按照更新的时间从高到低倒序排列
     */
    @Query("SELECT * FROM PROJECT ORDER BY UPDATE_TIME DESC")
    fun getAllProjects(): List<ProjectDaoEntity>

    /**
     * 统计草稿（PROJECT）表的数量
     */
    @Query("SELECT COUNT(*) FROM PROJECT")
    fun countProjects(): Int

    /**
     * 通过草稿ID查询单个草稿
     */
    @Query("SELECT * FROM PROJECT WHERE _id=:id")
    fun getProjectById(id: Long): ProjectDaoEntity?

    /**
     * 删除所有的草稿
     */
    @Query("DELETE FROM PROJECT")
    fun deleteAllProjects()

    /**
     * 插入草稿，如果已存在冲突的记录，则替换，否则插入
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrReplaceProject(entity: ProjectDaoEntity): Long

    /**
     * 将传入的草稿记录更新至数据库
     */
    @Update
    fun updateProject(entity: ProjectDaoEntity)

    /**
     * 从数据库删除传入的草稿们
     */
    @Delete
    fun deleteProjects(entities: List<ProjectDaoEntity>)

    /**
     * 从数据库删除传入的草稿
     */
    @Delete
    fun deleteProject(entity: ProjectDaoEntity)

}
