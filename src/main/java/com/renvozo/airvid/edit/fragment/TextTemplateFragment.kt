/*
 * Shows a tabbed picker of text templates. When lazily triggered, it asks TextTemplateViewModel
 * for the categories and a font path, builds one TextTemplateListFragment page per category in a
 * ViewPager, and binds a MagicIndicator tab strip to that pager. A template picked on any page
 * comes back through PagerAdapter's callback, gets its font paths filled in from EditViewModel, is
 * kept as checkedTemplate and is passed on with a font path to onCheckedTemplate. The host
 * registers onClose, onDone and onCheckedTemplate through the setters, and newInstance supplies
 * the launch source and the first tab.
 */
package com.renvozo.airvid.edit.fragment

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.renvozo.airvid.AirVidApplication
import com.renvozo.airvid.R
import com.renvozo.airvid.edit.EditViewModel
import com.renvozo.airvid.edit.viewmodel.TextTemplateViewModel
import com.renvozo.airvid.entity.text.template.TextTemplateCategoryEntity
import com.renvozo.airvid.entity.text.template.TextTemplateEntity
import com.renvozo.airvid.kotlinx.dp
import com.renvozo.airvid.kotlinx.getAppColor
import com.renvozo.airvid.kotlinx.intDp
import com.renvozo.airvid.kotlinx.onClick4
import com.renvozo.airvid.widget.indicator.ColorTransitionPagerTitleView
import com.renvozo.airvid.widget.indicator.CommonNavigator
import com.renvozo.airvid.widget.indicator.CommonNavigatorAdapter
import com.renvozo.airvid.widget.indicator.IPagerIndicator
import com.renvozo.airvid.widget.indicator.IPagerTitleView
import com.renvozo.airvid.widget.indicator.MagicIndicator
import com.renvozo.airvid.widget.indicator.SimpleDotPagerIndicator
import com.renvozo.airvid.widget.indicator.ViewPagerHelper
import com.renvozo.airvid.widget.viewpager.AirVidFragmentStatePagerAdapter

class TextTemplateFragment : LazyBaseFragment() {

  companion object {
    private const val KEY_FROM = "key_from"

    const val FROM_TIMELINE = "from_timeline"
    const val FROM_TEXT_BTN = "from_text_btn"
    private const val KEY_DEFAULT_CHECKED = "key_default_checked"

    /**
     * The source and the page index go into the arguments bundle so they survive fragment
     * recreation, and onCreate reads them back. The default index of 0 opens the first category.
     */
    fun newInstance(from: String, defaultCheckedPoi: Int = 0): TextTemplateFragment {

      val fragment = TextTemplateFragment()

      val bundle = Bundle()
      bundle.putString(KEY_FROM, from)
      bundle.putInt(KEY_DEFAULT_CHECKED, defaultCheckedPoi)
      fragment.arguments = bundle
      return fragment
    }
  }

  private val textTemplateViewModel by lazy { ViewModelProviders.of(this).get(TextTemplateViewModel::class.java) }
  /**
   * Stays null when hostActivity is null at attach time; every use goes through ?., so the
   * subtitle and font lookups are then skipped.
   */
  private var editViewModel: EditViewModel? = null

  private var defaultCheckedPoi = 0

  private var onClose: (() -> Unit)? = null
  private var onDone: ((TextTemplateEntity?) -> Unit)? = null
  private var onCheckedTemplate: ((TextTemplateEntity?, String) -> Unit)? = null

  /**
   * Holds the last template reported by any page and is handed to onDone, or null if nothing was
   * picked.
   */
  private var checkedTemplate: TextTemplateEntity? = null

  private var from = FROM_TEXT_BTN

