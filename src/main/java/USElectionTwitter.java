/*
 * Draws an animated Processing sketch of per-day keyword lists read from CSV files. An outer ring
 * holds keywords split by an "obama" or "romney" tag into left and right halves, an inner column
 * holds shared words for the selected day, and weighted curves from per-day network files link the
 * keywords. setup builds Circles, InCircles and Connections once and loads every file up front.
 * draw renders them each frame in that order, because Connection reads the keyword coordinates
 * that Keyword.draw has just written. A Timeline bar turns mouse and number keys into a selected
 * day, an Integrator eases a fractional day toward it, and daytoDate turns that into the time that
 * drives each day's fading and motion.
 */
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PVector;

import wordookie.Word;

/**
 * Its fields carry state between draw calls: timeselect1 is the timeline's selection from the
 * previous frame, and day is the eased, fractional day index passed to daytoDate.
 */
public class USElectionTwitter extends PApplet {
	Circles circles;
	InCircles c_in;
	Connections connections;
	Date date = new Date(2012 - 1900, 10 - 1, 24, 0, 0, 0);
	/**
	 * Timeline geometry passed to Timeline: left edge, top, total length, cell count and cell
	 * height; 300 over 16 cells gives 18.75-pixel cells.
	 */
	float x1 = 450;
	float y1 = 750;
	float l1 = 300;
	int n1 = 16;
	float h1 = 10;
	Timeline time;
	long savedtime;
	long savedtime2;
	PImage bg;
	/**
	 * One-element array holding the Integrator that smooths the day index; it starts at the
	 * initial selection so the eased value does not sweep up from zero.
	 */
	Integrator[] inter;
	/**
	 * Fractional day units after the base date; written at the end of draw, so each frame renders
	 * with the value from the frame before (0 on the very first frame).
	 */
	float day;
	int timeselect1 = 1;
	PFont font;

	/**
	 * Builds every data structure once; Circles and InCircles must exist before Connections, which
	 * keeps references to both to look up endpoint positions. All CSV, image and font loading
	 * happens here, so draw does no file work.
	 */
	public void setup() {
		size(1200, 800);
		smooth();
		circles = new Circles(300);
		c_in = new InCircles();
		connections = new Connections(circles, c_in);
		time = new Timeline(x1, y1, l1, n1, h1);
		savedtime = date.getTime();
		savedtime2 = savedtime;
		bg = loadImage("bg.png");
		inter = new Integrator[1];
		inter[0] = new Integrator(timeselect1);
		font = loadFont("GillSans-Light-30.vlw");
	}

	public void draw() {

		// Order matters: the outer ring is drawn before the connections because Keyword.draw
		// updates each keyword's x and y, and Connection.get_pos reads those fields to place curve
		// endpoints.
		background(255);
		drawArc();
		circles.draw(daytoDate(day), font);
		c_in.draw(timeselect1);
		connections.draw(daytoDate(day));
		// The selection is read back before the timeline handles this frame's mouse and keys
		// below, so a change made now reaches the rings one frame later.
		timeselect1 = time.timeselect_return();
		// update runs before target, so each step pulls toward the selection seen on the frame
		// before.
		inter[0].update();
		inter[0].target(timeselect1);
		// The +2 offset shifts the eased selection into daytoDate units; timeselect 1 settles the
		// value at 1 and day at 3.
		day = inter[0].value + 2;
		time.select();
		time.keylong();
		time.body();
		time.font();
		// The background image is drawn last so it lies over rings, connections and timeline.
		image(bg, 0, 0);
		fill(255, 0, 0);

	}

	/**
	 * Paints three nested translucent bands, each 40 pixels smaller in diameter, in two angular
	 * ranges around (600, 400), then covers the middle with a white disc.
	 */
	public void drawArc() {
		int dia = 600;
		noStroke();
		fill(0xff6c8cd5, 100);
		arc(600, 400, dia, dia, 1.6493362f, 4.633849f);
		fill(0xff4671d5, 120);
		arc(600, 400, dia - 40, dia - 40, 1.6493362f, 4.633849f);
		fill(0xff1240ab, 100);
		arc(600, 400, dia - 80, dia - 80, 1.6493362f, 4.633849f);
		fill(0xffff0000, 20);
		arc(600, 400, dia, dia, -1.4922565f, 1.4922565f);
		fill(0xffff4540, 30);
		arc(600, 400, dia - 40, dia - 40, -1.4922565f, 1.4922565f);
		fill(0xffff7373, 100);
		arc(600, 400, dia - 80, dia - 80, -1.4922565f, 1.4922565f);
		// The 480-pixel disc is smaller than the innermost 520-pixel band, so the three bands stay
		// visible as a 60-pixel-wide ring.
		dia -= 120;
		smooth();
		fill(255);
		noStroke();
		arc(600, 400, dia, dia, 0, TWO_PI);
	}

	/**
	 * This maps a fractional day count onto a date, with each unit one day (86,399,000 ms) after
	 * the Oct. 22 base. d = 0 gives 00:00:00 and d = 1 gives 23:59:59 of the same day. Fractions
	 * land within the day.
	 */
	public Date daytoDate(float d) {
		// The deprecated Date constructor counts years from 1900 and months from 0, so month 9 is
		// the tenth month.
		Date d1 = new Date(2012 - 1900, 9, 22, 0, 0, 0);
		Date d2 = new Date(2012 - 1900, 9, 22, 23, 59, 59);
		long x = d2.getTime() - d1.getTime();
		x = (long) (x * d + d1.getTime());
		return new Date(x);
	}

	/**
	 * draw() shows the inner circle at list slot timeselect1, which is day timeselect1 + 1, so
	 * that day's list takes the hover.
	 */
	public void mouseMoved() {
		c_in.checkClick(mouseX, mouseY, timeselect1 + 1);
	}

	/**
	 * One day of outer-ring keywords, split into two lists by the tag column; the no-argument form
	 * is an empty placeholder with real false, which draws nothing.
	 */
	class Circle {
		ArrayList obama_keywords = new ArrayList();
		ArrayList romney_keywords = new ArrayList();
		Date start_time;
		Date end_time;
		boolean real = false;

		Circle() {
		}

