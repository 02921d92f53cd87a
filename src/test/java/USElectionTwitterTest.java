/*
 * Checks a Processing sketch against the CSV files it loads. start() builds the sketch on an
 * off-screen surface and runs setup plus three frames; every test begins from that state. rows()
 * reads the same files independently, and the tests compare what the sketch built with counts and
 * orderings derived from those rows: rings, centre lists, network edges, timeline selection and
 * hover highlighting. frames() brackets each draw() in beginDraw/endDraw, as Processing's loop
 * would.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import processing.core.PGraphicsJava2D;
import processing.core.PVector;
import wordookie.Word;

/**
 * Drives the sketch as Processing would, on an off-screen 1200x800 surface: setup() once, then
 * draw() per frame with the mouse and key fields set by hand. Needs a display (xvfb-run).
 */
public class USElectionTwitterTest {
	USElectionTwitter sketch;

	@Before
	public void start() {
		sketch = new USElectionTwitter();
		// The surface is parented and sized before any drawing; its 1200x800 size puts the ring
		// centre at 600,400, which the position checks rely on.
		sketch.g = new PGraphicsJava2D();
		sketch.g.setParent(sketch);
		sketch.g.setSize(1200, 800);
		sketch.g.beginDraw();
		sketch.setup();
		sketch.g.endDraw();
		// Three warm-up frames let draw-time updates run before any test reads state.
		frames(3);
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			sketch.g.beginDraw();
			sketch.draw();
			sketch.g.endDraw();
		}
	}

	List<String[]> rows(String file) {
		List<String[]> rows = new ArrayList<String[]>();
		// Quotes are dropped before splitting, so "\"a\",3" gives [a, 3].
		for (String line : sketch.loadStrings(file))
			rows.add(line.replace("\"", "").split(","));
		return rows;
	}

	@Test
	public void setupLoadsEveryDay() {
		int edges = 0;
		for (int d = 1; d <= 17; d++)
			edges += rows("netw_obama_" + d + ".csv").size() + rows("netw_romney_" + d + ".csv").size() - 2;
		// Rings are read by day number 1 to 17, while centre lists are read at day minus one, e.g.
		// list 3 for words_4.
		assertEquals(19, sketch.circles.circles.size());
		assertEquals(17, sketch.c_in.iCircles.size());
		assertEquals(edges, sketch.connections.connections.size());
		assertTrue(edges > 0);
	}

	@Test
	public void outerRingsSplitSpreadAndCarryKeywords() {
		boolean carried = false;
		for (int d = 1; d <= 17; d++) {
			USElectionTwitter.Circle circle = (USElectionTwitter.Circle) sketch.circles.circles.get(d);
			int obama = 0, romney = 0;
			for (String[] row : rows("words_" + d + ".csv")) {
				obama += row[7].equals("obama") ? 1 : 0;
				romney += row[7].equals("romney") ? 1 : 0;
			}
			assertEquals(obama, circle.obama_keywords.size());
			assertEquals(romney, circle.romney_keywords.size());
			for (int i = 0; i < obama; i++)
				assertEquals(-(i + 1) * (180 / (obama + 1)), ((USElectionTwitter.Keyword) circle.obama_keywords.get(i)).angle, 0);
			for (int i = 0; i < romney; i++)
				assertEquals((i + 1) * (180 / (romney + 1)), ((USElectionTwitter.Keyword) circle.romney_keywords.get(i)).angle, 0);
			// The first and last days lack a neighbour on one side, so the carry-over check skips
			// them.
			if (d == 1 || d == 17)
				continue;
			USElectionTwitter.Circle before = (USElectionTwitter.Circle) sketch.circles.circles.get(d - 1);
			USElectionTwitter.Circle after = (USElectionTwitter.Circle) sketch.circles.circles.get(d + 1);
			for (Object o : circle.obama_keywords) {
				USElectionTwitter.Keyword k = (USElectionTwitter.Keyword) o;
				USElectionTwitter.Keyword prev = find(before.obama_keywords, k.keyword_text);
				if (prev != null && find(after.obama_keywords, k.keyword_text) != null) {
					carried = true;
					assertTrue(k.exist_priv && k.exist_next);
					// A keyword present the day before and after must remember the previous day's
					// angle.
					assertEquals(prev.angle, k.angle_priv, 0);
				}
			}
		}
		// Fails if no keyword was carried, since the loop would otherwise check nothing.
		assertTrue(carried);
		USElectionTwitter.Keyword k = (USElectionTwitter.Keyword) ((USElectionTwitter.Circle) sketch.circles.circles.get(5)).romney_keywords.get(0);
		sketch.g.beginDraw();
		k.draw(300, 0.8f, sketch.font);
		sketch.g.endDraw();
		// At radius 300 about 600,400, angle 0 is straight up (y = 100) and 90 is to the right (x
		// = 900).
		assertEquals(600 + 300 * Math.sin(Math.toRadians(k.angle)), k.x, 0.01);
		assertEquals(400 - 300 * Math.cos(Math.toRadians(k.angle)), k.y, 0.01);
	}

	/**
	 * Matches ignoring case; returns null when no keyword has that text.
	 */
	USElectionTwitter.Keyword find(ArrayList keywords, String text) {
		for (Object o : keywords)
			if (((USElectionTwitter.Keyword) o).keyword_text.equalsIgnoreCase(text))
				return (USElectionTwitter.Keyword) o;
		return null;
	}

	@Test
	public void centreListsHoldTheTenHeaviestSharedWords() {
		USElectionTwitter.InnerCircle list = (USElectionTwitter.InnerCircle) sketch.c_in.iCircles.get(3);
		List<String[]> both = new ArrayList<String[]>();
		for (String[] row : rows("words_4.csv"))
			if (row[7].equals("both"))
				both.add(row);
		// Heaviest first by column 2; List.sort is stable, so ties keep file order.
		both.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
		for (int i = 0; i < list.wSize; i++) {
			Word word = (Word) list.oWords.get(i);
			assertEquals(both.get(i)[1], word.text);
			// The word is passed in quotes, as in the raw file, and must map to its stored
			// position.
			assertEquals(list.oPVector.get(i), list.pos("\"" + word.text + "\"", "obama"));
		}
		String lightest = both.get(both.size() - 1)[1];
		// The lightest shared word is expected outside the shown entries, where pos returns (-1,
		// -1).
		assertEquals(new PVector(-1, -1), list.pos(lightest, "obama"));
		assertEquals(list.rPVector.get(0), list.pos(((Word) list.rWords.get(0)).text, "romney"));
		// This subclass adds an empty line to every loaded file; the list built for day 4 must
		// still hold exactly the shared words.
		USElectionTwitter blankLine = new USElectionTwitter() {
			public String[] loadStrings(String file) {
				return append(super.loadStrings(file), "");
			}
		};
		blankLine.g = sketch.g;
		assertEquals(both.size(), blankLine.new InnerCircle(4).oWords.size());
	}

	@Test
	public void networkEndsResolveOnRingThenCentreList() {
		USElectionTwitter.Circle ring = (USElectionTwitter.Circle) sketch.circles.circles.get(1);
		USElectionTwitter.InnerCircle list = (USElectionTwitter.InnerCircle) sketch.c_in.iCircles.get(0);
		String onRing = ((USElectionTwitter.Keyword) ring.obama_keywords.get(0)).keyword_text;
		String listed = ((Word) list.oWords.get(0)).text;
		USElectionTwitter.Connection edge = sketch.new Connection("\"" + onRing + "\"", listed, 40,
				sketch.daytoDate(1), sketch.daytoDate(2), 1, "obama");
		edge.get_pos(sketch.circles, sketch.c_in);
		assertEquals("obama", edge.source_type);
		// The source is found on the day's ring, so it keeps type obama and the ring position.
		assertEquals(ring.pos(onRing, "obama"), new PVector(edge.source_x, edge.source_y));
		assertEquals("both", edge.target_type);
		// The target is not on the ring, so it resolves in the centre list with type both.
		assertEquals(list.oPVector.get(0), new PVector(edge.target_x, edge.target_y));
		USElectionTwitter.Connection lost = sketch.new Connection("nowhere", listed, 40,
				sketch.daytoDate(1), sketch.daytoDate(2), 1, "obama");
		lost.get_pos(sketch.circles, sketch.c_in);
		assertEquals(-1, lost.source_x, 0);
		// An end found nowhere still gets type both, with x left at -1.
		assertEquals("both", lost.source_type);
	}

	@Test
	public void timelinePicksSnapsLabelsAndEases() {
		USElectionTwitter.Timeline time = sketch.time;
		sketch.mouseY = (int) (time.y + 5);
		sketch.mouseX = (int) (time.x + 9 * time.w + 2);
		frames(1);
		// Two pixels into the tenth slot selects 10, so slots count from 1.
		assertEquals(10, time.timeselect);
		frames(1);
		assertEquals("Nov.", time.month1);
		assertEquals(1, time.day2);
		float day = sketch.day;
		frames(1);
		// day rises but stays below 12, so it eases over frames rather than jumping.
		assertTrue(sketch.day > day && sketch.day < 12);
		sketch.mouseY = 0;
		sketch.keyPressed = true;
		char[] keys = { '2', '3', '1', '4' };
		int[] spans = { 4, 8, 1, 16 };
		// mouseY 0 keeps the pointer off the timeline, so only the held key acts over five frames.
		int[] days = { 9, 9, 9, 1 };
		for (int i = 0; i < keys.length; i++) {
			sketch.key = keys[i];
			frames(5);
			assertEquals(spans[i], time.span);
			assertEquals(days[i], time.timeselect);
		}
		sketch.key = '2';
		frames(1);
		sketch.keyPressed = false;
		sketch.mouseY = (int) (time.y + 5);
		sketch.mouseX = (int) (time.x + 6 * time.w + 2);
		frames(1);
		// With span 4 restored, the same pointer position six slots in selects 5.
		assertEquals(5, time.timeselect);
	}

	@Test
	public void hoveringACentreWordHighlightsItInBothShownLists() {
		USElectionTwitter.InnerCircle shown = (USElectionTwitter.InnerCircle) sketch.c_in.iCircles.get(sketch.timeselect1);
		int o = 0, r = -1;
		for (; r < 0; o++)
			for (int j = 0; j < shown.wSize; j++)
				if (((Word) shown.rWords.get(j)).text.equals(((Word) shown.oWords.get(o)).text))
					r = j;
		// The loop increments o once more after the match, so it is stepped back.
		o--;
		PVector at = (PVector) shown.oPVector.get(o);
		sketch.mouseX = (int) at.x - 50;
		sketch.mouseY = (int) at.y - 5;
		sketch.mouseMoved();
		assertEquals(o, shown.oClick);
		assertEquals(r, shown.rClick);
		sketch.mouseX = 0;
		sketch.mouseMoved();
		// Moving away sets both indices to 11, the no-highlight value.
		assertEquals(11, shown.oClick);
		assertEquals(11, shown.rClick);
	}
}
