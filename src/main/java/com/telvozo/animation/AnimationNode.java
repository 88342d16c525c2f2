package com.telvozo.animation;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.collections.ObservableList;
import javafx.scene.Node;

/** A timeline bound to the node it animates. */
public abstract class AnimationNode {

    private final Node node;
    /**
     * Starts without frames. Subclasses set the cycle, and key frames go into the live list
     * returned by getKeyFrames.
     */
    protected final Timeline timeline = new Timeline();

    protected AnimationNode(Node node) {
        this.node = node;
    }

    public Node getNode() {
        return node;
    }

    public ObservableList<KeyFrame> getKeyFrames() {
        return timeline.getKeyFrames();
    }
}