		Circle(String filename, Date start, Date end) {
			start_time = start;
			end_time = end;

			real = true;

			// Column 1 holds the keyword text and column 7 its tag; an "obama" tag takes its
			// weight from column 2 and a "romney" tag from column 3. Rows shorter than eight
			// columns, or with neither tag (such as "both"), are skipped.
			String lines[] = loadStrings(filename);

			for (int i = 0; i < lines.length; i++) {
				String pieces[] = split(lines[i], ",");
				if (pieces.length >= 8) {
					// The obama test comes first, so a tag containing both words lands only in the
					// obama list.
					if (pieces[7].contains("obama")) {
						obama_keywords
								.add(new Keyword(pieces[1], pieces[7], parseInt(pieces[2])));
					} else if (pieces[7].contains("romney")) {
						romney_keywords.add(new Keyword(pieces[1], pieces[7],
								parseInt(pieces[3])));
					}
				}
			}

		}

		public void draw(Date dateline, float r, PFont font) {

			if (real) {
				// progress is 0 at the start of this ring's day and 1 at the end. It
				// goes negative before the day and above 1 after, and Keyword.draw uses those
				// out-of-range values to fade in and out.
				long elapse = dateline.getTime() - start_time.getTime();
				long interval = end_time.getTime() - start_time.getTime();
				float progress = (float) elapse / interval;
				for (int i = 0; i < obama_keywords.size(); i++) {
					((Keyword) obama_keywords.get(i)).draw(r, progress, font);
				}
				for (int i = 0; i < romney_keywords.size(); i++) {
					((Keyword) romney_keywords.get(i)).draw(r, progress, font);
				}
			}
		}

		/**
		 * Spreads keywords evenly over half a circle, obama ones at negative angles (left side,
		 * since Keyword.draw uses sin for x) and romney ones at positive angles. 180 / (count + 1)
		 * is integer division, so 3 keywords sit at -45, -90 and -135, while 7 get a 22-degree gap
		 * rather than 22.5.
		 */
		public void set_pos(float r) {
			int obama_count = obama_keywords.size();
			int romney_count = romney_keywords.size();

			float gap_obama = 180 / (obama_count + 1);

			for (int i = 0; i < obama_count; i++) {
				((Keyword) obama_keywords.get(i)).angle = -(i + 1) * gap_obama;
			}

			float gap_romney = 180 / (romney_count + 1);

			for (int i = 0; i < romney_count; i++) {
				((Keyword) romney_keywords.get(i)).angle = (i + 1) * gap_romney;
			}

		}

		/**
		 * Returns the position written by the keyword's last Keyword.draw, so it is current only
		 * after the ring has been drawn this frame. Quotes are stripped to match the stored text,
		 * and the match is case-sensitive. Any type other than "obama" searches the romney list;
		 * (-1, -1) means not found.
		 */
		public PVector pos(String key, String type) {
			key = key.replace("\"", "");
			if (type.equals("obama")) {
				for (int i = 0; i < obama_keywords.size(); i++) {
					Keyword t_key = (Keyword) obama_keywords.get(i);
					if (key.equals(t_key.keyword_text)) {
						return new PVector(t_key.x, t_key.y);
					}
				}
			} else {
				for (int i = 0; i < romney_keywords.size(); i++) {
					Keyword t_key = (Keyword) romney_keywords.get(i);
					if (key.equals(t_key.keyword_text)) {
						return new PVector(t_key.x, t_key.y);
					}
				}
			}
			return new PVector(-1, -1);
		}
	}

	/**
	 * Owns 19 rings: empty placeholders at indices 0 and 18 surround the 17 file-backed days at 1
	 * to 17. A network file's day index is therefore also the list index, and the linking loop can
	 * read both neighbours without bounds checks.
	 */
	class Circles {
		ArrayList circles = new ArrayList();
		/**
		 * Radius in pixels shared by every ring; all days are drawn at the same radius and are
		 * separated only in time.
		 */
		float r;

