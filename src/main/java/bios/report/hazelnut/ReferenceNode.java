package bios.report.hazelnut;

/**
 * Expression node for a reference.
 **/
class ReferenceNode extends BaseToken {
  protected EndRefElement hubTarget;

  private static final String[] MESSAGES = { decode(""), decode("") };

  /** Decodes a string stored with a rotating XOR key. */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 40;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 10;
          break;
        case 3:
          key = 108;
          break;
        default:
          key = 93;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

/**
   * @throws PositionalException if the node does not have exactly one argument
*/
public ReferenceNode(final TokenTable parent, final TypedSegment hs,
		final SqlLexer classFactory, final CharSequence fullString)
		throws PositionalException {
    super(parent, TokenType.REF, hs, classFactory, fullString);
    if (segments.size() != 1)
      throw new LocatedException(MESSAGES[0],
      		hs
	      );
  }

  @Override
  public String toString() {
    return MESSAGES[1]+segments.get(0);
  }
}
