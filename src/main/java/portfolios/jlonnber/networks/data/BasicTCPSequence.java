/*
 * Gives the Sequence two AutoHost instances, with ids 0 and 1.
 */
package portfolios.jlonnber.networks.data;

public class BasicTCPSequence extends Sequence {

	protected Host[] createHosts() {
		return new AutoHost[] {new AutoHost(0, this), new AutoHost(1, this) };
	}

}