		Circles(float r) {
			this.r = r;
			circles.add(new Circle());
			circles.add(new Circle("words_1.csv", new Date(2012 - 1900, 9, 23,
					0, 0, 0), new Date(2012 - 1900, 9, 23, 23, 59, 59)));
			circles.add(new Circle("words_2.csv", new Date(2012 - 1900, 9, 24,
					0, 0, 0), new Date(2012 - 1900, 9, 24, 23, 59, 59)));
			circles.add(new Circle("words_3.csv", new Date(2012 - 1900, 9, 25,
					0, 0, 0), new Date(2012 - 1900, 9, 25, 23, 59, 59)));

			circles.add(new Circle("words_4.csv", new Date(2012 - 1900, 9, 26,
					0, 0, 0), new Date(2012 - 1900, 9, 26, 23, 59, 59)));

			circles.add(new Circle("words_5.csv", new Date(2012 - 1900, 9, 27,
					0, 0, 0), new Date(2012 - 1900, 9, 27, 23, 59, 59)));

			circles.add(new Circle("words_6.csv", new Date(2012 - 1900, 9, 28,
					0, 0, 0), new Date(2012 - 1900, 9, 28, 23, 59, 59)));

			circles.add(new Circle("words_7.csv", new Date(2012 - 1900, 9, 29,
					0, 0, 0), new Date(2012 - 1900, 9, 29, 23, 59, 59)));

			circles.add(new Circle("words_8.csv", new Date(2012 - 1900, 9, 30,
					0, 0, 0), new Date(2012 - 1900, 9, 30, 23, 59, 59)));

			circles.add(new Circle("words_9.csv", new Date(2012 - 1900, 9, 31,
					0, 0, 0), new Date(2012 - 1900, 9, 31, 23, 59, 59)));

			circles.add(new Circle("words_10.csv", new Date(2012 - 1900, 10, 1,
					0, 0, 0), new Date(2012 - 1900, 10, 1, 23, 59, 59)));

			circles.add(new Circle("words_11.csv", new Date(2012 - 1900, 10, 2,
					0, 0, 0), new Date(2012 - 1900, 10, 2, 23, 59, 59)));

			circles.add(new Circle("words_12.csv", new Date(2012 - 1900, 10, 3,
					0, 0, 0), new Date(2012 - 1900, 10, 3, 23, 59, 59)));

			circles.add(new Circle("words_13.csv", new Date(2012 - 1900, 10, 4,
					0, 0, 0), new Date(2012 - 1900, 10, 4, 23, 59, 59)));

			circles.add(new Circle("words_14.csv", new Date(2012 - 1900, 10, 5,
					0, 0, 0), new Date(2012 - 1900, 10, 5, 23, 59, 59)));

			circles.add(new Circle("words_15.csv", new Date(2012 - 1900, 10, 6,
					0, 0, 0), new Date(2012 - 1900, 10, 6, 23, 59, 59)));

			circles.add(new Circle("words_16.csv", new Date(2012 - 1900, 10, 7,
					0, 0, 0), new Date(2012 - 1900, 10, 7, 23, 59, 59)));

			circles.add(new Circle("words_17.csv", new Date(2012 - 1900, 10, 8,
					0, 0, 0), new Date(2012 - 1900, 10, 8, 23, 59, 59)));

			circles.add(new Circle());

			// Runs in ascending order so the previous ring's angles are already set by set_pos
			// when angle_priv copies them. For day 1 the previous ring is the empty placeholder,
			// so nothing is marked.
			for (int i = 1; i < circles.size() - 1; i++) {
				Circle t_circle = (Circle) circles.get(i);
				t_circle.set_pos(r);

				Circle priv_circle = (Circle) circles.get(i - 1);
				Circle next_circle = (Circle) circles.get(i + 1);
				for (int j = 0; j < t_circle.obama_keywords.size(); j++) {
					Keyword t_key = (Keyword) t_circle.obama_keywords.get(j);
					for (int k = 0; k < next_circle.obama_keywords.size(); k++) {
						Keyword n_key = (Keyword) next_circle.obama_keywords
								.get(k);

						// Matching across days ignores case. exist_next makes Keyword.draw hide
						// the keyword at once at the end of its day, instead of flying it outward,
						// because the next day's copy takes over.
						if (t_key.keyword_text
								.equalsIgnoreCase(n_key.keyword_text)) {
							t_key.exist_next = true;
							break;
						}
					}
					// consider priv keywords
					for (int k = 0; k < priv_circle.obama_keywords.size(); k++) {
						Keyword p_key = (Keyword) priv_circle.obama_keywords
								.get(k);

						if (t_key.keyword_text
								.equalsIgnoreCase(p_key.keyword_text)) {
							t_key.exist_priv = true;
							// Keeps the previous day's angle so Keyword.draw can slide this
							// keyword from where the earlier copy sat, instead of sweeping it in
							// from the bottom.
							t_key.angle_priv = p_key.angle;
							break;
						}
					}
				}
				// romney
				for (int j = 0; j < t_circle.romney_keywords.size(); j++) {
					Keyword t_key = (Keyword) t_circle.romney_keywords.get(j);
					for (int k = 0; k < next_circle.romney_keywords.size(); k++) {
						Keyword n_key = (Keyword) next_circle.romney_keywords
								.get(k);
						if (t_key.keyword_text
								.equalsIgnoreCase(n_key.keyword_text)) {
							t_key.exist_next = true;
							break;
						}
					}
					// consider priv keywords
					for (int k = 0; k < priv_circle.romney_keywords.size(); k++) {
						Keyword p_key = (Keyword) priv_circle.romney_keywords
								.get(k);

						if (t_key.keyword_text
								.equalsIgnoreCase(p_key.keyword_text)) {
							t_key.exist_priv = true;
							t_key.angle_priv = p_key.angle;
							break;
						}
					}

				}
			}
		}

		/**
		 * dayindex maps straight to the list because of the placeholder at index 0; values 1 to 17
		 * reach real rings.
		 */
		public PVector pos(String key, int dayindex, String type) {
			Circle t_circ = (Circle) circles.get(dayindex);
			return t_circ.pos(key, type);
		}

		/**
		 * Every ring is drawn each frame, and each decides from its own time window whether its
		 * keywords show, so neighbouring days overlap during transitions.
		 */
		public void draw(Date dateline, PFont font) {
			for (int i = 0; i < circles.size(); i++) {
				Circle circle_t = (Circle) circles.get(i);
				circle_t.draw(dateline, r, font);
			}
		}

	}

	/**
	 * One weighted edge between two keyword texts for one day and one tag (belong). Endpoint
	 * coordinates are looked up again on each visible draw. source_type and target_type start as
	 * "both" (inner column) and switch to the tag once that endpoint is found on the outer ring.
	 */
	class Connection {
		String source;
		String target;
		float source_x;
		float source_y;
		float target_x;
		float target_y;
		String source_type = "both";
		String target_type = "both";
		int weight;
		int day_index;
		float linethick;
		float linealpha;
		Date start_time;
		Date end_time;
		String belong;

		Connection(String source, String target, int weight, Date start, Date end,
				int day_index, String belong) {
			this.source = source;
			this.target = target;
			this.weight = weight;
			this.start_time = start;
			this.end_time = end;
			this.day_index = day_index;
			this.belong = belong;
		}

