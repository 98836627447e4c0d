package com.renvozo.airvid.utils

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.view.Gravity
import android.view.View
import com.renvozo.airvid.R
import com.renvozo.library.application.BaseApplication

object ToastUtil {
    private val defaultIcon = R.drawable.toast_remind_ic

    /**
     * 显示 Toast
     * 显示图标为：[icon]参数
     * 显示文字为：[textId]对应的文字
     *
     * @param textId Toast 中内容文字的 res id
     * @param icon 传入 -1 代表使用默认的图标，icon为其他情况， toastView 上会使用 icon 代表的图标资源替换默认的图标
     */
    @JvmOverloads
    fun showToastRes(textId: Int, icon: Int = -1) {
        // The string is resolved through the application context, so callers need no Activity.
        showToast(BaseApplication.getApplication().getString(textId), icon)
    }

    /**
     * 显示 Toast
     *
     * @param text Toast 中内容文字
     * @param icon 传入 -1 代表使用默认的图标，icon为其他情况， toastView 上会使用 icon 代表的图标资源替换默认的图标
     */
    @JvmOverloads
    @SuppressLint("ShowToast")
    fun showToast(text: String, icon: Int = -1) {
        val context = BaseApplication.getApplication()
        val toastView = View.inflate(context, R.layout.layout_toast, null)
        // -1 is the sentinel for the default icon. Any other value is used directly as a drawable
        // resource id.
        toastView.findViewById<ImageView>(R.id.iv_tips_icon)!!.setImageResource(if (icon == -1) defaultIcon else icon)
        toastView.findViewById<TextView>(R.id.tv_text)!!.text = text
        @Suppress("DEPRECATION")
        val toast = Toast(context)
        toast.duration = Toast.LENGTH_SHORT
        // The custom view replaces the standard toast text, so the layout supplies both icon and
        // text.
        toast.view = toastView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
