/*
 * Stand-in for fx-onscreen-keyboard-swing (not served by Maven Central here):
 * builds the KeyBoardWindow stand-in.
 */
package org.comtel2000.swing.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.comtel2000.keyboard.control.DefaultLayer;
import org.comtel2000.keyboard.robot.IRobot;

public class KeyBoardWindowBuilder {

    private Locale locale = Locale.getDefault();
    private DefaultLayer layer = DefaultLayer.DEFAULT;
    private final List<IRobot> robots = new ArrayList<>();

    public static KeyBoardWindowBuilder create() {
        return new KeyBoardWindowBuilder();
    }

    public KeyBoardWindowBuilder initLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    public KeyBoardWindowBuilder addIRobot(IRobot robot) {
        robots.add(robot);
        return this;
    }

    public KeyBoardWindowBuilder layer(DefaultLayer layer) {
        this.layer = layer;
        return this;
    }

    public KeyBoardWindow build() {
        return new KeyBoardWindow(locale, layer, robots);
    }
}