		public void draw(Date dateline, Circles c_out, InCircles c_in) {

			// Weights from 1 to 29 get faint, thin lines; everything else, including 0 and
			// negatives, uses the stronger 30-to-80 scale. map does not clamp, so weight 15 gives
			// alpha 165 and thickness 0.55, while weight 100 gives alpha 269 and thickness 2.0.
			if (weight > 0 && weight < 30) {
				linealpha = map(weight, 0, 30, 150, 180);
				linethick = map(weight, 0, 30, 0.5f, 0.6f);
			} else {
				linealpha = map(weight, 30, 80, 220, 255);
				linethick = map(weight, 30, 80, 1.3f, 1.8f);
			}

			long elapse = dateline.getTime() - start_time.getTime();
			long interval = end_time.getTime() - start_time.getTime();
			float progress = (float) elapse / interval;
			
			// Connections fade in over the first 70 percent of their day, hold until its end, fade
			// out by 1.5, and are skipped outside 0 to 1.5, a shorter tail than the keywords' 0 to
			// 2. For progress 0.35 and linealpha 165 the alpha is 82.5, then 13.75 after the
			// division by 6 below.
			float fade_i_1=0, fade_i_2=0.7f, fade_o_1=1, fade_o_2=1.5f;
			float t_alpha=255;
			if( (progress>fade_o_2) || (progress < fade_i_1) ){
				return;
			}else if( (progress>=fade_i_1) && (progress<fade_i_2) ){
				t_alpha=(progress-fade_i_1) / (fade_i_2-fade_i_1) * linealpha;
			}else if( (progress>=fade_i_2) && (progress<fade_o_1) ){
				t_alpha=linealpha;
			}else{
				t_alpha=(fade_o_2-progress) / (fade_o_2-fade_o_1) * linealpha;
			}
			
			// Endpoints are looked up only once the connection is visible, using the keyword
			// coordinates the ring drawing wrote earlier in this frame.
			get_pos(c_out, c_in);
			t_alpha /= 6;

			// Colour follows the tags of the endpoints found on the outer ring; two inner-column
			// endpoints give "bothboth" and a grey line.
			String combine_type = source_type + target_type;
			if (combine_type.contains("obama")
					&& combine_type.contains("romney")) {
				stroke(255, 125, 255, t_alpha);
			} else if (combine_type.contains("obama")) {
				stroke(0, 0, 255, t_alpha);
			} else if (combine_type.contains("romney")) {
				stroke(255, 0, 0, t_alpha);
			} else {
				stroke(125, 125, 125, t_alpha);
			}

			strokeWeight(linethick);
			noFill();

			float rate = 0.3f;

			// (-1, -1) is the not-found value from both ring lookups; an endpoint missing from
			// both leaves the edge undrawn this frame.
			if (source_x == -1 || source_y == -1 || target_x == -1
					|| target_y == -1) {
				// cannot find key words. no connection
			} else {
				// With one inner and one outer endpoint, each control point sits 30 percent of the
				// way from its endpoint toward the window center. A source at (300, 400) in the
				// 1200-wide window gets a control x of 0.3 * 600 + 0.7 * 300 = 390.
				if (combine_type.contains("both")) {
					if (combine_type.contains("obama")
							|| combine_type.contains("romney")) {
						bezier(source_x, source_y, (rate * (width / 2) + (1 - rate)
								* (source_x)), (rate * (height / 2) + (1 - rate)
								* (source_y)), (rate * (width / 2) + (1 - rate)
								* (target_x)), (rate * (height / 2) + (1 - rate)
								* (target_y)), target_x, target_y);
					} else { // draw curve
						// Both endpoints are in the inner column, so both control points are the
						// midpoint between the source and (600, 400), and the curve bends toward
						// the center.
						bezier(source_x, source_y, (source_x + 600) / 2,
								(source_y + 400) / 2, (source_x + 600) / 2,
								(source_y + 400) / 2, target_x, target_y);
					}
				} else {
					if (source_type.equals(target_type)) {
						// outer to outer
						bezier(
								source_x,
								source_y,
								(rate * (width / 2) + (1 - rate) * (source_x)),
								(rate * (height / 2) + (1 - rate) * (source_y)),
								(rate * (width / 2) + (1 - rate) * (target_x)),
								(rate * (height / 2) + (1 - rate) * (target_y)),
								target_x, target_y);

					} else { // draw curve
						bezier(source_x, source_y, (source_x + 600) / 2,
								(source_y + 400) / 2, (source_x + 600) / 2,
								(source_y + 400) / 2, target_x, target_y);
					}
				}
			}
		}

		/**
		 * Both rings are queried for each endpoint. The outer ring wins when it finds the text;
		 * otherwise the inner column's answer is used as is, including its (-1, -1). The type
		 * becomes belong only on an outer hit and is not set back to "both" on later frames.
		 */
		public void get_pos(Circles c_out, InCircles c_in) {

			PVector p_source = c_out.pos(source, day_index, belong);
			PVector p_alt_source = c_in.pos(source, day_index, belong);
			if (p_source.x < 0) {
				source_x = p_alt_source.x;
				source_y = p_alt_source.y;
			} else {
				source_x = p_source.x;
				source_y = p_source.y;
				source_type = belong;
			}
			PVector p_target = c_out.pos(target, day_index, belong);
			PVector p_alt_target = c_in.pos(target, day_index, belong);
			if (p_target.x < 0) {
				target_x = p_alt_target.x;
				target_y = p_alt_target.y;
			} else {
				target_x = p_target.x;
				target_y = p_target.y;
				target_type = belong;
			}
		}

	}

	/**
	 * Loads one obama and one romney network file per day, 34 in all, each tagged with its day
	 * window and a day index from 1 to 17, and draws every edge each frame.
	 */
	class Connections {
		ArrayList connections = new ArrayList();
		Circles c_out;
		InCircles c_in;

