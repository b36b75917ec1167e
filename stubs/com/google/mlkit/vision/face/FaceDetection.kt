// Stand-in for ML Kit's FaceDetection entry point (com.google.mlkit:face-detection is not served
// by the registry). provideFaces hands in what the camera and model would have found for the next
// image a detector processes.
package com.google.mlkit.vision.face

object FaceDetection {
    private val pending = ArrayDeque<List<Face>>()

    @JvmStatic
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)

    @JvmStatic
    fun provideFaces(faces: List<Face>) {
        synchronized(pending) { pending.addLast(faces) }
    }

    internal fun takeFaces(): List<Face>? = synchronized(pending) { pending.removeFirstOrNull() }
}
