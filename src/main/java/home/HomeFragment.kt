/*
 * Hosts the home screen: a pager of category pages under a tab strip, a sort button and optional
 * holiday styling. The view is inflated once and reused. Setup runs in a fixed order: the pager
 * adapter is built first, then the view model is bound, then the tab strip is linked to the pager,
 * so the cats observer and tab callbacks find tabAdapter and viewModel set. Each emission of the
 * view model's cats list resets the adapter, restores the previously selected category and redraws
 * the icon tabs.
 */
package home

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import base.BaseFragment
import com.beldanix.news.R
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.ui.main.home.SimplePageView
import com.beldanix.news.ui.main.home.menu.MenuActivity
import com.beldanix.news.ui.widget.day.FZMiddleSkinTextView
import com.beldanix.news.ui.widget.tab.IconTab
import com.google.android.material.tabs.TabLayout
import app.ui.obtainActivityViewModel
import app.ui.singleTap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.player.PlayerManager
import skin.support.constraint.SkinCompatConstraintLayout
import skin.support.design.widget.SkinMaterialTabLayout
import skin.support.widget.SkinCompatImageView
import app.theme.ThemeManager
import app.viewmodel.HomeViewModel

class HomeFragment : BaseFragment(){

    /**
     * Set in obtainViewModel, which runs before loadCategories reads it.
     */
    private lateinit var viewModel: HomeViewModel
    private var rootView: View? = null
    /**
     * Created in setupViewPager; read by the tab listeners and the cats observer.
     */
    private lateinit var tabAdapter: CatPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reusing rootView keeps the inflated tree and its listeners when the view is created
        // again; the holiday callback can restyle selectedTabText only if a selected tab has
        // already been built.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, null, false)
            ThemeManager.instance.checkHoliday(requireContext()) {
                if (it) {
                    applyHolidayTheme(rootView!!)
                    selectedTabText?.setTextAppearance(R.style.HomeTab_SelectHoliday)
                }
            }
            setupViewPager()
            obtainViewModel()
            setupTabLayout()
            sortCats()
            loadCategories()
        }
        return rootView
    }

    private var selectedTabText: FZMiddleSkinTextView? = null

    /**
     * Inflates an icon tab showing the category's red, normal and night icons, with its selected
     * state taken from the flag passed in.
     */
    private fun createIconTab(item: CatEntity, selected: Boolean) : View {
        val tab = layoutInflater.inflate(R.layout.layout_tab_icon_item, null) as IconTab
        tab.setIcons(item.red, item.normal, item.night)
        tab.setSelectedState(selected)
        return tab
    }

    private fun createSelectedTab(name: CharSequence) :View {
        val tab = layoutInflater.inflate(R.layout.layout_tab_selected_item, null) as FZMiddleSkinTextView
        tab.setText(name)
        if (ThemeManager.instance.isHoliday()) {
            tab.setTextAppearance(R.style.HomeTab_SelectHoliday)
        }
        // Kept so that the holiday callback in onCreateView can restyle the current selected-tab
        // label.
        selectedTabText = tab
        return tab

    }

    private fun applyHolidayTheme(rootView: View) {
        rootView.findViewById<View>(R.id.holiday_top_line).setVisibility(View.VISIBLE)
        rootView.findViewById<View>(R.id.holiday_bottom_line).setVisibility(View.VISIBLE)

        ThemeManager.instance.getHolidayStyle {
            // parseColor throws IllegalArgumentException if the style value is not a valid hex
            // color once prefixed with #.
            rootView.findViewById<View>(R.id.holiday_top_line).setBackgroundColor(Color.parseColor("#${it.tabLineColorTop}"))
            rootView.findViewById<View>(R.id.holiday_bottom_line).setBackgroundColor(Color.parseColor("#${it.tabLineColorBottom}"))
        }

        rootView.findViewById<SkinCompatConstraintLayout>(R.id.layout_tab)
            .setBackgroundResource(R.color.colorAlpha)
        rootView.findViewById<SkinCompatImageView>(R.id.home_tab_sort)
            .setImageResource(R.mipmap.icon_menu_sort_holiday)

        val redView = rootView.findViewById<View>(R.id.view_holiday_red)
        redView.setVisibility(View.VISIBLE)
        redView.background = ColorDrawable(ThemeManager.instance.getHolidayColor())

        val tabLayout = rootView.findViewById<SkinMaterialTabLayout>(R.id.home_tab_layout)

        // 通过反射修改换肤控件记录的颜色资源字段
        val indicatorColorField = tabLayout.javaClass.getDeclaredField("mTabIndicatorColorResId")
        val textColorField = tabLayout.javaClass.getDeclaredField("mTabTextColorsResId")
        val selectedTextColorField = tabLayout.javaClass.getDeclaredField("mTabSelectedTextColorResId")
        val textAppearanceField = TabLayout::class.java.getDeclaredField("tabTextAppearance")

        indicatorColorField.isAccessible = true
        textColorField.isAccessible = true
        selectedTextColorField.isAccessible = true
        textAppearanceField.isAccessible = true

        // Both the stored resource IDs and the live colors are set to white before applySkin, so
        // re-skinning draws from the white resources too.
        indicatorColorField[tabLayout] = R.color.colorWhite
        textColorField[tabLayout] = R.color.colorWhite
        textAppearanceField[tabLayout] = R.style.HomeTabHoliday
        selectedTextColorField[tabLayout] = R.color.colorWhite
        tabLayout.setTabTextColors(Color.WHITE, Color.WHITE)
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE)
        tabLayout.applySkin()
    }

    private fun setupTabLayout() {
        val tabLayout = rootView!!.findViewById<SkinMaterialTabLayout>(R.id.home_tab_layout)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                PlayerManager.instance().reset()

                //切换的时候，隐藏输入法
                hideKeyboard()

                val item = tabAdapter.getTab(tab.position)
                // Logo tabs keep their icon view; other tabs get a label view for the selected
                // state.
                if (!item.showLogo) {
                    tab.setCustomView(createSelectedTab(item.name))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Looked up by title, so the first tab with that name decides; if none matches,
                // the custom view stays.
                val item = tabAdapter.findTabByName(tab.text.toString())
                if (item != null && !item.showLogo) {
                    tab.setCustomView(null)
                }
            }

        })
        // Tabs are generated from the adapter's page titles, so this must follow setupViewPager.
        rootView!!.findViewById<SkinMaterialTabLayout>(R.id.home_tab_layout)
            .setupWithViewPager(rootView!!.findViewById<SimplePageView>(R.id.home_tab_pager))
    }

    private fun setupViewPager() {
        val pagerView = rootView!!.findViewById<SimplePageView>(R.id.home_tab_pager)
        tabAdapter = CatPagerAdapter(childFragmentManager).also { adapter ->
            pagerView.setAdapter(adapter)
        }
        pagerView.setPageTransformer(false, null)
        // Keeps one page on each side of the current one alive.
        pagerView.setOffscreenPageLimit(1)
    }

    private fun obtainViewModel() {
        val vm = obtainActivityViewModel(HomeViewModel::class.java)
        viewModel = vm
        //API 数据为空
        if (vm.cats.value.isNullOrEmpty()) {
            // Fetches tabs from the API off the main thread, then asks for the local tabs again.
            launch(Dispatchers.Default) {
                vm.syncTabsFromApi(requireContext())
                loadCategories()
            }
        }
        vm.cats.observe(this) { tabList ->

            val lastIndex = rootView!!.findViewById<SkinMaterialTabLayout>(R.id.home_tab_layout).selectedTabPosition
            // Read before setTabs replaces the list. Example: if index 1 with catid 9 was selected
            // and the new list puts catid 9 at index 2, findTabPosition returns 2 and the pager
            // moves there after 200 ms. If no tab was selected, lastIndex is -1 and getCatId gives
            // 1; if no tab has catid 1, the result stays -1 and the strip scrolls back to the
            // start.
            val lastCatId = tabAdapter.getCatId(lastIndex)
            tabAdapter.setTabs(tabList)
            //保持之前选中的index
            rootView!!.findViewById<SimplePageView>(R.id.home_tab_pager).setCurrentItem(0)
            try {
                val index = tabAdapter.findTabPosition(lastCatId, lastIndex)
                if (index > 0) {
                    // Delayed so the pager can rebuild its pages from the new tabs before moving;
                    // index 0 needs no move after setCurrentItem(0).
                    rootView!!.postDelayed(Runnable {
                        rootView!!.findViewById<SimplePageView>(R.id.home_tab_pager).setCurrentItem(index)
                    }, 200)
                } else {
                    rootView!!.findViewById<SkinMaterialTabLayout>(R.id.home_tab_layout).scrollTo(0, 0)
                }
                // Icon tabs are applied after the strip has regenerated its tabs from the new
                // adapter data.
                ThemeManager.instance.checkHoliday(requireContext()) {
                    rootView!!.findViewById<SkinMaterialTabLayout>(R.id.home_tab_layout)
                        .apply {
                            applyTabIcons(it, tabList, this)
                        }
                }
            } catch (e: Exception) {
                // Errors while restoring the selection or the icons are only printed, and the new
                // tab list stays in place.
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses the root view's window token; context!! throws if the fragment is detached.
     */
    private fun hideKeyboard() {
        (context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(rootView!!.windowToken,0)
    }

    override fun onResume() {
        super.onResume()
        // Reapplies holiday styling on every resume while a holiday is active.
        if (ThemeManager.instance.isHoliday() && rootView != null) {
            applyHolidayTheme(rootView!!)
        }
    }

    private fun applyTabIcons(isHoliday: Boolean, catList: List<CatEntity>, skinLayout: TabLayout) {
        // The list index is used as the tab index, which matches because the adapter built the
        // tabs from this same list.
        catList.forEachIndexed { index, item ->
            if (item.showLogo) {
                skinLayout.getTabAt(index)?.setCustomView(createIconTab(item, isHoliday))
            }
        }
    }

    private fun loadCategories() {
        // Does nothing when the fragment has no context.
        context?.let {
            viewModel.loadLocalTabs(it)
        }
    }

    private fun sortCats() {
        rootView!!.findViewById<SkinCompatImageView>(R.id.home_tab_sort).singleTap {
            val intent = Intent(context!!, MenuActivity::class.java)
            startActivityForResult(intent, 324)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only for request 324 with result 325 and a true sortcat extra; missing data
        // gives null, and nothing happens.
        if (requestCode == 324 && resultCode == 325) {
            val orderChanged = data?.getBooleanExtra("sortcat", false)
            if (orderChanged != null) {
                if(orderChanged) loadCategories()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    private val viewCache = mutableMapOf<Int, View>()

    override fun clearViewCache() {
        viewCache.clear()
    }
}