		Connections(Circles c_out, InCircles c_in) {
			this.c_out = c_out;
			this.c_in = c_in;

			open_file("netw_obama_1.csv", new Date(2012 - 1900, 9, 23, 0, 0, 0),
					new Date(2012 - 1900, 9, 23, 23, 59, 59), 1, "obama");

			open_file("netw_obama_2.csv", new Date(2012 - 1900, 9, 24, 0, 0, 0),
					new Date(2012 - 1900, 9, 24, 23, 59, 59), 2, "obama");

			open_file("netw_obama_3.csv", new Date(2012 - 1900, 9, 25, 0, 0, 0),
					new Date(2012 - 1900, 9, 25, 23, 59, 59), 3, "obama");

			open_file("netw_obama_4.csv", new Date(2012 - 1900, 9, 26, 0, 0, 0),
					new Date(2012 - 1900, 9, 26, 23, 59, 59), 4, "obama");

			open_file("netw_obama_5.csv", new Date(2012 - 1900, 9, 27, 0, 0, 0),
					new Date(2012 - 1900, 9, 27, 23, 59, 59), 5, "obama");

			open_file("netw_obama_6.csv", new Date(2012 - 1900, 9, 28, 0, 0, 0),
					new Date(2012 - 1900, 9, 28, 23, 59, 59), 6, "obama");

			open_file("netw_obama_7.csv", new Date(2012 - 1900, 9, 29, 0, 0, 0),
					new Date(2012 - 1900, 9, 29, 23, 59, 59), 7, "obama");

			open_file("netw_obama_8.csv", new Date(2012 - 1900, 9, 30, 0, 0, 0),
					new Date(2012 - 1900, 9, 30, 23, 59, 59), 8, "obama");

			open_file("netw_obama_9.csv", new Date(2012 - 1900, 9, 31, 0, 0, 0),
					new Date(2012 - 1900, 9, 31, 23, 59, 59), 9, "obama");

			open_file("netw_obama_10.csv", new Date(2012 - 1900, 10, 1, 0, 0, 0),
					new Date(2012 - 1900, 10, 1, 23, 59, 59), 10, "obama");

			open_file("netw_obama_11.csv", new Date(2012 - 1900, 10, 2, 0, 0, 0),
					new Date(2012 - 1900, 10, 2, 23, 59, 59), 11, "obama");

			open_file("netw_obama_12.csv", new Date(2012 - 1900, 10, 3, 0, 0, 0),
					new Date(2012 - 1900, 10, 3, 23, 59, 59), 12, "obama");

			open_file("netw_obama_13.csv", new Date(2012 - 1900, 10, 4, 0, 0, 0),
					new Date(2012 - 1900, 10, 4, 23, 59, 59), 13, "obama");

			open_file("netw_obama_14.csv", new Date(2012 - 1900, 10, 5, 0, 0, 0),
					new Date(2012 - 1900, 10, 5, 23, 59, 59), 14, "obama");

			open_file("netw_obama_15.csv", new Date(2012 - 1900, 10, 6, 0, 0, 0),
					new Date(2012 - 1900, 10, 6, 23, 59, 59), 15, "obama");

			open_file("netw_obama_16.csv", new Date(2012 - 1900, 10, 7, 0, 0, 0),
					new Date(2012 - 1900, 10, 7, 23, 59, 59), 16, "obama");

			open_file("netw_obama_17.csv", new Date(2012 - 1900, 10, 8, 0, 0, 0),
					new Date(2012 - 1900, 10, 8, 23, 59, 59), 17, "obama");

			open_file("netw_romney_1.csv", new Date(2012 - 1900, 9, 23, 0, 0, 0),
					new Date(2012 - 1900, 9, 23, 23, 59, 59), 1, "romney");

			open_file("netw_romney_2.csv", new Date(2012 - 1900, 9, 24, 0, 0, 0),
					new Date(2012 - 1900, 9, 24, 23, 59, 59), 2, "romney");

			open_file("netw_romney_3.csv", new Date(2012 - 1900, 9, 25, 0, 0, 0),
					new Date(2012 - 1900, 9, 25, 23, 59, 59), 3, "romney");

			open_file("netw_romney_4.csv", new Date(2012 - 1900, 9, 26, 0, 0, 0),
					new Date(2012 - 1900, 9, 26, 23, 59, 59), 4, "romney");

			open_file("netw_romney_5.csv", new Date(2012 - 1900, 9, 27, 0, 0, 0),
					new Date(2012 - 1900, 9, 27, 23, 59, 59), 5, "romney");

			open_file("netw_romney_6.csv", new Date(2012 - 1900, 9, 28, 0, 0, 0),
					new Date(2012 - 1900, 9, 28, 23, 59, 59), 6, "romney");

			open_file("netw_romney_7.csv", new Date(2012 - 1900, 9, 29, 0, 0, 0),
					new Date(2012 - 1900, 9, 29, 23, 59, 59), 7, "romney");

			open_file("netw_romney_8.csv", new Date(2012 - 1900, 9, 30, 0, 0, 0),
					new Date(2012 - 1900, 9, 30, 23, 59, 59), 8, "romney");

			open_file("netw_romney_9.csv", new Date(2012 - 1900, 9, 31, 0, 0, 0),
					new Date(2012 - 1900, 9, 31, 23, 59, 59), 9, "romney");

			open_file("netw_romney_10.csv",
					new Date(2012 - 1900, 10, 1, 0, 0, 0), new Date(
							2012 - 1900, 10, 1, 23, 59, 59), 10, "romney");

			open_file("netw_romney_11.csv",
					new Date(2012 - 1900, 10, 2, 0, 0, 0), new Date(
							2012 - 1900, 10, 2, 23, 59, 59), 11, "romney");

			open_file("netw_romney_12.csv",
					new Date(2012 - 1900, 10, 3, 0, 0, 0), new Date(
							2012 - 1900, 10, 3, 23, 59, 59), 12, "romney");

			open_file("netw_romney_13.csv",
					new Date(2012 - 1900, 10, 4, 0, 0, 0), new Date(
							2012 - 1900, 10, 4, 23, 59, 59), 13, "romney");

			open_file("netw_romney_14.csv",
					new Date(2012 - 1900, 10, 5, 0, 0, 0), new Date(
							2012 - 1900, 10, 5, 23, 59, 59), 14, "romney");

			open_file("netw_romney_15.csv",
					new Date(2012 - 1900, 10, 6, 0, 0, 0), new Date(
							2012 - 1900, 10, 6, 23, 59, 59), 15, "romney");

			open_file("netw_romney_16.csv",
					new Date(2012 - 1900, 10, 7, 0, 0, 0), new Date(
							2012 - 1900, 10, 7, 23, 59, 59), 16, "romney");

			open_file("netw_romney_17.csv",
					new Date(2012 - 1900, 10, 8, 0, 0, 0), new Date(
							2012 - 1900, 10, 8, 23, 59, 59), 17, "romney");

		}

		public void draw(Date dateline) {
			for (int i = 0; i < connections.size(); i++) {
				Connection t_con = (Connection) connections.get(i);
				t_con.draw(dateline, c_out, c_in);
			}
		}

		/**
		 * Each row needs at least four comma-separated columns: 1 is the source, 2 the target and
		 * 3 an integer weight. Integer.parseInt throws on non-numeric text, so the header is
		 * recognised by "weight" in column 3 rather than by its position.
		 */
		public void open_file(String filename, Date start, Date end,
				int day_index, String type) {
			String lines[] = loadStrings(filename);
			for (int i = 0; i < lines.length; i++) {
				String pieces[] = split(lines[i], ",");
				if (pieces[3].contains("weight")) { // first line
				} else {
					connections.add(new Connection(pieces[1], pieces[2],
							Integer.parseInt(pieces[3]), start, end, day_index,
							type));
				}
			}
		}
	}

	/**
	 * Holds 17 inner columns, one per day, at list indices 0 to 16; unlike Circles there is no
	 * placeholder, so day numbers need -1.
	 */
	class InCircles {
		ArrayList iCircles;
		InnerCircle c;
		Word word;
		PVector pVector;

		InCircles() {
			iCircles = new ArrayList();
			for (int i = 1; i <= 17; i++) {
				iCircles.add(new InnerCircle(i));
			}
		}

