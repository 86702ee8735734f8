package bios.report.hazelnut;

class LinkedNode extends BaseToken {

	protected LinkedNode prev, next;

	public LinkedNode(TokenTable table, TokenType type, TypedSegment errorHandler,
			SqlLexer factory, CharSequence buf) throws PositionalException {
		super(table, type, errorHandler, factory, buf);
	}

	/**
	 * next node in the linked list
	 */
	public LinkedNode getNext() {
		return next;
	}

	/**
	 * previous node in the linked list
	 */
	public LinkedNode getPrev() {
		return prev;
	}
}
