package com.telvozo.pos.util;

/** Watches the user's activity on a screen (the history screen keeps one; AppTimerTask does the actual locking). */
public class InactivityListener {
}