		/**
		 * dayindex 1 to 17 maps to indices 0 to 16.
		 */
		public PVector pos(String key, int dayindex, String type) {
			InnerCircle t_circle = (InnerCircle) iCircles.get(dayindex - 1);
			return t_circle.pos(key, type);
		}

		public void draw(int timeselect) {
			// Clamps to 16, the last list index; smaller values are used directly as the list
			// index.
			if (timeselect >= 17)
				timeselect = 16;
			InnerCircle t_circle = (InnerCircle) iCircles.get(timeselect);
			t_circle.draw();
		}

		public void checkClick(float mouseX, float mouseY, int day) {
			InnerCircle t_circle = (InnerCircle) iCircles.get(day - 1);
			t_circle.checkClick(mouseX, mouseY);
		}
	}

	/**
	 * A single outer-ring label; angle is its resting angle in degrees (0 at the top, negative to
	 * the left), and x and y hold the last drawn position, which Circle.pos reads.
	 */
	class Keyword {
		String keyword_text;
		float keyword_weight; // weight
		float x;
		float y;
		float keyword_size;
		boolean exist_next = false;
		boolean exist_priv = false;
		float angle;
		float angle_priv;
		String type;
		PFont ptext;

		Keyword(String text, String t_type, float weight) {
			keyword_text = text.replace("\"", "");
			type = t_type;
			keyword_weight = weight;
		}

		public void draw(float r, float progress, PFont font) {
			colorMode(RGB);
			x = width / 2 + r * sin(radians(angle));
			y = height / 2 + r * cos(radians(angle));
			
			float t_angle = angle;
			float t_radius = r;
			float t_alpha=255;
			
			// Progress phases: 0 to 0.6 moves and fades in, 0.6 to 1 holds, and 1 to 2 moves and
			// fades out. Outside 0 to 2 the keyword is not drawn.
			float move_i_1=0, move_i_2=0.6f, move_o_1=1, move_o_2=2;
			float fade_i_1=0, fade_i_2=0.6f, fade_o_1=1, fade_o_2=2;
			
			if( (progress<fade_i_1) || (progress>fade_o_2) ){
				return;
			}else if( (progress>=fade_i_1) && (progress<fade_i_2) ){
				// A keyword that existed the day before slides, fully opaque, from that day's
				// angle to its own. At progress 0.3 with angle_priv -30 and angle -60 it sits at
				// -30 + 0.5 * -30 = -45.
				if (exist_priv) {
					t_angle = angle_priv
							+ (progress) / (move_i_2 - move_i_1)
							* (angle - angle_priv);
				} else {
					// A new keyword fades in and sweeps from the bottom of the circle (-180 for
					// obama, 180 for romney) up to its angle. At progress 0.3 an obama keyword at
					// -60 is at -180 + 0.5 * 120 = -120, with alpha 127.5.
					t_alpha=(progress-fade_i_1) / (fade_i_2-fade_i_1) * 255;
					if (type.contains("obama")) {
						t_angle = -180
								+ (progress) / (move_i_2 - move_i_1)
								* (angle + 180);
					} else {
						t_angle = 180
								+ (progress) / (move_i_2 - move_i_1)
								* (angle - 180);
					}
				}
			}else if( (progress>=fade_i_2) && (progress<fade_o_1) ){
				t_angle=angle;
			}else{
				// During the tail the angle shrinks toward 0, the top of the circle, and reaches
				// it at progress 2; at 1.5 it is half the resting angle.
				t_angle=(fade_o_2-progress) / (fade_o_2-fade_o_1)
				* (angle - 0);
				// A keyword with no copy the next day flies outward from r toward radius 800 while
				// fading; with r 300 at progress 1.5 that gives radius 550 and alpha 127.5. One
				// that continues is hidden at once, since the next day's copy is drawn sliding
				// from angle_priv.
				if (!exist_next) {
					t_radius = r
							+ (progress - move_o_1)
							/ (fade_o_2 - move_o_1)
							* (800 - r);
					t_alpha=(fade_o_2-progress) / (fade_o_2-fade_o_1) * 255;
				} else {
					t_alpha=0;
				}
			}
			
			// Angle 0 points up and positive angles turn clockwise toward the right, hence sin for
			// x and minus cos for y.
			x = width / 2 + t_radius * sin(radians(t_angle));
			y = height / 2 - t_radius * cos(radians(t_angle));


			noStroke();
			fill(0, t_alpha);
			ellipse(x, y, 2, 2);

			pushMatrix();
			translate(x, y);
			textFont(font, keyword_size);

			// Romney labels are rotated to lie along the radius and read outward from the dot on
			// the right half.
			if (type.contains("romney")) {
				noStroke();
				fill(255, 0, 0, t_alpha);
				rotate(radians(t_angle - 90));
			} else {
				noStroke();
				fill(0, 0, 255, t_alpha);
				// On the left half the rotated text would be upside down. The origin is moved
				// outward along the radius by the text width and scale(-1, -1) turns it half a
				// turn, so the label reads left to right and ends at the dot.
				translate(textWidth(keyword_text) * sin(radians(t_angle)),
						-textWidth(keyword_text) * cos(radians(t_angle)));
				rotate(radians(t_angle - 90));
				scale(-1, -1);
			}

			// Weights 1 to 220 map to sizes 10 to 20, so weight 110.5 gives 15.
			keyword_size = map(keyword_weight, 1, 220, 10, 20);
			textSize(keyword_size);
			textAlign(LEFT);
			text(keyword_text, 0, 0);
			popMatrix();
		}
	}

	/**
	 * Shows the ten words tagged "both" for one day as two columns: obama weights on the left and
	 * romney weights on the right, each list sorted on its own by Word's ordering. oClick and
	 * rClick are the highlighted indices, and 11 (outside 0 to 9) means none.
	 */
	class InnerCircle {
		List oWords, rWords, oPVector, rPVector;
		int wSize = 10;
		float t = 0;
		float pX = 0, pY = 0;
		int oClick, rClick;