  override fun onAttach(context: Context?) {
    super.onAttach(context)
    hostActivity?.let {
      editViewModel = ViewModelProviders.of(it).get(EditViewModel::class.java)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      // Falls back to FROM_TEXT_BTN when the key is absent; getInt likewise yields 0 for a missing
      // index.
      from = it.getString(KEY_FROM, FROM_TEXT_BTN)
      defaultCheckedPoi = it.getInt(KEY_DEFAULT_CHECKED)
    }
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_text_template, container, false)
  }

  override fun onDestroy() {
    super.onDestroy()
    textTemplateViewModel.cancelTask()
  }

  override fun bindEvent() {
    requireView().findViewById<ImageView>(R.id.mCancelBtn).onClick4 {
      onClose?.invoke()
    }

    requireView().findViewById<ImageView>(R.id.mDoneBtn).onClick4 {
      // The order matters here: the subtitle is released first, then the host gets the checked
      // template, and the subtitles are saved only after the host has handled it.
      editViewModel?.releaseSubtitle()
      onDone?.invoke(checkedTemplate)
      editViewModel?.saveSubtitles()
    }
  }

  override fun initView() {
  }

  /**
   * Categories load only when LazyBaseFragment fires the lazy load, not in the empty initView.
   */
  override fun onLazyLoad() {
    loadCategory()
  }

  fun getCurrentPoi(): Int {
    // Returns the index of the visible category page; requireView throws if this is called before
    // the view exists or after it is destroyed.
    return requireView().findViewById<ViewPager>(R.id.vTemplatePager).currentItem
  }

  fun setOnClose(onClose: () -> Unit) {
    this.onClose = onClose
  }

  fun setOnDone(onDone: (TextTemplateEntity?) -> Unit) {
    this.onDone = onDone
  }

  fun setOnCheckedTemplate(onCheckedTemplate: (TextTemplateEntity?, String) -> Unit) {
    this.onCheckedTemplate = onCheckedTemplate
  }

  private fun loadCategory() {
    textTemplateViewModel.getTextTemplateCategory { categorys, fontPath ->
      val pagerAdapter = PagerAdapter(categorys, childFragmentManager) { entity ->
        this.checkedTemplate = entity
        // Each content's fontPath is replaced by the path EditViewModel maps from its fontID.
        // Contents with no mapped path keep their existing value.
        entity?.configEntity?.contents?.forEach { content ->
          editViewModel?.getFontPathById(content.fontID)?.let {
            content.fontPath = it
          }
        }
        // A non-empty fontPath from the category load takes priority; otherwise the view model's
        // default font path is used, so the host always receives a string.
        if (fontPath.isNotEmpty()) {
          onCheckedTemplate?.invoke(entity, fontPath)
        } else {
          onCheckedTemplate?.invoke(entity, textTemplateViewModel.getDefaultFontPath())
        }
      }

      requireView().findViewById<ViewPager>(R.id.vTemplatePager).adapter = pagerAdapter
      // The limit equals the category count, so every page fragment is kept once created. With 5
      // categories, all 5 lists stay alive while swiping.
      requireView().findViewById<ViewPager>(R.id.vTemplatePager).offscreenPageLimit = categorys.size
      val naviAdapter = CommonNavigator(AirVidApplication.instance)
      naviAdapter.adapter = NaviAdapter(pagerAdapter, requireView().findViewById(R.id.vTemplatePager))
      // With adjust mode off, tabs keep their own width and can scroll. They are spaced 30dp
      // apart, with 20dp before the first tab.
      naviAdapter.isAdjustMode = false
      naviAdapter.setItemMargin(intDp(30), 0)
      naviAdapter.setFirstLeftMargin(intDp(20))
      requireView().findViewById<MagicIndicator>(R.id.vTabs).navigator = naviAdapter
      ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.vTabs), requireView().findViewById<ViewPager>(R.id.vTemplatePager)) {

      }

      // Jumps to the requested tab without animation and notifies the strip directly, so the
      // highlighted tab matches the page.
      requireView().findViewById<ViewPager>(R.id.vTemplatePager).setCurrentItem(defaultCheckedPoi, false)
      requireView().findViewById<MagicIndicator>(R.id.vTabs).onPageSelected(defaultCheckedPoi)
      naviAdapter.setReselectWhenLayout(false)
    }
  }

  /**
   * An inner class so getItem can read the outer from value. Picks made on each page are forwarded
   * to the constructor callback.
   */
  inner class PagerAdapter(val categorys: List<TextTemplateCategoryEntity>, fm: FragmentManager, private val onCheckedTemplate: ((TextTemplateEntity?) -> Unit)?) : AirVidFragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
      return categorys.size
    }

    override fun getItem(position: Int): Fragment {
      // Builds a new list fragment on each call, keyed by the category's id and the launch source.
      return TextTemplateListFragment.newInstance(categorys[position].categoryId, from).apply {
        onCheckedTemplate { textTemplate ->
          onCheckedTemplate?.invoke(textTemplate)
        }
      }
    }

    override fun getPageTitle(position: Int): CharSequence {
      return categorys[position].name
    }
  }

  /**
   * A nested, not inner, class: it reaches the categories and the pager only through its
   * constructor arguments.
   */
  class NaviAdapter(val adapter: PagerAdapter, private val pager: ViewPager) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
      return adapter.count
    }

    override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
      return ColorTransitionPagerTitleView(context).apply {
        // The ids TTA to TTE get localized titles, and any other id shows the category's own name.
        // With a null context, those five ids produce null text.
        text = when (adapter.categorys[index].categoryId) {
          "TTA" -> context?.resources?.getText(R.string.text_template_title)
          "TTB" -> context?.resources?.getText(R.string.text_template_label)
          "TTC" -> context?.resources?.getText(R.string.text_template_time_location)
          "TTD" -> context?.resources?.getText(R.string.text_template_social)
          "TTE" -> context?.resources?.getText(R.string.text_template_accessories)
          else -> {
            adapter.categorys[index].name
          }
        }
        textSize = 13f
        normalColor = getAppColor(R.color.color_424456)
        // Normal and selected colors are the same, so the selected tab stands out only by its bold
        // typeface and the dot indicator.
        selectedColor = getAppColor(R.color.color_424456)
        setOnClickListener {
          // Tapping a tab moves the pager, and ViewPagerHelper relays page changes back to the
          // strip.
          pager.currentItem = index
        }

        onEnterTypeface = Typeface.DEFAULT_BOLD
        onLeaveTypeface = Typeface.DEFAULT
      }
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
      return SimpleDotPagerIndicator(context).apply {
        setColors(getAppColor(R.color.color_424456))
        circleRadius = dp(2f)
      }
    }

  }
}
