/*
 * Stand-in for fx-onscreen-keyboard-swing (not served by Maven Central here):
 * types each key of the on-screen keyboard into the focused Swing component with java.awt.Robot.
 */
package org.comtel2000.swing.robot;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.KeyEvent;

import org.comtel2000.keyboard.robot.IRobot;

public class AWTRobotHandler implements IRobot {

    private Robot robot;

    @Override
    public void sendToComponent(Object source, char ch, boolean ctrl) {
        try {
            if (robot == null) {
                robot = new Robot();
            }
        } catch (AWTException ex) {
            return;
        }
        int code = KeyEvent.getExtendedKeyCodeForChar(ch);
        if (code == KeyEvent.VK_UNDEFINED) {
            return;
        }
        boolean shift = Character.isUpperCase(ch);
        if (ctrl) {
            robot.keyPress(KeyEvent.VK_CONTROL);
        }
        if (shift) {
            robot.keyPress(KeyEvent.VK_SHIFT);
        }
        robot.keyPress(code);
        robot.keyRelease(code);
        if (shift) {
            robot.keyRelease(KeyEvent.VK_SHIFT);
        }
        if (ctrl) {
            robot.keyRelease(KeyEvent.VK_CONTROL);
        }
    }
}