		InnerCircle(int dayindex) {
			String location = "words_" + dayindex + ".csv";
			oWords = new ArrayList();
			rWords = new ArrayList();
			oPVector = new ArrayList();
			rPVector = new ArrayList();
			oClick = 11;
			rClick = 11;

			// The file must contain at least wSize rows tagged "both", because draw, pos and
			// checkClick call get(i) for i below 10, which throws IndexOutOfBoundsException on
			// shorter lists. Each row gives the same text to both lists, with column 2 as its
			// obama weight and column 3 as its romney weight.
			String lines[] = loadStrings(location);

			for (int i = 0; i < lines.length; i++) {
				String pieces[] = split(lines[i], ",");
				if (pieces.length >= 8 && pieces[7].contains("both")) {
					String s = pieces[1].replace("\"", "");
					oWords.add(new Word(s, new Float(pieces[2]).floatValue()));
					rWords.add(new Word(s, new Float(pieces[3]).floatValue()));
				}
			}
			Collections.sort(oWords);
			Collections.sort(rWords);

			// Ten anchor points at t = 0 to 0.9 on a Catmull-Rom segment that starts at (540, 250)
			// and heads toward (540, 650); the outer control points at x 100 bow it rightward,
			// toward the window center.
			for (int i = 0; i < wSize; i++) {
				t = (float) i / wSize;
				pX = curvePoint(100, 540, 540, 100, t);
				pY = curvePoint(100, 250, 650, 1200, t);
				oPVector.add(new PVector(pX, pY));
			}

			// Mirror column for the right side: it starts at (640, 250) and is bowed leftward by
			// the control points at x 900.
			for (int i = 0; i < wSize; i++) {
				t = (float) i / wSize;
				pX = curvePoint(900, 640, 640, 900, t);
				pY = curvePoint(100, 250, 650, 1200, t);
				rPVector.add(new PVector(pX, pY));
			}
		}

		/**
		 * Recomputes the same points as the constructor. Obama words are right-aligned so they end
		 * at their anchor, and romney words left-aligned so they start at theirs, which
		 * checkClick's hit boxes assume.
		 */
		public void draw() {

			for (int i = 0; i < wSize; i++) {
				t = (float) i / wSize;
				pX = curvePoint(100, 540, 540, 100, t);
				pY = curvePoint(100, 250, 650, 1200, t);
				Word word = (Word) oWords.get(i);
				textAlign(RIGHT);
				// Weights 100 to 200 map to sizes 20 to 27 without clamping, truncated to int;
				// weight 150 gives 23, and the highlighted word is drawn 1.8 times larger.
				int size = (int) map(word.weight, 100, 200, 20, 27);
				if (oClick == i) {
					fill(0xff02bf39);
					textSize(size * 1.8f);
				} else {
					fill(0, 0, 255);
					textSize(size);
				}
				text(word.text, pX, pY);
			}

			for (int i = 0; i < wSize; i++) {
				t = (float) i / wSize;
				pX = curvePoint(900, 640, 640, 900, t);
				pY = curvePoint(100, 250, 650, 1200, t);
				Word word = (Word) rWords.get(i);
				textAlign(LEFT);
				int size = (int) map(word.weight, 100, 200, 20, 27);

				if (rClick == i) {
					fill(0xff02bf39);
					textSize(size * 1.8f);
				} else {
					fill(255, 0, 0);
					textSize(size);
				}
				text(word.text, pX, pY);
			}

		}

		/**
		 * Only the ten displayed words are searched, so a connection endpoint outside them is
		 * reported as (-1, -1).
		 */
		public PVector pos(String key, String type) {
			key = key.replace("\"", "");
			for (int i = 0; i < wSize; i++) {
				Word t_key = (Word) oWords.get(i);
				if (type.equals("obama")) {
					if (t_key.text.equals(key)) {
						return (PVector) oPVector.get(i);
					}
				} else {
					Word r_key = (Word) rWords.get(i);
					if (r_key.text.equals(key)) {
						return (PVector) rPVector.get(i);
					}
				}
			}
			return new PVector(-1, -1);
		}

		/**
		 * Hit boxes are 100 by 10 pixels above the baseline, ending at an obama anchor or starting
		 * at a romney anchor. A hit highlights that word and, if the same text is among the other
		 * column's ten, its twin; otherwise the other side gets 11. When no box is hit both
		 * indices end at 11, so moving off a word clears the highlight.
		 */
		public void checkClick(float x, float y) {
			boolean pick = false;
			for (int i = 0; i < wSize; i++) {
				PVector oP = (PVector) oPVector.get(i);
				if (x < oP.x && x > oP.x - 100 && y < oP.y && y > oP.y - 10) {
					pick = true;
					oClick = i;
					String oText = ((Word) oWords.get(i)).text;
					// Each miss writes 11 and a match breaks out, so rClick ends as the matching
					// index or 11.
					for (int j = 0; j < wSize; j++) {
						String rText = ((Word) rWords.get(j)).text;
						if (oText.equals(rText)) {
							rClick = j;
							break;
						} else {
							rClick = 11;
						}
					}

					return;
				}

				PVector rP = (PVector) rPVector.get(i);
				if (x < rP.x + 100 && x > rP.x && y < rP.y && y > rP.y - 10) {
					pick = true;
					rClick = i;
					String rText = ((Word) rWords.get(i)).text;
					for (int j = 0; j < wSize; j++) {
						String oText = ((Word) oWords.get(j)).text;
						if (rText.equals(oText)) {
							oClick = j;
							break;
						} else {
							oClick = 11;
						}
					}

					return;
				}

				if (!pick) {
					rClick = 11;
					oClick = 11;
				}

			}
		}
	}

	/**
	 * Damped spring that eases value toward target: each update adds attraction * (target - value)
	 * as force, turns it into velocity damped by 0.8, and moves value by that velocity. Going from
	 * value 1 toward 2, the first step gives velocity 0.008 and value 1.008; force is cleared
	 * after each step, so it never builds up.
	 */
	class Integrator {

		final float DAMPING = 0.8f;
		final float ATTRACTION = 0.01f;

		float value;
		float vel;
		float accel;
		float force;
		float mass = 1;
		float damping = DAMPING;
		float attraction = ATTRACTION;
		boolean targeting;
		float target;

		Integrator() {
		}

		Integrator(float value) {
			this.value = value;
		}

		Integrator(float value, float damping, float attraction) {
			this.value = value;
			this.damping = damping;
			this.attraction = attraction;
		}

		public void set(float v) {
			value = v;
		}

