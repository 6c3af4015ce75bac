/*
 * Runs Fortune with seed 1 and compares a student-side run with the model answer recorded on a
 * separate Animator. The student side is driven through the event button and by direct edits to
 * the beach line and the event slot. The setup reads every site from the event queue, and those
 * points feed the Delaunay check: the final triangulation must have 25 edges and every edge of
 * each triangle from GeometryFunctions.delaunay. Sub-areas of the display are picked by index: 0
 * is the triangulation, the model shows the slot at 4 and the sweep line at 1, and the student
 * area shows the sweep line at 2.
 */
package content.exercises.sda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import applications.trakla2.recovery.StringLinearizer;
import content.ExerciseHost;
import content.exercises.sda.structures.GeometryFunctions;
import content.exercises.sda.structures.Triangulation;

import java.awt.Point;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JButton;

import matrix.animation.Animator;
import matrix.structures.CDT.CDT;
import matrix.structures.FDT.Array;
import matrix.structures.FDT.FDT;
import matrix.structures.FDT.Struct;
import matrix.structures.simulationextensions.DeleteEnabled;
import matrix.structures.spatial.Area;
import matrix.structures.spatial.FDT.probe.LineSegment;
import matrix.structures.spatial.FDT.probe.SpatialElement;

import org.junit.Before;
import org.junit.Test;

/**
 * Drives Fortune as a host does: seed, init, components, then the event button, drops of site
 * events on the beach line and deletions of circle events.
 */
public class FortuneTest {
	private Fortune f;
	private FDT[] s;
	private Point[] sites;

	@Before
	public void start() {
		Animator.setActiveAnimator(new Animator());
		f = new Fortune();
		f.setSeed(1);
		s = f.init();
		f.setApplication(new ExerciseHost());
		Array queue = (Array) s[1];
		// Sites are indexed as in the queue at start, from 0 to getLast.
		sites = new Point[queue.getLast() + 1];
		for (int i = 0; i < sites.length; i++)
			sites[i] = site(queue.getObject(i));
	}

	private static Point site(Object struct) {
		Object[] f = ((Struct) struct).getFields();
		// Fields 1 and 2 hold the x and y coordinates as strings.
		return new Point(Integer.parseInt((String) f[1]), Integer.parseInt((String) f[2]));
	}

	private static String text(Object fdt) {
		return StringLinearizer.linearize((FDT) fdt);
	}

	private static Object sub(FDT area, int i) {
		return ((Area) area).getSubAreas()[i];
	}

	private static int sweepX(Object slot) {
		// The sweep position is the x of the first end of the segment held in slot 0.
		return ((LineSegment) ((Array) slot).getObject(0)).getP1().x;
	}

	private void assertDelaunay(Triangulation t) {
		int edges = 0;
		for (Iterator it = t.edges(); it.hasNext(); it.next())
			edges++;
		assertEquals(25, edges);
		for (Point[] tri : GeometryFunctions.delaunay(sites))
			for (int i = 0; i < 3; i++)
				assertTrue(t.hasEdge(tri[i], tri[(i + 1) % 3]));
	}

	@Test
	public void theEventButtonDropsAndDeletionsReproduceTheModel() {
		JButton next = (JButton) f.getAWTComponents()[0];
		// The student animator stays active for the button and the edits. The model animator
		// records makeModelAnswer, is rewound, and is then stepped with redo to keep pace with the
		// student.
		Animator student = Animator.getActiveAnimator(), model = new Animator();
		Animator.setActiveAnimator(model);
		FDT[] m = f.makeModelAnswer();
		model.rewind();
		Animator.setActiveAnimator(student);
		Array slot = (Array) s[3], beach = (Array) s[2], modelBeach = (Array) m[2];
		int x = 0;
		// Each model redo is one event, and the student handles the same event in the loop body.
		while (model.redo()) {
			next.doClick();
			Struct event = (Struct) slot.getObject(0);
			assertEquals(text(sub(m[0], 4)), text(slot));
			assertEquals(sweepX(sub(m[0], 1)), sweepX(sub(s[0], 2)));
			// The sweep line must never move left.
			assertTrue(sweepX(sub(s[0], 2)) >= x);
			x = sweepX(sub(s[0], 2));
			// Circle events are deleted from the slot, and site events are dropped on the beach
			// line.
			if (((DeleteEnabled) slot).shouldDelete())
				((CDT) slot).delete(event);
			else {
				// Finds where the model's beach holds this site and drops it one position earlier,
				// clamped at 0; for example, a site at 3 is dropped at 2, and a site at 0 stays at
				// 0.
				int at = 0;
				while (!site(modelBeach.getObject(at)).equals(site(event)))
					at++;
				beach.setObject(event, Math.max(0, at - 1));
			}
			assertNull(slot.getObject(0));
			assertEquals(text(modelBeach), text(beach));
			assertEquals(text(m[1]), text(s[1]));
		}
		// One more click after the model's last event leaves the slot empty.
		next.doClick();
		assertNull(slot.getObject(0));
		assertDelaunay((Triangulation) sub(s[0], 0));
	}

	@Test
	public void theModelAnswerReplaysEveryEventInAStepOfItsOwn() {
		String queue = text(s[1]);
		FDT[] m = f.makeModelAnswer();
		Animator a = Animator.getActiveAnimator();
		// One step per site plus one per Delaunay triangle.
		assertEquals(sites.length + GeometryFunctions.delaunay(sites).length, a.getStepCount());
		assertNull(((Array) m[1]).getObject(0));
		assertDelaunay((Triangulation) sub(m[0], 0));
		a.rewind();
		assertEquals(queue, text(m[1]));
		Set<String> events = new HashSet<String>();
		// add returns false on a repeated slot text, so each step must show a different event.
		while (a.redo())
			assertTrue(events.add(text(sub(m[0], 4))));
	}

	@Test
	public void aSiteOnTheSweepLineIsDrawnToItsNeighboursArc() {
		FDT[] m = f.makeModelAnswer();
		Animator a = Animator.getActiveAnimator();
		a.rewind();
		// After four steps, the single segment in sub-area 3 must start at a point that is as far
		// from sites[0] as it is from the sweep line, within 1 pixel.
		for (int i = 0; i < 4; i++)
			a.redo();
		int arcs = 0;
		for (SpatialElement e : ((Area) sub(m[0], 3)).getSpatialElements())
			if (e instanceof LineSegment) {
				Point p = ((LineSegment) e).getP1(), next = sites[0];
				assertEquals(sweepX(sub(m[0], 1)) - p.x, p.distance(next), 1.0);
				arcs++;
			}
		assertEquals(1, arcs);
	}
}
