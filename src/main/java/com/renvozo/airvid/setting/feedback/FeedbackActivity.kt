/*
 * Drives the feedback chat. FeedbackViewModel observes this activity's lifecycle, loads and sends
 * messages, and each of its calls returns the list that show puts into ChatAdapter. A message is
 * first added locally under a temporary id, then the list returned by the coroutine send is shown.
 * Images pass through two activity results: the system picker, then SendImageActivity, whose uri
 * and path are sent.
 */
package com.renvozo.airvid.setting.feedback

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.ContentResolver
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.renvozo.airvid.R
import com.renvozo.airvid.base.BaseActivity
import com.renvozo.airvid.entity.feedback.ChatEntity
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.utils.sp.ApplicationConfig
import com.renvozo.library.util.Debug.Debug
import java.io.File
import kotlinx.android.synthetic.main.activity_feedback.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Feedback chat: newest message at the bottom; sends text, and images previewed in SendImageActivity.
 */
class FeedbackActivity : BaseActivity(), CoroutineScope by MainScope() {

    companion object {
        /**
         * onActivityResult uses these request codes to tell the picker's result from the
         * preview's.
         */
        private const val REQUEST_PICK = 1
        private const val REQUEST_SEND = 2
    }

    private lateinit var viewModel: FeedbackViewModel
    private val adapter = ChatAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showStatusBar(Color.WHITE)
        setContentView(R.layout.activity_feedback)
        viewModel = ViewModelProviders.of(this).get(FeedbackViewModel::class.java)
        lifecycle.addObserver(viewModel)
        // reverseLayout puts position 0 at the bottom, which is where show scrolls after each
        // update.
        vRvChat.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        vRvChat.adapter = adapter
        vEtContact.setText(ApplicationConfig.getFeedbackContact())
        vIvBack.onClick4 { finish() }
        vTvSend.onClick4 { sendText() }
        vTvImage.onClick4 {
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK)
        }
        // The initial list loads in the main scope, and the coroutine is cancelled along with the
        // activity in onDestroy.
        launch { show(viewModel.loadData()) }
    }

    override fun onDestroy() {
        cancel()
        super.onDestroy()
    }

    /**
     * Read at send time, so an edit to the contact field applies to the next message.
     */
    private fun contact() = vEtContact.text.toString().trim()

    private fun show(list: List<ChatEntity>) {
        adapter.items = list
        adapter.notifyDataSetChanged()
        vRvChat.scrollToPosition(0)
    }

    private fun sendText() {
        val content = vEtContent.text.toString().trim()
        // Blank or whitespace-only text sends nothing and leaves the field as it is.
        if (content.isEmpty()) {
            return
        }
        vEtContent.setText("")
        // The same tmpId ties the local entry to its send; for example, a clock reading of 1234 ms
        // gives tmp1234.
        val tmpId = "tmp${System.currentTimeMillis()}"
        show(viewModel.addTextMsg(tmpId, content))
        // The message shows before the network call, and the coroutine then shows whatever list
        // the send returns.
        launch { show(viewModel.sendTextMsg(tmpId, contact(), content)) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or preview, or a result without data, is ignored for both request
        // codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        if (requestCode == REQUEST_PICK) {
            val uri = data.data ?: return
            val path = pathOf(uri)
            // An empty path means the copy failed or a file uri had no path, so no preview opens.
            if (path.isEmpty()) {
                return
            }
            SendImageActivity.start(this, uri, path, REQUEST_SEND)
        } else if (requestCode == REQUEST_SEND) {
            // The preview returns the uri and path. A missing uri drops the image, and a missing
            // path becomes empty.
            val uri = data.getParcelableExtra<Uri>(SendImageActivity.EXTRA_URI_NAME) ?: return
            val path = data.getStringExtra(SendImageActivity.EXTRA_PATH_NAME) ?: ""
            val tmpId = "tmp${System.currentTimeMillis()}"
            show(viewModel.addImgMsg(tmpId, uri, path))
            launch { show(viewModel.sendImgMsg(tmpId, contact(), uri, path)) }
        }
    }

    /** A picked content uri is copied to a file, since the upload reads a path. */
    private fun pathOf(uri: Uri): String {
        // A file uri already names a path, so no copy is made.
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            return uri.path ?: ""
        }
        // Each pick gets its own cache file named by the clock, so successive picks do not share a
        // file.
        val file = File(cacheDir, "feedback_pick_${System.currentTimeMillis()}.jpg")
        try {
            val stream = contentResolver.openInputStream(uri) ?: return ""
            stream.use { input -> file.outputStream().use { input.copyTo(it) } }
        } catch (e: Exception) {
            Debug.d(e)
            // A partial copy is removed, and the empty result tells onActivityResult to stop.
            file.delete()
            return ""
        }
        return file.absolutePath
    }

    private class ChatAdapter : RecyclerView.Adapter<ChatHolder>() {
        var items: List<ChatEntity> = emptyList()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                ChatHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feedback_chat, parent, false))

        override fun onBindViewHolder(holder: ChatHolder, position: Int) = holder.bind(items[position])
    }

    /** Role 2 (the user) sits on the right in the accent colour; tips and replies on the left. */
    private class ChatHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val text = view.findViewById<TextView>(R.id.vTvChatText)
        private val image = view.findViewById<ImageView>(R.id.vIvChatImage)
        private val error = view.findViewById<View>(R.id.vTvChatError)

        fun bind(chat: ChatEntity) {
            val mine = chat.role == 2
            val isImage = chat.contentType == "image"
            (itemView as LinearLayout).gravity = (if (mine) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
            // Every view property is set on each bind, because recycled holders still carry the
            // previous message's state.
            error.visibility = if (chat.sendError) View.VISIBLE else View.GONE
            text.visibility = if (isImage) View.GONE else View.VISIBLE
            image.visibility = if (isImage) View.VISIBLE else View.GONE
            text.text = chat.content
            text.setTextColor(ContextCompat.getColor(itemView.context, if (mine) R.color.white else R.color.color_1f1f1f))
            text.setBackgroundColor(ContextCompat.getColor(itemView.context, if (mine) R.color.color_7171f0 else R.color.white))
            if (isImage) {
                // The uri, when set, is loaded in preference to content, which otherwise serves as
                // the image source.
                Glide.with(image).load(chat.uri ?: chat.content).into(image)
            }
        }
    }
}