		public void update() {
			if (targeting) {
				force += attraction * (target - value);
			}
			accel = force / mass;
			vel = (vel + accel) * damping;
			value += vel;
			force = 0;
		}

		/**
		 * Targeting stays on once set; after noTarget, value only coasts on its decaying velocity.
		 */
		public void target(float t) {
			targeting = true;
			target = t;
		}

		public void noTarget() {
			targeting = false;
		}
	}

	/**
	 * Selection bar of n cells plus the date and percentage labels; timeselect is the 1-based
	 * first selected cell and span is how many cells it covers (1, 4, 8 or 16). draw calls select,
	 * keylong, body and font in that order each frame, so drawing reflects this frame's input.
	 */
	class Timeline {
		float x;
		float y;
		float l;
		int n;
		float h;
		int c1;
		float w; // width
		int timeselect = 1;
		int span = 1;
		PFont timefont;
		/**
		 * day1 and day3 are offsets added to the selection to form the day-of-month labels for the
		 * start and end of the span; month1 and month2 go with them.
		 */
		int day1 = 22;
		String month1 = "Oct.";
		String month2 = "Oct.";
		int day2;
		int day3 = 22;
		int day4;
		int times;
		/**
		 * One value for each selection from 0 to 16. font shows oba[timeselect] and
		 * rom[timeselect] as percentages beside the "Poll Rate" labels, and timeselect never
		 * exceeds 16.
		 */
		float[] oba = { 47.1f, 47.2f, 47.0f, 47.0f, 46.9f, 46.8f, 46.8f, 47.9f,
				47.4f, 47.4f, 47.4f, 47.4f, 47.9f, 48.8f, 48.4f, 48.8f, 48.8f };
		float[] rom = { 48.0f, 47.8f, 47.9f, 47.9f, 47.9f, 47.7f, 47.6f, 47.1f,
				47.4f, 47.3f, 47.3f, 47.2f, 47.4f, 48.1f, 48.1f, 48.1f, 48.1f };

		Timeline(float x1, float y1, float l1, int n1, float h1) {
			x = x1;
			y = y1;
			l = l1;
			n = n1;
			h = h1;
			// Cell width; 300 / 16 gives 18.75 pixels.
			w = l / n;
			color(200, 0, 0);
			timefont = createFont("futura", 55);
			textFont(timefont, 55);
		}

		public void body() {

			for (int i = 0; i < n; i++) {
				stroke(255);
				strokeWeight(1);
				// Cell i is number i + 1, so with timeselect 5 and span 4, cells 5 to 8 are
				// highlighted.
				if ((i + 1) >= timeselect && (i + 1) < (timeselect + span)) {
					colorMode(HSB);
					fill(0xff3b9dfc);
				} else {
					fill(220, 200);
				}
				rect(x + i * w, y, w, h);
			}
			// tips
			stroke(100);
			line(x, y - 10, x, y + h + 10);
			line(x + n * w, y - 10, x + n * w, y + h + 10);
			line(x - 4, y + 4, x - 4, y + h - 4);
			line(x + n * w + 4, y + 4, x + n * w + 4, y + h - 4);

		}

		public void keylong() {
			if (keyPressed) {
				if (key == '1') {
					span = 1;
					// Like select(), this snaps the day down to the span's grid, so repeating it
					// each frame while the key is held changes nothing: 9 stays 9 for span 4 and 8.
					timeselect = round((timeselect - 1) / span) * span + 1;
				} else if (key == '2') {
					span = 4;
					timeselect = round((timeselect - 1) / span) * span + 1;
				} else if (key == '3') {
					span = 8;
					timeselect = round((timeselect - 1) / span) * span + 1;
				} else if (key == '4') {
					span = 16;
					timeselect = 1;
				}
			}
		}

		public void select() {
			fill(200);
			noStroke();
			if (mouseY > y && mouseY < y + h && mouseX > x
					&& mouseX < (x + 15 * w)) { // interval
				// Snaps the mouse to a cell, then down to a multiple of span. 100 pixels into the
				// bar is 100 / 18.75 = 5.33, rounded to 5; with span 4, integer 5 / 4 = 1, giving
				// timeselect 5. The active area stops at 15 cells, so timeselect never passes 16.
				timeselect = round(round((mouseX - x) / w) / span) * span + 1;
			}

			// The grey backing highlight covers the whole selection, span cells wide.
			rect(x + (timeselect - 1) * w, y - 3, w * span, h + 7);
		}

		public void font() {
			textSize(12);
			textAlign(LEFT);
			// The start label is timeselect plus the offset, so with the initial offset 22, a
			// selection of 1 shows 23. When the sum passes 31 the offset switches to -9 with the
			// next month name, so timeselect 10 then shows 1; sums below 1 switch it back. The
			// offset is kept across calls.
			day2 = day1 + timeselect;
			// The end label uses timeselect + span, one past the number of the last selected cell,
			// with its own offset and month.
			day4 = day3 + timeselect + span;
			if (day2 > 31) {
				day1 = -9;
				month1 = "Nov.";
			} else if (day2 < 1) {
				day1 = 22;
				month1 = "Oct.";
			}
			if (day4 > 31) {
				day3 = -9;
				month2 = "Nov.";
			} else if (day4 < 1) {
				day3 = 22;
				month2 = "Oct.";
			}
			String date1 = month1 + " " + day2;
			String date2 = month2 + " " + day4;
			fill(0xff3b9dfc);
			text(date1, x + (timeselect - 1) * w - 5, y - 10);
			textFont(timefont, 55);
			textSize(55);
			text(date1, 980, 80);
			if (span > 1) {
				textSize(12);
				text(date2, x + (timeselect - 2 + span) * w, y - 10);
			}
			// oba
			textFont(timefont, 40);
			text(oba[timeselect] + "%", 60, 500);
			text(rom[timeselect] + "%", 1040, 500);
			fill(160);
			textFont(timefont, 14);
			text("Poll Rate", 58, 460);
			text("Poll Rate", 1100, 460);
			textFont(timefont, 18);
			text("Date", 1125, 100);

		}

		public int timeselect_return() {
			return timeselect;
		}

	}

	/**
	 * Launches the sketch through Processing with a white window background, passing the name of
	 * this class.
	 */
	static public void main(String args[]) {
		PApplet.main(new String[] { "--bgcolor=#FFFFFF",
				"USElectionTwitter" });
	}
}
