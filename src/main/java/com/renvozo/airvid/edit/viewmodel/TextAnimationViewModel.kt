/*
 * Loads text animation categories on a background thread and publishes them through categoryData.
 * When the repository has none, a network request runs first and the repository is read again in
 * its callback. Only the first category is kept, filled with materials chosen by the current
 * project's source. The cached list lets later loadData calls repost without reloading.
 */
package com.renvozo.airvid.edit.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.renvozo.airvid.db.draft.ProjectManager
import com.renvozo.airvid.db.text.TextAnimationRepository
import com.renvozo.airvid.entity.draft.ProjectDaoEntity
import com.renvozo.airvid.entity.text.anim.TextAnimationCategoryEntity
import com.renvozo.airvid.net.TextAnimAPI
import com.renvozo.airvid.utils.thread.AbsNamedRunnable
import com.renvozo.airvid.utils.thread.ThreadExecutor

class TextAnimationViewModel : ViewModel() {

    /**
     * Observers receive the cached category list itself, posted from background threads.
     */
    val categoryData: MutableLiveData<List<TextAnimationCategoryEntity>> by lazy { MutableLiveData<List<TextAnimationCategoryEntity>>() }

    private val category: MutableList<TextAnimationCategoryEntity> by lazy { ArrayList<TextAnimationCategoryEntity>() }

    fun loadData() {
        // A filled cache is reposted directly. Otherwise the repository is read off the main
        // thread.
        if (category.isEmpty()) {
            ThreadExecutor.executeFast(object : AbsNamedRunnable("LoadFontMaterialsTask") {
                override fun execute() {
                    val list = TextAnimationRepository.instance.loadAllCategory()
                    if (list.isEmpty()) {
                        TextAnimAPI.INSTANCE.requestMaterialInfoAsync({
                            val list2 = TextAnimationRepository.instance.loadAllCategory()
                            setEntity2Category(list2)
                        })
                    } else {
                        setEntity2Category(list)
                    }
                }
            })
        } else {
            categoryData.postValue(category)
        }
    }

    /**
     * An empty list, including one read again after the request, publishes nothing.
     */
    private fun setEntity2Category(list: List<TextAnimationCategoryEntity>) {
        if (list.isEmpty()) {
            return
        }
        if (list.isNotEmpty()) {
            // Only the first category is used, and it receives every material the source rule
            // allows.
            list[0].animationEntityList.addAll(
                // 作品来源为相册时加载不含禁用素材的列表，否则加载全部
                if (ProjectDaoEntity.Source.ALBUM == ProjectManager.instance.curProject?.source) {
                    TextAnimationRepository.instance.loadAllMaterialsWithoutForbidden()
                } else {
                    TextAnimationRepository.instance.loadAllMaterials()
                })
            synchronized(category) {
                // The lock and the emptiness check keep a single entry even if several load tasks
                // finish.
                if (category.isEmpty()) {
                    category.add(list[0])
                }
            }
            categoryData.postValue(category)
        }
    }


}
