package bios.report.hazelnut;

/**
 * Splits a script into statements (Tokens); tokenize() does the splitting.
 */
public abstract class BaseTokenizer implements Iterable<Token> {

    public abstract void tokenize() throws PositionalException;

    public abstract void swapElements(int firstIndex, int secondIndex);

    public abstract int elementAt(int index);

    public abstract int size();
}
