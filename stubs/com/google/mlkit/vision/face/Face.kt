// Stand-in for ML Kit's Face (com.google.mlkit:face-detection is not served by the registry): one
// detected face with its head angles and eye-open probabilities.
package com.google.mlkit.vision.face

import android.graphics.Rect

class Face(
    val boundingBox: Rect,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
    val leftEyeOpenProbability: Float?,
    val rightEyeOpenProbability: Float?
)
