/*
 * End event at a receiving host whose element shows no text.
 */
package portfolios.jlonnber.networks.data;

public class PacketReceiveEvent extends PacketEndEvent {
    public PacketReceiveEvent(Host h, Packet p, int t) { super(p, h,t); }
    public Object getElement() { return ""; }
}
