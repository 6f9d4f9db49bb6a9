package report.submit

object MediaTypeChecker {

    fun isVideo(uriString: String): Boolean = FileUtils2.getFileType(uriString)?.startsWith("video/") == true
}
