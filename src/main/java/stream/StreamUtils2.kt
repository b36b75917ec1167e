package stream

import java.io.Reader

object StreamUtils2 {
    fun readText(reader: Reader): String = reader.use { it.readText() }
}
