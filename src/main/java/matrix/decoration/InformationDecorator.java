package matrix.decoration;

/**
 * A structure that gives the information shown in its tool tip.
 */
public interface InformationDecorator {

	public boolean isToolTipInfoEnabled();

	public boolean isInfoBoxEnabled();

	public String getInfo();

	public void setInfo(String info);

	/**
	 * @return the delay in milliseconds before the information is shown
	 */
	public int getWaitTime();

	public void setWaitTime(int time);
}
