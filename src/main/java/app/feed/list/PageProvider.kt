/*
 * Loads one numbered page of list data and reports the PageResult through a callback.
 */
package app.feed.list

interface PageProvider {
    fun loadPage(page: Int, callback: (PageResult) -> Unit)
}
