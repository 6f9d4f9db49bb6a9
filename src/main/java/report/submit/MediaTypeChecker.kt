/*
 * Checks whether the extension of a URI's path guesses as a video MIME type.
 */
package report.submit

object MediaTypeChecker {

    fun isVideo(uriString: String): Boolean = FileUtils.getFileType(uriString)?.startsWith("video/") == true
}
