/*
 * Builds the script's UNDEF directive through the BaseToken constructor and accepts it only when
 * that constructor leaves exactly one segment.
 */
package bios.report.hazelnut;

/**
 * The script's undef directive, which holds exactly one segment
 */
class UndefDirective extends BaseToken {
    public UndefDirective(TokenTable scope, TypedSegment tokensegment, SqlLexer parsecontext, CharSequence initialblock)
			throws PositionalException {
		super(scope, TokenType.UNDEF, tokensegment, parsecontext, initialblock);
		// Runs after super has filled segments, so zero or several segments raise a
		// LocatedException tied to the token's segment.
		if (segments.size() != 1) throw new LocatedException(MESSAGES[1], tokensegment);
    }
	@Override
    public String toString() {
		return MESSAGES[0] + segments.get(0);
    }
   private static final String MESSAGES[] = {"", ""};
}
