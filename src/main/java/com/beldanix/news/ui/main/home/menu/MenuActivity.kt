/*
 * Shows the saved news categories in a two-column grid where the user can long-press and drag them
 * into a new order. Categories come from HomeViewModel through TabsCallback, which also records
 * the starting order of the visible names. Each drag, and each change the adapter reports, runs
 * syncMenuOrder. That method renumbers and saves the categories, then compares the new visible
 * order with the starting one. On finish, the activity returns result code 325 with a "sortcat"
 * flag that says whether the visible order differs from the one first loaded.
 */
package com.beldanix.news.ui.main.home.menu

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beldanix.news.R
import com.beldanix.news.source.entity.CatEntity
import com.beldanix.news.view.CommonActivity
import menu.CatMenuAdapter
import dragmenu.MenuDragCallback
import dragmenu.MenuItemTouchHelper
import app.ui.obtainViewModel
import kotlinx.android.synthetic.main.activity_menu.*
import app.viewmodel.HomeViewModel

class MenuActivity : CommonActivity() {

    private lateinit var viewModel: HomeViewModel

    /**
     * The adapter calls onChanged on its own edits, which also triggers a renumber and save.
     */
    private val adapter: CatMenuAdapter = CatMenuAdapter().apply {
        onChanged = RefreshAction()
    }

    /**
     * Concatenated names of the visible categories at load time, the baseline that syncMenuOrder
     * compares against.
     */
    private var lastOrder: String = ""
    private var orderChanged = false

    override fun finish() {
        val sortIntent = Intent().apply {
            // This is set on every finish, including back navigation, so the caller always
            // receives the flag.
            putExtra("sortcat", orderChanged)
        }
        setResult(325, sortIntent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu)

        viewModel = obtainViewModel(HomeViewModel::class.java)
        menu_list.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        menu_list.adapter = adapter

        viewModel.queryLocalTabs(TabsCallback())

        MenuItemTouchHelper(MenuDragCallback(object : MenuDragCallback.Listener {
            // Returning false for any move that touches position 0 tells the touch helper the move
            // did not happen.
            override fun onMove(src: Int, dst: Int): Boolean {
                // The first item keeps its place
                if (src != 0 && dst != 0) {
                    adapter.moveItem(src, dst)
                    syncMenuOrder()
                    return true
                } else {
                    return false
                }
            }

            override fun onSwiped(pos: Int) {
            }
        }
        )).run {
            setLongPressDragEnabled(true)
            // Swiping is off, so onSwiped is never expected to do anything.
            setItemViewSwipeEnabled(false)
            attachToRecyclerView(menu_list)
        }
    }

    private fun syncMenuOrder() {
        val newCats = arrayListOf<CatEntity>()
        // This changes the index field of the adapter's own entities, so the adapter and the saved
        // list share the new numbering.
        for (i in 0 until adapter.cats.size) {
            val cat: CatEntity = adapter.cats[i]
            cat.index = i
            newCats.add(cat)
        }
        viewModel.saveCats(newCats)
        val order = with(StringBuffer()) {
            newCats.forEach {
                if (it.isShow)
                    append(it.name)
            }
            toString()
        }
        // Names are joined with no separator, and only visible ones count. With visible A,B,C
        // loaded as "ABC", dragging C before B gives "ACB" and sets the flag. Dragging it back
        // gives "ABC" and clears the flag again.
        orderChanged = (order != lastOrder)
        Log.i("新的顺序", newCats.toString())
    }

    private inner class RefreshAction : () -> Unit {
        override fun invoke() {
            syncMenuOrder()
        }

    }

    private inner class TabsCallback : (ArrayList<CatEntity>) -> Unit {
        override fun invoke(loadedTabs: ArrayList<CatEntity>) {
            saveTabs(loadedTabs)
        }

        private fun saveTabs(tabs: ArrayList<CatEntity>) {
            adapter.cats = tabs
            lastOrder = with(StringBuffer()) {
                tabs.forEach {
                    if (it.isShow)
                        append(it.name)
                }
                toString()
            }
        }
    }
}
