/*
 * Stand-in for Firebase ML Vision (com.google.firebase.ml.vision), whose on-device model can't
 * run here. Its labeler finds no labels: see FirebaseVisionImageLabeler.
 */
package com.google.firebase.ml.vision;

import com.google.firebase.ml.vision.label.FirebaseVisionImageLabeler;

public final class FirebaseVision {

    private static final FirebaseVision INSTANCE = new FirebaseVision();
    private final FirebaseVisionImageLabeler labeler = new FirebaseVisionImageLabeler();

    private FirebaseVision() {
    }

    public static FirebaseVision getInstance() {
        return INSTANCE;
    }

    public FirebaseVisionImageLabeler getOnDeviceImageLabeler() {
        return labeler;
    }
}
