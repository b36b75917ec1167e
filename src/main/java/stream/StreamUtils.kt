package stream

import java.io.Reader

object StreamUtils {
    fun readText(reader: Reader): String = reader.use { it.readText() }
}
