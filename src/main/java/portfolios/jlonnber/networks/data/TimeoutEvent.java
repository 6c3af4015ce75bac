package portfolios.jlonnber.networks.data;

import matrix.visual.VisualGraphComponent;

/**
 * Represents a timeout at a host, after which it may resend a packet
 */
public class TimeoutEvent extends EventPoint  {
    public TimeoutEvent(Host h, int t) { super(h, t); }
    public Object getElement() { return "timeout"; }
    public VisualGraphComponent graphVertex() { return new VisualGraphComponent(this); }
}
