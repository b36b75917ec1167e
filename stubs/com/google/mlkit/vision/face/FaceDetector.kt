// Stand-in for ML Kit's FaceDetector (com.google.mlkit:face-detection is not served by the
// registry). No face model can run on this host: process() answers with the faces that a test or
// the start handed to FaceDetection.provideFaces for the next image, and fails, as the real
// detector does when its model is missing, when none were handed in. Eye-open probabilities are
// only given when the options ask for classification, as with the real detector.
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage

class FaceDetector internal constructor(val options: FaceDetectorOptions) {

    fun process(image: InputImage): Task<List<Face>> {
        val faces = FaceDetection.takeFaces()
            ?: return Tasks.forException(IllegalStateException("No face detection model on this device"))
        if (options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL) return Tasks.forResult(faces)
        return Tasks.forResult(faces.map { Face(it.boundingBox, it.headEulerAngleY, it.headEulerAngleZ, null, null) })
    }

    fun close() {}
}
