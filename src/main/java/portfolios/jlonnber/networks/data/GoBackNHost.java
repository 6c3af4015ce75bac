/*
 * Runs Go-Back-N with sequence and ack numbers that wrap modulo MOD, each packet carrying one
 * unit. Send sends sendNext and advances it unless the window is full. Timeout resends every
 * number from unacked up to sendNext, ticking once per packet. receivePacket slides unacked over
 * each number a cumulative ack covers, accepts only the expected number, and answers every data
 * packet with an ack of the last in-order number. Quiz questions come before steps, with the right
 * answer at index 0.
 */
package portfolios.jlonnber.networks.data;

import java.awt.event.ActionEvent;

import matrix.visual.VisualAWTComponent;

public class GoBackNHost extends StopWaitHost {
	public GoBackNHost(int id, Sequence seq) {
		super(id, seq);
		content = new HostContents();
	}

	/**
	 * Shared by all instances. Every subtraction below adds MOD before taking %, so results stay
	 * in the range 0 to MOD-1.
	 */
	public static int MOD = 5;

	class HostContents extends StopWaitHost.HostContents {

		Object[] createContents() {
			return new Object[] { status, send, timeout };
		}

		Object[] createDisabledContents() {
			return new Object[] { status };
		}

		public void actionPerformed(java.awt.event.ActionEvent e) {
			((VisualAWTComponent) send.getParent()).getAnimator().startOperation();
			if (!"send".equals(e.getActionCommand())) {
				int send = unacked.eval();
				seq.addVertex(new TimeoutEvent(GoBackNHost.this, seq.getTime()));
				// Counts the packets still in flight. Example: sendNext 1 and unacked 3 give
				// (1+5-3)%5 = 3, which are packets 3, 4 and 0.
				int pa = (sendNext.eval() + MOD - send) % MOD;
				if (pa > 0) {
					seq.question("Timeout: how many packets to retransmit?",
							new String[] {
								pa + "", pa - 1 + "", pa + 1 + ""
							}, 0);
					seq.question("Timeout: first packet to retransmit?",
							new String[] {
								send + "",
								(send  + MOD - 1) % MOD + "",
								(send  + MOD - 2) % MOD + ""
							}, 0);
				}
				while (send != sendNext.eval()) {
					// The ack field is receiveNext-1 modulo MOD, the last number received in
					// order; receiveNext 0 gives 4.
					Packet p = new UnsizedPacket(send, (receiveNext.eval() + MOD - 1) % MOD, 1);
					seq.addVertex(new PacketSendEvent(p,
							GoBackNHost.this, seq.getTime()));
					seq.getNet().setElement(p);
					new PacketEndEvent(p, seq.getNet(), seq.getTime());
					send++;
					send %= MOD;
					// Ticking once per resent packet spaces the resent packets apart in time.
					seq.tick();
				}
			}
			else {
				int cseq = sendNext.eval();
				int nseq = (cseq + 1) % MOD;
				// Keeps at most MOD-1 packets unacked. Example: unacked 2 and sendNext 1 give nseq
				// 2, which equals unacked, so nothing is sent but the clock still ticks.
				if (nseq != unacked.eval()) {
					seq.question("Sequence number of the next packet from host "
							+ id + "?",
							new String[] {
								cseq + "",
								nseq + "",
								(nseq + 1) % MOD + "",
								(cseq + MOD - 1) % MOD + ""
							},
							0);
					Packet p = new UnsizedPacket(cseq, (receiveNext.eval() + MOD - 1) % MOD, 1);
					seq.addVertex(new PacketSendEvent(p,
							GoBackNHost.this, seq.getTime()));
					seq.getNet().setElement(p);
					new PacketEndEvent(p, seq.getNet(), seq.getTime());
					sendNext.assign(nseq);
				}
				seq.tick();
			}
			((VisualAWTComponent) send.getParent()).getAnimator().endOperation();
			((VisualAWTComponent) send.getParent()).setInvalid();
		}
	}

	public void receivePacket(Packet p) {
		int want = receiveNext.eval();
		int got = p.seq;

		int oldack = unacked.eval();
		int newack = oldack;
		// Advances over [unacked, sendNext) up to and including p.ack. Example: oldack 3, ack 4
		// and sendNext 1 step through 4 to 0; between(0,4,1) is false, so newack is 0.
		while (between(newack, p.ack, sendNext.eval()))
			newack = (newack + 1) % MOD;

		if (oldack != newack) {
			// When the ack moves by one, oldack+1 equals newack, so the other branch uses newack+1
			// to keep the three answers different.
			if ((oldack + 1) % MOD != newack) {
				seq.question("New acknowledge counter value for host " + id + "?",   
						new String[] {
							newack + "",
							oldack + "",
							(oldack + 1) % MOD + ""
						},
						0);
			} else {
				seq.question("New acknowledge counter value for host " + id + "?",   
						new String[] {
							newack + "",
							oldack + "",
							(newack + 1) % MOD + ""
						},
						0);
			}
		}

		unacked.assign(newack);

		// Pure acks stop here; every data packet, even one out of order, gets an ack below.
		if (p.data == 0)
			return;

		if (want == got)
			receiveNext.assign((got + 1) % MOD);

		// An out-of-order packet leaves receiveNext unchanged, so the right answer is the repeated
		// ack receiveNext-1.
		if (want != got) {
			seq.question("Send acknowledge number?",   
					new String[] {(receiveNext.eval() + MOD - 1) % MOD + "",
					receiveNext.eval() + ""},
					0);
		} else
			seq.question("Send acknowledge number?",
					new String[] {want + "", (want+1)%MOD+""}, 0);

		// The ack carries data 0, so the receiving side does not ack it again.
		Packet ap = new UnsizedPacket(sendNext.eval(),
				(receiveNext.eval() + MOD - 1) % MOD, 0);
		seq.addVertex(new PacketSendEvent(ap, this, seq.getTime()));
		seq.getNet().setElement(ap);
		new PacketEndEvent(ap, seq.getNet(), seq.getTime());
	}

	/**
	 * Tests whether x lies in the half-open ring interval [from, to). Example: from 3 and to 1
	 * accept 3, 4 and 0. When from equals to, the interval is empty.
	 */
	public static boolean between(int from, int x, int to) {
		if ((from <= x && x < to) || (to < from && from <= x) ||
				(x < to && to < from))
			return true;
		else
			return false;
	}

}
