/*
 * Carries one page load's items, success flag, error kind and message. isNoData is true for a
 * NODATE error or a successful empty list.
 */
package app.feed.list

/**
 * 页面加载结果
 */
class PageResult(
    val items: List<ListItem>?,
    private val success: Boolean,
    val errorType: ErrorKind = ErrorKind.OTHER,
    val message: String = ""
) {
    val isSuccessful: Boolean get() = success
    val isNoData: Boolean
        get() = errorType == ErrorKind.NODATE || (success && (items?.isEmpty() == true))
}
