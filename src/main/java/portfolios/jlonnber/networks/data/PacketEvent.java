package portfolios.jlonnber.networks.data;

public class PacketEvent extends  EventPoint {
    /** Packet that was involved in this event */
    protected Packet packet;
    PacketEvent(Packet p, NetNode h, int t) { super(h,t); packet = p; }
    public Object getElement()  { return toString(); }
    public String toString() { return ""; }
}
