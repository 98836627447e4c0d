/*
 * Keeps an in-memory list of draft projects loaded from ProjectManager and drives a draft box
 * screen's browse and select modes. loadData fills the list, and the other methods index it by
 * position, so positions refer to the order of the last load. Selection changes keep a running
 * selectCount and publish the pair (selectCount, list size) through selectChangeData. Deletions
 * remove entries from the list and then from the store through suspend calls.
 */
package com.renvozo.airvid.draft

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.entity.TimelineEntity
import com.renvozo.airvid.entity.draft.ProjectDaoEntity
import com.renvozo.library.util.Debug.Debug
import kotlinx.coroutines.CancellationException

class DraftBoxViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Cached result of the last query; every position argument in this class indexes into it.
     */
    private val projects: ArrayList<ProjectDaoEntity> by lazy { ArrayList<ProjectDaoEntity>() }

    private val projectManager: ProjectManager by lazy { ProjectManager.instance }

    //进来是浏览状态
    private var mode: DraftModeEnum = DraftModeEnum.MODE_BROWSE

    //-1即默认是浏览状态
    private var selectCount: Int = -1
    /**
     * First value is selectCount (-1 in browse mode), second is the current number of drafts.
     */
    val selectChangeData: MutableLiveData<Pair<Int, Int>> by lazy { MutableLiveData<Pair<Int, Int>>() }

    /** 加载数据方法 */
    suspend fun loadData(reload: Boolean = true): MutableList<ProjectDaoEntity> {
        // With reload false, a non-empty cache is returned without querying; an empty cache is
        // queried either way.
        if (projects.isEmpty() || reload) {
            projects.clear()
            val list: List<ProjectDaoEntity> = projectManager.queryProjects()
            if (!list.isEmpty()) {
                projects.addAll(list)
            }
        }
        return projects
    }

    /** 草稿损坏校验方法 */
    fun checkDraftAvailable(position: Int): ProjectDaoEntity? {
        if (!projects.isEmpty() && position >= 0 && position < projects.size) {
            val projectDaoEntity: ProjectDaoEntity? = projects[position]
            // A draft already flagged as damaged is rejected without checking its files again.
            if (projectDaoEntity!!.damage) {
                return null
            }
            // The first timeline entry whose file is missing marks the draft damaged, so later
            // calls fail fast at the flag check.
            for (timelineEntity: TimelineEntity? in projectDaoEntity.timelineEntities!!) {
                if (!com.renvozo.library.common.file.FileUtils.isFileExist(timelineEntity!!.path)) {
                    projectDaoEntity.damage = true
                    return null
                }
            }
            return projectDaoEntity
        }
        return null
    }

    /** 获取当前草稿总数 */
    fun getDataSize(): Int {
        return projects.size
    }

    fun getMode(): DraftModeEnum {
        return mode
    }

    /** 是否全选的状态 */
    fun isAllSelected(): Boolean {
        // In browse mode -1 never matches a size; in select mode an empty list gives 0 == 0, which
        // counts as all selected.
        return selectCount == projects.size
    }

    /** 切换编辑模式 */
    fun changeMode(mode: DraftModeEnum, ignoreObserver: Boolean = false) {
        this.mode = mode
        // Entering select mode starts the counter at 0; the entities' own selected flags are not
        // touched here.
        selectCount = if (mode == DraftModeEnum.MODE_BROWSE) {
            -1
        } else {
            0
        }
        if (!ignoreObserver) {
            selectChangeData.postValue(Pair(selectCount, projects.size))
        }
    }

    /** 切换草稿选中状态 */
    fun changeProjectSelectStatus(position: Int) {
        if (!projects.isEmpty()) {
            val project: ProjectDaoEntity = projects[position]
            if (project!!.selected) {
                selectCount--
                project.selected = false
            } else {
                selectCount++
                project.selected = true
            }
        }
        selectChangeData.postValue(Pair(selectCount, projects.size))
    }

    /** 全选草稿 */
    fun setSelectAllProject(isSelectAll: Boolean) {
        if (!projects.isEmpty()) {
            for (projectDaoEntity: ProjectDaoEntity? in projects) {
                projectDaoEntity!!.selected = isSelectAll
            }
            // The counter is set directly to the list size rather than counted, e.g. 5 drafts
            // gives 5 when all are selected.
            selectCount = if (isSelectAll) {
                projects.size
            } else {
                0
            }
        }
        selectChangeData.postValue(Pair(selectCount, projects.size))
    }

    /** 删除选中的草稿（仅在选择模式下） */
    suspend fun deleteSelectedProjects() {
        // Outside select mode nothing is removed and no change is posted.
        if (!projects.isEmpty() && mode == DraftModeEnum.MODE_SELECT) {
            val toDeleted = ArrayList<ProjectDaoEntity>()
            // Selected drafts are taken out of the cache with the iterator before the store
            // deletion, so the list already shrinks if that call suspends.
            val iter: MutableIterator<ProjectDaoEntity> = projects.iterator()
            while (iter.hasNext()) {
                val entity: ProjectDaoEntity? = iter.next()
                if (entity!!.selected) {
                    toDeleted.add(entity)
                    iter.remove()
                }
            }
            if (toDeleted.isNotEmpty()) {
                projectManager.deleteProjects(toDeleted)
            }
            // No selected drafts remain after the removal, so the counter restarts at 0.
            selectCount = 0
            selectChangeData.postValue(Pair(selectCount, projects.size))
        }
    }

    /** 删除草稿 */
    suspend fun deleteProject(position: Int) {
        if (projects.isEmpty()) {
            return
        }
        var toRemove: ProjectDaoEntity? = null
        try {
            // Removing first yields the entity to delete; a bad position throws here with toRemove
            // still null, so nothing is put back.
            toRemove = projects.removeAt(position)
            projectManager.deleteProject(toRemove)
            selectChangeData.postValue(Pair(selectCount, projects.size))
        } catch (throwable: Throwable) {
            // The store deletion did not finish: the draft goes back into the list.
            toRemove?.let { projects.add(position, it) }
            // Cancellation is rethrown after the draft is restored so that the coroutine still
            // ends as cancelled.
            if (throwable is CancellationException) throw throwable
            Debug.printStackTrace(throwable)
        }
    }
}
