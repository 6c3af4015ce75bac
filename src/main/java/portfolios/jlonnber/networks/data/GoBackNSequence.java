/*
 * Gives the StopWait-based sequence two GoBackNHost instances, with ids 0 and 1.
 */
package portfolios.jlonnber.networks.data;

public class GoBackNSequence extends StopWaitSequence {

	protected Host[] createHosts() {
		return new Host[] { new GoBackNHost(0, this), new GoBackNHost(1, this) };
	}

}
