package portfolios.jlonnber.networks.data;

/**
 * A packet whose description leaves out the amount of data
 */
public class UnsizedPacket extends Packet {
    public UnsizedPacket(int s, int a, int d) { super(s,a,d); }

    public String toString() { 
        return "Seq: "+seq+", Ack: "+ack;
    }
}
