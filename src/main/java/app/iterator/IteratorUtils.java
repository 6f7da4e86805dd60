package app.iterator;

import java.util.Iterator;
import java.util.List;

/**
 * Static helpers for building sequences from iterators.
 */
public final class IteratorUtils extends IterableUtils {

	/**
	 * Wraps an iterator in a sequence.
	 *
	 * @param iterator  the iterator to wrap
	 * @return the wrapping sequence
	 */
	public static IterableSequence fromIterator(Iterator iterator)
	{
		// The sequence is produced by IteratorSequences.wrap.
		return IteratorSequences.wrap(iterator);
	}

	/**
	 * Copies the elements of a sequence into a list.
	 *
	 * @param sequence  the sequence of values
	 * @return the list of elements
	 */
	public static List asList(IterableSequence sequence)
	{
		// The qualified call reaches the inherited static method; an unqualified asList here would
		// call this method again.
		return IterableUtils.asList(sequence);
	}
}
