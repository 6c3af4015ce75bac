/*
 * End event for a lost packet, drawn as an X at the network node with its own graph vertex.
 */
package portfolios.jlonnber.networks.data;

import matrix.visual.VisualGraphComponent;

public class PacketLossEvent extends PacketEndEvent {
    PacketLossEvent(Packet p, NetNode h, int t) { super(p, h, t); }
    public String toString() { return "X"; }
    public VisualGraphComponent graphVertex() { return new VisualGraphComponent(this); }
}
