/*
 * Stand-in for fx-onscreen-keyboard-swing (not served by Maven Central here):
 * the robot handler that the JavaFX keyboards use; it types like AWTRobotHandler.
 */
package org.comtel2000.swing.robot;

public class NativeAsciiRobotHandler extends AWTRobotHandler {
}
