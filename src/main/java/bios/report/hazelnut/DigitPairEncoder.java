/*
 * Rewrites characters from a CharStream into output characters in four ways: a leading pair of
 * decimal digits becomes one character, a pending mode change writes a latch code, an extended
 * character gets a 235 prefix, and any other character is written as its code plus one.
 * EncoderState.flag is read once at entry. When it is 0, each step that writes ends the call. When
 * it is set, control goes on into the later steps, and the switch cases fall through.
 */
package bios.report.hazelnut;

final class DigitPairEncoder implements Sink {

	@Override
	public int count() {
		return 0;
	}

	@Override
	public void register(CharStream input) {

        int flag = EncoderState.flag;
		// Two digits at the current position are packed into one character and the position moves
		// past both. For example, "42" gives 42 + 130 = 172.
		if (Lookup.countDigits(input.getText(), input.pos) >= 2) {
			char c = combineDigits(input.getText().charAt(input.pos), input.getText().charAt(input.pos + 1));
			input.write(c);
			input.pos += 2;
            if (flag == 0) {
                return;
            }
		} 
		char c = input.currentChar();
		// count() returns 0, so a lookahead equal to it means no mode change; any other value
		// writes a latch code and switches the stream's mode.
		int lookahead = Lookup.lookAhead(input.getText(), input.pos, count());
		if (lookahead == count()) {
			// Nothing to do here.
		} 
		else {
			// Cases 5 and 1 always return. With the flag set, case 3 runs on through cases 2 and 4
			// into the default, which throws for any lookahead outside these five values.
			switch (lookahead) {
			case 5: 
				input.write((char) (231));
				input.switchMode(5);
				return;
			case 1: 
				input.write((char) (230));
				input.switchMode(1);
				return;
			case 3: 
				input.write((char) (238));
				input.switchMode(3);
                if (flag == 0) {
                    return;
                }
                // falls through when the flag is set
			case 2: 
				input.write((char) (239));
				input.switchMode(2);
                if (flag == 0) {
                    return;
                }
                // falls through when the flag is set
			case 4: 
				input.write((char) (240));
				input.switchMode(4);
                if (flag == 0) {
                    return;
                }
                // falls through when the flag is set
			default: throw new IllegalStateException(strings[1] + lookahead);
			}
		}
		// An extended character is written as two characters: 235, then c - 128 + 1. For example,
		// c = 200 gives 235 followed by 73.
		if (Lookup.isExtended(c)) {
			input.write((char) (235));
			input.write((char) (c - 128 + 1));
			input.pos += 1;
            if (flag == 0) {
                return;
            }
		} 
		// The plain case writes the code plus one, so 'A' (65) is written as 66.
		input.write((char) (c + 1));
		input.pos += 1;

	}

	/**
	 * @param c1 The first digit
	 * @param c2 The second digit
	 * @return A character representing the two decimal digits
	 */
	private static char combineDigits(char c1, char c2) {
		// Both inputs must be '0' to '9'; otherwise the message is strings[0] followed by the two
		// characters.
		if (!Lookup.isDigit(c1) || !Lookup.isDigit(c2)) {
			throw new IllegalArgumentException(strings[0] + c1 + c2);
		}
		int digit1 = c1 - '0';
		int digit2 = c2 - '0';
		// Results range from 130 ("00") to 229 ("99"). For example, '0' and '7' give 7 + 130 =
		// 137.
		return (char) (digit1 * 10 + digit2 + 130);
	}

    /**
     * Message prefixes: index 0 is for a non-digit pair and index 1 is for an unexpected
     * lookahead.
     */
    private static final String[] strings = { decode(""), decode("") };

    // XOR-decodes an embedded string with a repeating 5-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Position i is XORed with the key at i % 5, so applying decode twice gives back the
            // input.
            switch (i % 5) {
            case 0:
                key = 12;
                break;
            case 1:
                key = 104;
                break;
            case 2:
                key = 38;
                break;
            case 3:
                key = 27;
                break;
            default:
                key = 44;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
