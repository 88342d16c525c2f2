package com.telvozo.data.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/** Flat coloured button of the manager dashboard menu, with an optional icon (resource path). */
public class CustomJButton extends JButton {

    public CustomJButton(String text, String icon, int width, int height, Color background, Color foreground) {
        super(text);
        // The icon is set only when the resource exists, so a missing one gives a text-only
        // button. The text is put under the icon only in that case.
        if (icon != null && getClass().getResource(icon) != null) {
            setIcon(new ImageIcon(getClass().getResource(icon)));
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setHorizontalTextPosition(SwingConstants.CENTER);
        }
        setPreferredSize(new Dimension(width, height));
        setBackground(background);
        setForeground(foreground);
        setFont(new Font("Tahoma", Font.BOLD, 14));
        setFocusPainted(false);
        // No focus ring or border, for the flat look; setOpaque(true) lets the background colour
        // paint.
        setBorderPainted(false);
        setOpaque(true);
    }
}
