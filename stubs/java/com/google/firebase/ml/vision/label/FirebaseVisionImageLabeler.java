/*
 * Stand-in for Firebase ML Vision's image labeler (com.google.firebase.ml.vision.label). No model
 * runs here: every image gets no labels (an empty list, delivered as a success).
 */
package com.google.firebase.ml.vision.label;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.common.VisionTask;

import java.util.Collections;
import java.util.List;

public final class FirebaseVisionImageLabeler {

    public VisionTask<List<FirebaseVisionImageLabel>> processImage(FirebaseVisionImage image) {
        return new VisionTask<>(Collections.<FirebaseVisionImageLabel>emptyList());
    }
}
