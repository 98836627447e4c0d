package com.renvozo.airvid.edit

import android.content.Context
import android.content.Intent
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.entity.TimelineEntity

// Throw-away stand-in so the album compiles and its test runs; the editor issue's EditActivity replaces it.
class EditActivity : BaseActivity() {
    companion object {
        fun start(context: Context, timelineEntities: ArrayList<TimelineEntity>) {
            context.startActivity(Intent(context, EditActivity::class.java).putParcelableArrayListExtra("TimelineEntities", timelineEntities))
        }
    }
}
