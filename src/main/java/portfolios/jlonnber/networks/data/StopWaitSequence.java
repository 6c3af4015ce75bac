package portfolios.jlonnber.networks.data;

/**
 * Sequence whose hosts run the stop-and-wait protocol
 */
public class StopWaitSequence extends Sequence {
    protected Host[] createHosts() {
        return new Host[] { 
            new StopWaitHost(0, this), new StopWaitHost(1, this) 
        };
    }
}
