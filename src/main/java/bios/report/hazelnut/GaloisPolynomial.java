package bios.report.hazelnut;

/**
 * Polynomial with coefficients in a GaloisField, the highest degree first.
 */
final class GaloisPolynomial {

    private final GaloisField field;
    private final int[] coefficients;

    GaloisPolynomial(GaloisField field, int[] coefficients) {
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        // leading zero coefficients are dropped; all zero gives the zero polynomial
        int first = 0;
        while (first < coefficients.length - 1 && coefficients[first] == 0) {
            first++;
        }
        int[] c = new int[coefficients.length - first];
        System.arraycopy(coefficients, first, c, 0, c.length);
        this.coefficients = c;
    }

}
