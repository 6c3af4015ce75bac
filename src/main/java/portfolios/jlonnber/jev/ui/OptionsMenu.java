/*
 * Builds the Options menu with two check items. Each forwards its checked state as a boolean: one
 * to the global debug output switch, the other to the frame's happens-before display.
 */
package portfolios.jlonnber.jev.ui;

import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

import matrix.util.Note;

/**
 * Menu of display options.
 */
public class OptionsMenu extends Menu {
	
	public OptionsMenu(MainFrame frame) {
		super("Options", frame);
		setMnemonic(KeyEvent.VK_O);

		// Starts unchecked, matching Note.setOut(false) in main. The setting is static, so it
		// affects every window.
		addCheckMenuItem("Show debug output", new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				try {
					Note.setOut(itemEvent.getStateChange() == ItemEvent.SELECTED);
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK),
				KeyEvent.VK_D);

		setMnemonic(KeyEvent.VK_H);
		addCheckMenuItem("Show happens-before relationship", new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent itemEvent) {
				try {
					// If this throws, for example before any trace is loaded, the exception is
					// caught and printed, and the box stays checked.
					frame.setHappensBeforeVisible(itemEvent.getStateChange() == ItemEvent.SELECTED);
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.CTRL_MASK),
				KeyEvent.VK_H);
	}
}
