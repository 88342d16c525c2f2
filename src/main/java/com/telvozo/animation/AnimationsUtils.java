package com.telvozo.animation;

import java.util.ArrayList;
import java.util.List;

import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.util.Duration;

/** Key frames of the animation types, and start of an animation. */
public class AnimationsUtils {

    /**
     * Returns null, not an empty array, when no type yields frames. FADE_OUT takes opacity from
     * 1.0 to 0.4 over 2 s. Frames are not added to the timeline here.
     */
    public static KeyFrame[] getKeyFrames(AnimationType[] types, AnimationNode anim) {
        List<KeyFrame> frames = new ArrayList<>();
        for (AnimationType type : types) {
            if (type == AnimationType.FADE_OUT) {
                frames.add(new KeyFrame(Duration.ZERO, new KeyValue(anim.getNode().opacityProperty(), 1.0)));
                frames.add(new KeyFrame(Duration.seconds(2), new KeyValue(anim.getNode().opacityProperty(), 0.4)));
            }
        }
        return frames.isEmpty() ? null : frames.toArray(new KeyFrame[0]);
    }

    /**
     * Plays the timeline as it is. Without key frames nothing visible happens.
     */
    public static void animate(AnimationNode anim) {
        anim.timeline.play();
    }
}
