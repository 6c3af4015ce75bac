/*
 * Lets a host work out its own packets instead of reading sequence and ack numbers from text
 * fields. Send uses sendNext as the sequence number and receiveNext as the ack, then moves
 * sendNext forward by the typed byte count. Timeout resends everything between unacked and
 * sendNext as one packet. Each action first asks a quiz question through the Sequence, then logs a
 * send event, puts the packet on the net and ticks the clock. receivePacket raises unacked and
 * acknowledges in-order data.
 */
package portfolios.jlonnber.networks.data;

import java.awt.event.ActionEvent;

import matrix.visual.VisualAWTComponent;

public class AutoHost extends Host {
	public AutoHost(int id, Sequence seq) {
		super(id, seq);
		// status must be replaced before content, because HostContents copies the current status
		// into its arrays when it is built.
		status = new HostStatus();
		content = new HostContents();
	}

	class HostStatus extends Host.HostStatus {
		public HostStatus() {
			fieldNames = new String[] {"Address", "Receive", "Send", "Acked", "Send bytes" };
		}
		/**
		 * Returns plain strings instead of StoredFields, so the counters shown here cannot be
		 * edited; only the byte-count field at index 4 stays editable.
		 */
		public Object getField(int num) {
			switch(num) {
				case 0: return "Host " + id;
				case 1: return "" + receiveNext;
				case 2: return "" + sendNext;
				case 3: return "" + unacked;
				case 4: return ndata;
				default: return null;
			}
		}

	}

	class HostContents extends Host.HostContents {
		Object[] createContents() {
			return new Object[] {status, send, timeout };
		}

		Object[] createDisabledContents() {
			return new Object[] {status};
		}

		public void actionPerformed(ActionEvent e) {
			((VisualAWTComponent)send.getParent()).getAnimator().startOperation();
			if ("send".equals(e.getActionCommand())) {
				int cseq = sendNext.eval();
				int data;
				try {
					// A non-numeric byte count closes the animator operation and returns without
					// sending or ticking.
					data = new Integer(ndata.getText()).intValue();
				}
				catch (NumberFormatException nfe) {
					((VisualAWTComponent)send.getParent()).getAnimator().endOperation();
					return;
				}
				int nseq = cseq + data;
				// The right answer is index 1, the current sendNext, because sendNext is only
				// advanced at the end of this branch.
				seq.question("What will the sequence number of the packet be?",
						new String[]{nseq + "", sendNext.eval() + "", data + ""}, 1);
				Packet p = new Packet(cseq, receiveNext.eval(), data);
				seq.addVertex(new PacketSendEvent(p, AutoHost.this, seq.getTime()));
				seq.getNet().setElement(p);
				new PacketEndEvent(p, seq.getNet(), seq.getTime());
				// Example: sendNext 100 and data 20 send a packet with seq 100, then sendNext
				// becomes 120.
				sendNext.assign(nseq);
			}
			else {
				seq.question("What will host " + AutoHost.this.id + " do now?", 
						new String[]{"Nothing", "Send packet with seq " + sendNext.eval(), "Send packet with seq " + unacked.eval()},
						(sendNext.eval() - unacked.eval()) <= 0 ? 0 : 2);
				seq.addVertex(new TimeoutEvent(AutoHost.this, seq.getTime()));
				// Example: unacked 100 and sendNext 130 resend one packet with seq 100 carrying 30
				// bytes.
				if (sendNext.eval() - unacked.eval() > 0) {
					Packet p =
						new Packet(unacked.eval(), receiveNext.eval(), sendNext.eval() - unacked.eval());
					seq.addVertex(new PacketSendEvent(p, AutoHost.this, seq.getTime()));
					seq.getNet().setElement(p);
					new PacketEndEvent(p, seq.getNet(), seq.getTime());
				}
			}
			seq.tick();
			((VisualAWTComponent)send.getParent()).getAnimator().endOperation();
			((VisualAWTComponent)send.getParent()).setInvalid();
		}

	}

	public void receivePacket(Packet p) {
		int want = receiveNext.eval();
		int gotstart = p.seq;
		int gotend = p.seq + p.data;
		int gotack = p.ack;
		
		// The ack only moves unacked forward; an older ack is ignored.
		if (gotack > unacked.eval())
			unacked.assign(gotack);

		// A packet that ends at or before the expected byte is clamped to want, so the ack sent
		// back never falls below receiveNext.
		if (gotend <= want)
			gotend = want;

		seq.question("Will host " + id + " send an ack?", new String[] {"No", "Yes"},
				(gotstart <= want && p.data != 0) ? 1 : 0);
		// A packet that starts past the expected byte leaves a gap, so it is dropped and not
		// acked.
		if (gotstart > want)
			return;
		// Pure acks carry no data and are not acked back, which stops acks from bouncing forever.
		if (p.data == 0)
			return;
		// Example: want 100 and a packet with seq 90 and 30 bytes give gotend 120, so receiveNext
		// becomes 120 and an empty packet with ack 120 is sent.
		receiveNext.assign(gotend);
		Packet ap = new Packet(sendNext.eval(), gotend, 0);
		seq.addVertex(new PacketSendEvent(ap, this, seq.getTime()));
		seq.getNet().setElement(ap);
		new PacketEndEvent(ap, seq.getNet(), seq.getTime());

	}
}
