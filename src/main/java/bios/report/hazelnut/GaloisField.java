/*
 * Does arithmetic in a binary finite field of the given size, using exponent and logarithm tables
 * built from a primitive polynomial. The static block builds fixed shared instances. Every
 * table-based method first calls ensureInitialized, so tables and the cached zero and one
 * polynomials are built on first use. Addition is XOR, and multiplication, inverse and log go
 * through the tables.
 */
package bios.report.hazelnut;

public final class GaloisField {

    public static final GaloisField field4096;
    public static final GaloisField field1024;
    public static final GaloisField field64;
    public static final GaloisField field16;
    public static final GaloisField field256;
    public static final GaloisField field256Alt;
    public static final GaloisField field256Default;
    public static final GaloisField field64Default;

    private static final int unusedIndex = 0;

    private int[] expTable;
    private int[] logTable;
    private GaloisPolynomial zeroPoly;
    private GaloisPolynomial onePoly;
    private final int size;
    private final int primitive;
    private final int generatorBase;
    private boolean initialized = false;
    private static final String strings = decode("");

    static {
        field4096 = new GaloisField(0x1069, 4096, 1); // x^12 + x^6 + x^5 + x^3 + 1
        field1024 = new GaloisField(0x409, 1024, 1); // x^10 + x^3 + 1
        field64 = new GaloisField(0x43, 64, 1); // x^6 + x + 1
        field16 = new GaloisField(0x13, 16, 1); // x^4 + x + 1
        field256 = new GaloisField(0x011D, 256, 0); // x^8 + x^4 + x^3 + x^2 + 1
        field256Alt = new GaloisField(0x012D, 256, 1); // x^8 + x^5 + x^3 + x^2 + 1
        // The defaults are aliases of existing instances, not separate tables.
        field256Default = field256Alt;
        field64Default = field64;

    }

    // XOR-decodes an embedded string with a repeating 5-value key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 118;
                break;
            case 1:
                key = 90;
                break;
            case 2:
                key = 77;
                break;
            case 3:
                key = 50;
                break;
            default:
                key = 41;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public GaloisField(int primitive, int size, int b) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = b;

        // Tables are otherwise built lazily on first use
        if (size <= 0) {
            initialize();
        }
    }

    private void initialize() {
        expTable = new int[size];
        logTable = new int[size];
        // w steps through the powers of the generator x by doubling and reduces by the primitive
        // polynomial once it reaches size. For example, in field16 with primitive 0x13, the
        // sequence goes 1, 2, 4, 8, then 16 becomes (16 ^ 19) & 15 = 3.
        int w = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = w;
            w <<= 1;
            if (w >= size) {
                w = (w ^ primitive) & (size - 1);
            }
        }
        // Stopping at size - 1 keeps log(1) = 0, because exp[size - 1] repeats exp[0]. logTable[0]
        // is never set, and log() rejects zero.
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }

        zeroPoly = new GaloisPolynomial(this, new int[] {0});
        onePoly = new GaloisPolynomial(this, new int[] {1});
        initialized = true;
    }

    private void ensureInitialized() {
        if (!initialized) {
            initialize();
        }
    }

    GaloisPolynomial zero() {
        ensureInitialized();
        return zeroPoly;
    }

    GaloisPolynomial one() {
        ensureInitialized();
        return onePoly;
    }

    GaloisPolynomial monomial(int degree, int coefficient) {
        ensureInitialized();
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        // A zero coefficient gives the shared zero polynomial.
        if (coefficient == 0) {
            return zeroPoly;
        }
        // The coefficient goes at index 0, followed by degree zeros. For example, monomial(2, 5)
        // stores {5, 0, 0}.
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GaloisPolynomial(this, coefficients);
    }

    /**
     * In characteristic two, adding and subtracting are the same XOR.
     */
    static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    int exp(int a) {
        ensureInitialized();
        return expTable[a];
    }

    int log(int a) {
        ensureInitialized();
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    int inverse(int a) {
        ensureInitialized();
        if (a == 0) {
            throw new ArithmeticException();
        }
        // Uses the identity a^-1 = exp[(size - 1) - log a]. For example, in field16 inverse(2) is
        // exp[14] = 9, and 2 times 9 reduces to 1.
        return expTable[size - logTable[a] - 1];
    }

    int multiply(int a, int b) {
        ensureInitialized();
        if (a == 0 || b == 0) {
            return 0;
        }
        // The exponent sum wraps modulo size - 1, the order of the generator. Zero has no
        // logarithm, so it is handled before this.
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }

    public int getSize() {
        return size;
    }

    public int getGeneratorBase() {
        return generatorBase;
    }

    @Override
    public String toString() {
        // Appends the primitive in hex and the size to a stored prefix.
        return strings + Integer.toHexString(primitive) + ',' + size + ')';
    }
}
