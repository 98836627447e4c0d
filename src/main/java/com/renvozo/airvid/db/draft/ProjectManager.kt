/*
 * Holds one app-wide project being edited and runs every database call through the project DAO on
 * Dispatchers.IO, while the async wrappers start their coroutines on the main dispatcher.
 * initProject and getProjectAync set curProject. modifyProject and deleteCurrentProject then act
 * on it. If neither has set it, those two calls change nothing.
 */
package com.renvozo.airvid.db.draft

import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.db.VVDatabase
import com.renvozo.airvid.entity.draft.ProjectDaoEntity
import kotlin.LazyThreadSafetyMode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The private constructor and the synchronized lazy instance mean only one manager and one DAO
 * reference exist.
 */
class ProjectManager private constructor() : CoroutineScope {
    private var dao: ProjectDao
    private val job = Job()
    var curProject: ProjectDaoEntity? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ProjectManager() }
    }

    /**
     * Coroutines launched here start on the main thread, so callbacks such as the one in
     * getProjectsAsync run there too. They all share one job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    init {
        dao = VVDatabase.getInstance(AirVidApplication.instance).projectDao
    }

    /**
     * The block mutates curProject right away on the calling thread. The saved copy is written
     * later, in the background.
     */
    fun modifyProject(block: ProjectDaoEntity.() -> Unit) {
        curProject?.apply {
            block()
        }
        curProject?.apply {
            launch(coroutineContext) {
                updateProject(this@apply)
            }
        }
    }

    fun getProjectsAsync(block: (List<ProjectDaoEntity>) -> Unit) {
        launch {
            block(queryProjects())
        }
    }

    suspend fun queryProjects(): List<ProjectDaoEntity> {
        return withContext(Dispatchers.IO) {
            dao.getAllProjects()
        }
    }

    fun initProject(block: ProjectDaoEntity.() -> Unit) {
        curProject = ProjectDaoEntity().apply {
            // A new project starts with equal create and update times. The block runs afterwards,
            // so it can still override either value.
            updateTime = createTime
            block()
        }
        // curProject is set before the insert finishes; insertProject only fills in its id.
        curProject?.apply {
            launch(coroutineContext) {
                insertProject(this@apply)
            }
        }
    }

    fun getProjectAync(id: Long, block: (ProjectDaoEntity) -> Unit) {
        launch(coroutineContext) {
            // curProject is replaced even when the lookup returns null. In that case the callback
            // is skipped.
            curProject = getProject(id)
            curProject?.apply(block)
        }
    }


    fun deleteCurrentProjectAsync() {
        launch {
            deleteCurrentProject()
        }
    }

    suspend fun getProject(id: Long): ProjectDaoEntity? {
        return withContext(Dispatchers.IO) {
            dao.getProjectById(id)
        }
    }

    fun updateProjectAsync(project: ProjectDaoEntity) {
        launch(coroutineContext) {
            updateProject(project)
        }
    }

    fun deleteProjectAsync(project: ProjectDaoEntity) {
        launch(coroutineContext) {
            deleteProject(project)
        }
    }

    suspend fun updateProject(project: ProjectDaoEntity) {
        return withContext(Dispatchers.IO) {
            // The timestamp is written onto the caller's object itself, so in-memory copies also
            // see the new update time.
            project.updateTime = System.currentTimeMillis()
            dao.updateProject(project)
        }
    }

    suspend fun deleteProject(project: ProjectDaoEntity) {
        return withContext(Dispatchers.IO) {
            dao.deleteProject(project)
        }
    }

    suspend fun getProjectCount(): Int {
        return withContext(Dispatchers.IO) {
            dao.countProjects()
        }
    }

    fun deleteProjectsAsync(projects: List<ProjectDaoEntity>) {
        launch(coroutineContext) {
            deleteProjects(projects)
        }
    }

    suspend fun deleteProjects(projects: List<ProjectDaoEntity>) {
        return withContext(Dispatchers.IO) {
            dao.deleteProjects(projects)
        }
    }

    private suspend fun insertProject(project: ProjectDaoEntity) {
        withContext(Dispatchers.IO) {
            // The returned row id is written back into the same entity. When called from
            // initProject, that entity is curProject.
            project.id = dao.insertOrReplaceProject(project)
        }
    }

    suspend fun deleteAllProject() {
        return withContext(Dispatchers.IO) {
            dao.deleteAllProjects()
        }
    }

    /**
     * curProject is cleared whether or not a project was set.
     */
    suspend fun deleteCurrentProject() {
        return withContext(Dispatchers.IO) {
            curProject?.apply {
                dao.deleteProject(this)
            }
            curProject = null
        }
    }


}
