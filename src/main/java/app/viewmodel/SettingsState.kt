/*
 * The defaults hold until something assigns a field. Nothing here validates or converts the
 * strings.
 */
package app.viewmodel

/**
 * Counts and sizes are held as strings rather than numbers; every field is mutable.
 */
class SettingsState{
    var collectionCount = "0"
    var likeCount = "0"
    var fontSizeLabel = "默认"
    var soundOpen = true
    var nightMode = false
    var cacheSizeText = "0k"
    var versionText = "最新版本"
}
