package content.interfaces;

import java.awt.Component;
import java.awt.GridBagConstraints;

import matrix.util.Application;

/**
 * An exercise that adds its own components to the host, which it tells through the application.
 */
public interface AWTComponentUtilizer {

	public Component[] getAWTComponents();

	public GridBagConstraints[] getAWTComponentConstraints();

	public void setApplication(Application application);
}
