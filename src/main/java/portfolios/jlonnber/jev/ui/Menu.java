/*
 * Abstract base for the window's menus: it holds the frame they act on and adds plain or check-box
 * items, each with a listener, accelerator and mnemonic, in the order of the calls.
 */
package portfolios.jlonnber.jev.ui;

import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public abstract class Menu extends JMenu
{
    // The main frame this menu acts on
    public MainFrame mvt;

    public Menu(String name, MainFrame mvt)
    {
        super(name);
        this.mvt = mvt;
    }
    public void addMenuItem(String text, ActionListener listener, KeyStroke accelerator,
                            int mnemonic)
    {
        JMenuItem jmi = new JMenuItem(text);
        jmi.addActionListener(listener);
        // The accelerator fires the listener even while the menu is closed.
        jmi.setAccelerator(accelerator);
        jmi.setMnemonic(mnemonic);
        this.add(jmi);
    }

    /**
     * An ItemListener receives both select and deselect events, so listeners read getStateChange
     * to tell them apart.
     */
    public void addCheckMenuItem(String text, ItemListener listener,
                                 KeyStroke accelerator, int mnemonic)
   {
        JMenuItem jmi = new JCheckBoxMenuItem(text);
	jmi.addItemListener(listener);
	jmi.setAccelerator(accelerator);
	jmi.setMnemonic(mnemonic);
	this.add(jmi);
   }
}
