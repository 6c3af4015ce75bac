/*
 * Tests that drive Sequence and its stop-and-wait, go-back-N, TCP and question subclasses by
 * pressing buttons in VisualAWTComponents built around hosts and packets under the active
 * animator. Results are read back in three ways: a string of events built from the sequence's
 * vertices, each host's counters, and the ControlPad question array. The animator is made active
 * before each test and replaced afterwards, so steps from one test do not carry into the next. The
 * question tests call undo to return to the step where a question is shown and redo to move past
 * it.
 */
package portfolios.jlonnber.networks.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import matrix.animation.Animator;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.substructures.Vertex;
import matrix.visual.VisualAWTComponent;

/**
 * Drives the sequences as a host does: buttons pressed inside VisualAWTComponents under the
 * active animator.
 */
public class SequenceTest {
	/**
	 * The animator that views are built on and that undo and redo move through.
	 */
	private Animator anim;
	private Sequence s;

	@Before
	public void activate() {
		anim = new Animator();
		Animator.setActiveAnimator(anim);
	}

	@After
	public void leaveFresh() {
		Animator.setActiveAnimator(new Animator());
	}

	private VisualAWTComponent view(FDT f) {
		return new VisualAWTComponent(f, anim);
	}

	/**
	 * Clicks only the first button with the given text and fails if there is none.
	 */
	private static void click(VisualAWTComponent v, String text) {
		for (Component c : v.getComponents())
			if (c instanceof AbstractButton && ((AbstractButton) c).getText().equals(text)) {
				((AbstractButton) c).doClick();
				return;
			}
		fail("no button " + text);
	}

	/**
	 * A field is the component that comes right after its label; the loop stops one short of the
	 * end so that cs[i + 1] always exists.
	 */
	private static JTextField field(VisualAWTComponent v, String name) {
		Component[] cs = v.getComponents();
		for (int i = 0; i < cs.length - 1; i++)
			if (cs[i] instanceof JLabel && ((JLabel) cs[i]).getText().equals(name))
				return (JTextField) cs[i + 1];
		throw new AssertionError("no field " + name);
	}

	/**
	 * A new view is built for every press.
	 */
	private void host(int h, String button) {
		click(view(s.hosts[h]), button);
	}

	/** Presses a button of the i-th packet in transit */
	private void packet(int i, String button) {
		// Index i counts from the first packet in transit, so after packet 0 arrives, packet(0,
		// ...) reaches the next one, as in packetsArriveOrVanish.
		Array net = (Array) s.getNet().getElement();
		click(view((Packet) net.getObject(net.getFirst() + i)), button);
	}

	/** Presses Send on a host after typing seq, ack and bytes into its fields */
	private void send(int h, String seq, String ack, String bytes) {
		// Writes straight into the host's fields and then presses Send in a view of that host.
		Host host = s.hosts[h];
		VisualAWTComponent v = view(host);
		host.nseq.setText(seq);
		host.nack.setText(ack);
		host.ndata.setText(bytes);
		click(v, "Send");
	}

	/**
	 * Returns "receiveNext sendNext unacked", for example "13 0 0".
	 */
	private String counters(int h) {
		Host host = s.hosts[h];
		return host.receiveNext + " " + host.sendNext + " " + host.unacked;
	}

	/**
	 * Walks the vertices only until the first one that is not an EventPoint. Each entry is written
	 * as "kind node tTime [label] -> successors; ", for example "send h0 t0 [10 bytes, Seq: 3,
	 * Ack: 4] -> end net t0; ".
	 */
	private String events() {
		String b = "";
		for (Vertex v : s.getVertices()) {
			if (!(v instanceof EventPoint))
				break;
			b += point(v);
			if (v instanceof PacketSendEvent)
				b += " [" + ((PacketSendEvent) v).getReferenceLabel(0) + "]";
			for (Vertex e : v.getSuccessors())
				b += " -> " + point(e);
			b += "; ";
		}
		return b;
	}

	private static String point(Vertex v) {
		EventPoint p = (EventPoint) v;
		// Strips "Packet" and "Event" from the class name and lowercases it, so PacketSendEvent
		// becomes "send"; a node that is not a Host prints as "net".
		String kind = v.getClass().getSimpleName().replace("Packet", "").replace("Event", "");
		return kind.toLowerCase() + " " + (p.node instanceof Host ? "h" + ((Host) p.node).id : "net")
				+ " t" + p.timestamp;
	}

	/** The question shown in the current state, or null */
	private Array pad() {
		// Returns the first ControlPad found, or null when no question is shown.
		for (Vertex v : s.getVertices())
			if (v instanceof ControlPad)
				return (Array) v.getElement();
		return null;
	}

