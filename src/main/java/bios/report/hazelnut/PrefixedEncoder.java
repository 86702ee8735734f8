/*
 * Writes a run of characters from the stream as a single block. A one- or two-char length header
 * leads the block, and every output char is shifted by its codeword position. Characters are
 * copied until lookAhead picks a mode other than this sink's count() of 5, and the stream then
 * switches back to mode 0. The symbol size is then updated for the codewords needed, and that size
 * decides whether the header gets a real length.
 */
package bios.report.hazelnut;

final class PrefixedEncoder implements Sink {

    PrefixedEncoder() {
    }

    @Override
    public int count() {
        return 5;
    }

    @Override
    public void register(CharStream charstream) {
        StringBuilder stringbuilder = new StringBuilder();
        // Placeholder for the length header, filled in once the run is known
        stringbuilder.append('\0');
        while (charstream.hasMore()) {
            stringbuilder.append(charstream.current());
            charstream.position++;
            // The current character is always copied before the check, so each call consumes at
            // least one character if any remain.
            int next = ModeSelector.lookAhead(charstream.text(), charstream.position, count());
            if (next != count()) {
                // back to the default (ASCII) mode, which latches to the new one
                charstream.switchMode(0);
                break;
            }
        }
        // i is the data length without the placeholder. k adds one header codeword to those
        // already written, and flag tells whether the symbol picked for k still has spare
        // capacity.
        int i = stringbuilder.length() - 1;
        int k = charstream.codewordCount() + i + 1;
        charstream.updateSymbol(k);
        boolean flag = charstream.symbol().capacity() - k > 0;

        if (charstream.hasMore() || flag) {
            // Up to 249 fits in one header char. Up to 1555 takes two: 300 gives 250 then 50, and
            // 1555 gives 255 then 55. With no more input and no spare room, the 0 placeholder
            // stays and is written as is.
            if (i <= 249) {
                stringbuilder.setCharAt(0, (char) i);
            } else if (i <= 1555) {
                stringbuilder.setCharAt(0, (char) (249 + i / 250));
                stringbuilder.insert(1, (char) (i % 250));
            } else {
                throw new IllegalStateException(errorPrefix + i);
            }
        }
        int j = 0;
        for (int l = stringbuilder.length(); j < l;) {
            // The position is read fresh from codewordCount() for each char, so each one is
            // shifted by its own output place.
            charstream.write(shiftChar(stringbuilder.charAt(j), charstream.codewordCount() + 1));
            j++;
        }
    }

    /**
     * Adds (i*149 mod 255)+1 and wraps any sum past 255 by subtracting 256. For c=65 at i=1 the
     * shift is 150, giving 215.
     */
    private static char shiftChar(char c, int i) {
        int j = c + ((i * 149) % 255 + 1);
        if (j <= 255) {
            return (char) j;
        }
        return (char) (j - 256);
    }

    private static final String errorPrefix;

    // Strings are stored XOR-masked with a five-value repeating key
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        errorPrefix = new String(chars).intern();
    }

}
