package com.telvozo.beans;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** Panel laying out its children left to right, wrapping to the next row (X report tiles). */
public class JFlowPanel extends JPanel {

    public JFlowPanel() {
        // Left-aligned, with 8-pixel gaps both horizontally and vertically.
        super(new FlowLayout(FlowLayout.LEFT, 8, 8));
    }
}
