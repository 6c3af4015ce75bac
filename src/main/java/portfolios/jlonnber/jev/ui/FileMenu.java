/*
 * Builds the File menu for one main window and wires each item to an action on that window or on
 * the whole program. The items open another independent window, load a trace through the window's
 * own file dialog, close the window, show a license notice, or exit. Every item is added through
 * the shared helper in Menu, which gives it a Ctrl accelerator and a mnemonic. Items appear in the
 * order they are added here.
 */
package portfolios.jlonnber.jev.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class FileMenu extends Menu {
	
	public FileMenu(MainFrame mvt) {
		super("File", mvt);
		this.mvt = mvt;
		setMnemonic(KeyEvent.VK_F);

		// Each new window is a separate frame with its own trace, list and menus. An exception
		// thrown while building it is printed to the console rather than shown to the user.
		addMenuItem("New Window", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					new MainFrame().setVisible(true);
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK),
				KeyEvent.VK_N);

		addMenuItem("Open Trace...", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try {
					// load() already returns quietly when the dialog is cancelled and shows its
					// own error dialog for I/O and runtime failures, so this catch only prints
					// what escapes that.
					FileMenu.this.mvt.load();
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}

			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK),
				KeyEvent.VK_O);

		// The accelerator is Ctrl+W but the mnemonic is C, so the two keys differ for this item.
		addMenuItem("Close", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				FileMenu.this.mvt.close();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK),
				KeyEvent.VK_C);

		addMenuItem("About...", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The dialog is modal and is placed relative to this window; it blocks input until
				// it is dismissed.
				JOptionPane.showMessageDialog(FileMenu.this.mvt, "Atropos v0.21 Copyright (C) 2009-2011 Erik Sandvall\n"
						+ "\n"
						+ "Based on the Matrix algorithm simulation framework Copyright (C) 2000-2010 Matrix group.\n"
						+ "\n"
						+ "This program is free software; you can redistribute it and/or modify\n"
						+ "it under the terms of the GNU General Public License as published by\n"
						+ "the Free Software Foundation; either version 2 of the License, or\n"
						+ "(at your option) any later version.\n\n"
						+ "This program is distributed in the hope that it will be useful,\n"
						+ "but WITHOUT ANY WARRANTY; without even the implied warranty of\n"
						+ "MERCHANTABILITY or FITNESS FOR A PARTICULAR PURPOSE.  See the\n"
						+ "GNU General Public License for more details.\n\n"
						+ "You should have received a copy of the GNU General Public License\n"
						+ "along with this program; if not, write to the Free Software\n"
						+ "Foundation, Inc., 59 Temple Place, Suite 330, Boston, MA  02111-1307  USA\n\n"
						+ "This program is a work in progress; there are almost certainly bugs.\n",
						"About Atropos", JOptionPane.INFORMATION_MESSAGE);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
				KeyEvent.VK_A);

		addMenuItem("Quit", new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Ends the whole JVM, so every window opened through New Window closes too, not
				// just this one.
				System.exit(0);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_Q, InputEvent.CTRL_MASK),
				KeyEvent.VK_Q);
	}
}
