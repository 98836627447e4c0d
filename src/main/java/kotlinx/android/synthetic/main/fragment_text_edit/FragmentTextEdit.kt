// Synthetic views of layout fragment_text_edit, as the Kotlin Android Extensions plugin generates them.
package kotlinx.android.synthetic.main.fragment_text_edit

import com.renvozo.airvid.R

/**
 * Every getter here dereferences the fragment's view with !!. A read before onCreateView has
 * returned a view, or after onDestroyView, therefore throws instead of giving null. Each read also
 * searches the view tree afresh.
 */
val android.support.v4.app.Fragment.vTextLengthToast: android.widget.TextView get() = view!!.findViewById(R.id.vTextLengthToast)
val android.support.v4.app.Fragment.mCancelBtn: android.widget.ImageView get() = view!!.findViewById(R.id.mCancelBtn)
val android.support.v4.app.Fragment.mInputTextBtn: android.widget.ImageView get() = view!!.findViewById(R.id.mInputTextBtn)
val android.support.v4.app.Fragment.mTextFontBtn: android.widget.ImageView get() = view!!.findViewById(R.id.mTextFontBtn)
val android.support.v4.app.Fragment.mTextStyleBtn: android.widget.ImageView get() = view!!.findViewById(R.id.mTextStyleBtn)
val android.support.v4.app.Fragment.mTextAnimBtn: android.widget.ImageView get() = view!!.findViewById(R.id.mTextAnimBtn)
val android.support.v4.app.Fragment.mDoneBtn: android.widget.ImageView get() = view!!.findViewById(R.id.mDoneBtn)
/**
 * vTab is found by its own id and typed as a LinearLayout, so only LinearLayout methods are
 * reachable through it.
 */
val android.support.v4.app.Fragment.vTab: android.widget.LinearLayout get() = view!!.findViewById(R.id.vTab)
/**
 * Nothing in these getters links the three alignment buttons; each one is looked up separately by
 * its own id.
 */
val android.support.v4.app.Fragment.vAlignLeftBtn: android.widget.ImageView get() = view!!.findViewById(R.id.vAlignLeftBtn)
val android.support.v4.app.Fragment.vAlignCenterBtn: android.widget.ImageView get() = view!!.findViewById(R.id.vAlignCenterBtn)
val android.support.v4.app.Fragment.vAlignRightBtn: android.widget.ImageView get() = view!!.findViewById(R.id.vAlignRightBtn)
/**
 * The pager is the support-library ViewPager, in line with the support Fragment that these getters
 * extend.
 */
val android.support.v4.app.Fragment.mPager: android.support.v4.view.ViewPager get() = view!!.findViewById(R.id.mPager)
