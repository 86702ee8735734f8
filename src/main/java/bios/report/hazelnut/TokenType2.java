package bios.report.hazelnut;

/**
 * Kinds of segment the SQL lexer (Context2) gives.
 */
public enum TokenType2 {
    WORD, PUNCTUATION, QUOTED, EOL_COMMENT, ML_COMMENT
}