	/**
	 * Drops the two-character mark from each answer and sorts the answers; the question text is
	 * read from element -1.
	 */
	private static String asked(Array q) {
		List<String> answers = new ArrayList<String>();
		for (int i = 0; i <= q.getLast(); i++)
			answers.add(((JRadioButton) q.getObject(i)).getText().substring(2));
		Collections.sort(answers);
		return q.getObject(-1) + " " + answers;
	}

	/** Presses the answer with the given text and returns its marked text */
	private static String answer(Array q, String text) {
		for (int i = 0; i <= q.getLast(); i++) {
			JRadioButton b = (JRadioButton) q.getObject(i);
			if (b.getText().equals("— " + text)) {
				b.doClick();
				return b.getText();
			}
		}
		throw new AssertionError("no answer " + text);
	}

	@Test
	public void manualHostSendsTypedPacketsAndKeepsEditedCounters() {
		s = new Sequence();
		// "x" is not a number, so no packet is sent and no event is recorded.
		send(0, "3", "x", "10");
		assertEquals("", events());
		send(0, "3", "4", "10");
		// Each action takes one time step, so the Timeout falls at t1 and the time then stands at
		// 2.
		host(1, "Timeout");
		assertEquals("send h0 t0 [10 bytes, Seq: 3, Ack: 4] -> end net t0; timeout h1 t1; ", events());
		assertEquals(2, s.getTime());

		VisualAWTComponent v = view(s.hosts[1]);
		JTextField receive = field(v, "Receive");
		// postActionEvent commits each edit; the "x" typed into Acked leaves unacked at 0.
		receive.setText("13");
		receive.postActionEvent();
		JTextField acked = field(v, "Acked");
		acked.setText("x");
		acked.postActionEvent();
		assertEquals("13 0 0", counters(1));
	}

	@Test
	public void packetsArriveOrVanish() {
		s = new Sequence();
		send(0, "0", "0", "1");
		send(1, "5", "1", "2");
		// h0's packet arrives at h1 at t2, and index 0 then holds h1's packet, which is lost at
		// t3.
		packet(0, "Arrive");
		packet(0, "Vanish");
		assertEquals("send h0 t0 [1 bytes, Seq: 0, Ack: 0] -> end h1 t2; "
				+ "send h1 t1 [2 bytes, Seq: 5, Ack: 1] -> loss net t3; ", events());
		assertNull(((Array) s.getNet().getElement()).getObject(0));
	}

	@Test
	public void stopAndWaitSendsOneAtATimeAndResends() {
		s = new StopWaitSequence();
		host(0, "Send");
		// While h0 is waiting, the second Send adds no packet; the only sends from h0 before the
		// timeout are at t0.
		host(0, "Send");
		packet(0, "Arrive");
		packet(0, "Vanish");
		// The ack from h1 was lost, so the timeout resends Seq 0; h1 acks it again, and only then
		// does h0 send Seq 1.
		host(0, "Timeout");
		packet(0, "Arrive");
		packet(0, "Arrive");
		host(0, "Send");
		assertEquals("send h0 t0 [Seq: 0, Ack: 0] -> end h1 t2; send h1 t2 [Seq: 0, Ack: 1] -> loss net t3; "
				+ "timeout h0 t4; send h0 t4 [Seq: 0, Ack: 0] -> end h1 t5; "
				+ "send h1 t5 [Seq: 0, Ack: 1] -> end h0 t6; send h0 t7 [Seq: 1, Ack: 0] -> end net t7; ",
				events());
		assertEquals("0 0 1", counters(0));
		assertEquals("1 0 0", counters(1));
	}

	@Test
	public void goBackNResendsTheWindowAfterALoss() {
		s = new GoBackNSequence();
		// After five presses, sendNext stands at 4.
		for (int i = 0; i < 5; i++)
			host(0, "Send");
		assertEquals("0 4 0", counters(0));
		// With the first packet lost, the six arrivals leave the counters of both hosts unchanged,
		// so the timeout resends Seq 0 to 3.
		packet(0, "Vanish");
		for (int i = 0; i < 6; i++)
			packet(0, "Arrive");
		assertEquals("0 4 0", counters(0));
		assertEquals("0 0 0", counters(1));
		host(0, "Timeout");
		assertEquals("timeout h0 t12; send h0 t12 [Seq: 0, Ack: 4] -> end net t12; "
				+ "send h0 t13 [Seq: 1, Ack: 4] -> end net t13; send h0 t14 [Seq: 2, Ack: 4] -> end net t14; "
				+ "send h0 t15 [Seq: 3, Ack: 4] -> end net t15; ", events().replaceAll("^.*(timeout)", "$1"));
	}

