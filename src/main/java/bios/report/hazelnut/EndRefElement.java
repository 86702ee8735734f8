/*
 * Builds a token of type ENDREF through the base token constructor and rejects it with a
 * LocatedException if the base constructor collected any child segments. The protected target
 * field is not assigned by the constructor shown here. toString returns the first entry of the
 * class's string table.
 */
package bios.report.hazelnut;

class EndRefElement extends BaseToken {
    /**
     * The constructor here leaves this unassigned, so it holds null until other code sets it.
     */
    protected ReferenceNode target;
    private static final String[] strings;

    static {
        // decodes the string table with a rotating five-value xor key
        String[] encoded = {"", ""};
        String[] decoded = new String[2];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                // The key repeats every five characters; for example, position 7 gives 7 % 5 = 2
                // and is xored with 80.
                switch (pos % 5) {
                    case 0:
                        key = 67;
                        break;
                    case 1:
                        key = 95;
                        break;
                    case 2:
                        key = 80;
                        break;
                    case 3:
                        key = 79;
                        break;
                    default:
                        key = 69;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            // Interning lets equal table entries share one String instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public EndRefElement(TokenTable parent, TypedSegment segment, SqlLexer context,
            CharSequence sequence) throws PositionalException {
        // The base constructor must run first, because it is what fills segments before the check
        // below.
        super(parent, TokenType.ENDREF, segment, context, sequence);
        // an end reference takes no children
        if (this.segments.size() != 0) {
            // The exception carries the segment so that the error can be reported at its position
            // in the input.
            throw new LocatedException(strings[1], segment);
        }
    }

    @Override
    public String toString() {
        return strings[0];
    }
}
