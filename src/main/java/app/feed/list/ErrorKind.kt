/*
 * Three error kinds; their ordinals follow declaration order, starting at zero.
 */
package app.feed.list

enum class ErrorKind {
    NETERROR,
    OTHER,
    NODATE
}
