package com.telvozo.animation;

import javafx.animation.Animation;
import javafx.scene.Node;

/** Endless animation of the kiosk home image. */
public class AnimationImage extends AnimationNode {

    public AnimationImage(Node image) {
        super(image);
        // Repeats forever and plays back and forth, so the image pulses rather than jumping back.
        timeline.setCycleCount(Animation.INDEFINITE);
        timeline.setAutoReverse(true);
    }
}
