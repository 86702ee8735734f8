package bios.report.hazelnut;

import java.util.Iterator;

class CharSpanIterator implements Iterator<Character> {

	/**索引*/
	private int index;

	final CharSpan owner;

	CharSpanIterator(CharSpan owner) {
		this.owner = owner;
		this.index = owner.start;
	}
	
	@Override
	public boolean hasNext() {
		return index < owner.end;
	}

	@Override
	public Character next() {
		return owner.text.charAt(index++);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
