package app.viewmodel

/**
 * Sizes are held as strings rather than numbers; every field is mutable.
 */
class CacheState{
    var cacheSize = "0"
    var totalSize = "0"
    var sortMode = "默认"
    var enabled = true
    var cleaning = false
    var sizeText = "0k"
    var versionText = "最新版本"
}
