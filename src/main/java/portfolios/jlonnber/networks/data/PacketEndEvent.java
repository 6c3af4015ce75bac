/*
 * Marks where a packet's path ends and registers itself as that packet's end.
 */
package portfolios.jlonnber.networks.data;

public class PacketEndEvent extends PacketEvent {
    PacketEndEvent(Packet p, NetNode h, int t) { 
        super(p, h, t); 
        p.setEnd(this);
    }
    public String toString() { return ""; }
}
