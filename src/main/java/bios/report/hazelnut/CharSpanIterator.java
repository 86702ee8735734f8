/*
 * Walks the characters of the owner span's buffer from its from index up to, but not including,
 * its to index, boxing each one as a Character; remove is rejected.
 */
package bios.report.hazelnut;

import java.util.Iterator;

class CharSpanIterator implements Iterator<Character> {

	/**索引*/
	private int index;

	final CharSpan owner;

	CharSpanIterator(CharSpan owner) {
		this.owner = owner;
		this.index = owner.from;
	}
	
	@Override
	public boolean hasNext() {
		return index < owner.to;
	}

	@Override
	public Character next() {
		return owner.buffer.charAt(index++);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
