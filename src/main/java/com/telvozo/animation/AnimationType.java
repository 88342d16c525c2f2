package com.telvozo.animation;

/**
 * FADE_OUT is the only type. AnimationsUtils builds its key frames.
 */
public enum AnimationType {
    FADE_OUT
}
