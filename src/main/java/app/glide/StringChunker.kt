/*
 * Splits a string into consecutive pieces of a fixed length.
 */
package app.glide

/**
 * 字符串截断分段
 */

object StringChunker {

    /**
     * 根据固定长度，把字符串切成多段字符
     */

    fun splitByLength(length: Int, string: String): List<String> {

        val size = string.length

        if (size <= length) {
            return listOf(string)
        }

        var start = 0
        val result = mutableListOf<String>()

        while (start < size) {

            // The loop needs a positive length to advance. With length 3, abcdefgh gives abc, def
            // and gh, the last piece clipped at size.
            val end = start + length

            if (end > size) {
                result.add(string.substring(start, size))
            } else {
                result.add(string.substring(start, end))
            }

            start += length

        }

        return result

    }

}
