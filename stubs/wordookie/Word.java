/*
 * Stand-in for the Wordookie library's Word, which no registry serves. It holds only what the
 * sketch calls: a text with a weight, ordered heaviest first for Collections.sort.
 */
package wordookie;

public class Word implements Comparable<Word> {
	public String text;
	public float weight;

	public Word(String text, float weight) {
		this.text = text;
		this.weight = weight;
	}

	public int compareTo(Word other) {
		return Float.compare(other.weight, weight);
	}
}