	@Test
	public void tcpHostsCountBytesAndResendTheUnacked() {
		s = new BasicTCPSequence();
		// Sequence numbers count bytes: 20 bytes go at Seq 0 and the next 30 at Seq 20, h1 acks
		// 20, and the timeout resends the 30 unacked bytes; sendNext ends at 20 + 30 = 50.
		VisualAWTComponent v = view(s.hosts[0]);
		field(v, "Send bytes").setText("20");
		click(v, "Send");
		field(v, "Send bytes").setText("30");
		click(v, "Send");
		packet(0, "Arrive");
		packet(0, "Vanish");
		packet(0, "Arrive");
		host(0, "Timeout");
		assertEquals("send h0 t0 [20 bytes, Seq: 0, Ack: 0] -> end h1 t2; "
				+ "send h0 t1 [30 bytes, Seq: 20, Ack: 0] -> loss net t3; "
				+ "send h1 t2 [0 bytes, Seq: 0, Ack: 20] -> end h0 t4; "
				+ "timeout h0 t5; send h0 t5 [30 bytes, Seq: 20, Ack: 0] -> end net t5; ", events());
		assertEquals("0 50 20", counters(0));
		assertEquals("20 0 0", counters(1));
	}

	@Test
	public void stopAndWaitQuestionIsMarked() {
		s = new QuestionStopWaitSequence();
		host(0, "Send");
		// One Send moves two steps, and the question is gone at the final step, so undo goes back
		// to the step where it is shown.
		assertEquals(2, anim.getCurrentStep());
		assertNull(pad());
		anim.undo();
		Array q = pad();
		assertEquals("What will the sequence number of the packet be? [0, 1]", asked(q));
		assertEquals("✓ 0", answer(q, "0"));
		assertEquals("✕ 1", answer(q, "1"));
	}

	@Test
	public void goBackNTimeoutPosesTwoQuestions() {
		s = new QuestionGoBackNSequence();
		host(0, "Send");
		host(0, "Send");
		int end = anim.getCurrentStep();
		host(0, "Timeout");
		// A timeout adds three steps; two undos reach the first question, and redo reaches the
		// second.
		assertEquals(end + 3, anim.getCurrentStep());
		anim.undo();
		anim.undo();
		Array q = pad();
		assertEquals("Timeout: how many packets to retransmit? [1, 2, 3]", asked(q));
		assertEquals("✓ 2", answer(q, "2"));
		anim.redo();
		q = pad();
		assertEquals("Timeout: first packet to retransmit? [0, 3, 4]", asked(q));
		assertEquals("✕ 4", answer(q, "4"));
	}

	@Test
	public void tcpQuestionsOnSendAndReceive() {
		s = new QuestionTCPSequence();
		VisualAWTComponent v = view(s.hosts[0]);
		field(v, "Send bytes").setText("20");
		click(v, "Send");
		anim.undo();
		Array q = pad();
		// Duplicate answers are kept in the list.
		assertEquals("What will the sequence number of the packet be? [0, 20, 20]", asked(q));
		assertEquals("✓ 0", answer(q, "0"));
		anim.redo();
		packet(0, "Arrive");
		anim.undo();
		q = pad();
		assertEquals("Will host 1 send an ack? [No, Yes]", asked(q));
		assertEquals("✕ No", answer(q, "No"));
	}

	@Test
	public void goBackNDataCarriesTheLastReceivedAsAck() {
		s = new GoBackNSequence();
		host(0, "Send");
		host(0, "Send");
		host(1, "Send");
		// Index 2 is h1's packet; its arrival makes h0's receiveNext 1, and the resent data
		// carries Ack 0, the number last received rather than receiveNext.
		packet(2, "Arrive");
		assertEquals("1 2 0", counters(0));
		host(0, "Timeout");
		assertEquals("timeout h0 t4; send h0 t4 [Seq: 0, Ack: 0] -> end net t4; "
				+ "send h0 t5 [Seq: 1, Ack: 0] -> end net t5; ", events().replaceAll("^.*(timeout)", "$1"));
	}

	@Test
	public void goBackNAnswersWrapAtMod() {
		s = new QuestionGoBackNSequence();
		for (int i = 0; i < 4; i++)
			host(0, "Send");
		// Four data packets and four acks arrive, and undo then shows the question about h0's
		// acknowledge counter.
		for (int i = 0; i < 8; i++)
			packet(0, "Arrive");
		anim.undo();
		assertEquals("New acknowledge counter value for host 0? [0, 3, 4]", asked(pad()));
		anim.redo();
		host(0, "Send");
		packet(0, "Arrive");
		anim.undo();
		assertEquals("Send acknowledge number? [0, 4]", asked(pad()));
	}
}
