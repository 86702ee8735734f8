package bios.report.hazelnut;

/**
 * Kinds of segment the SQL lexer (SqlLexer) gives.
 */
public enum SegmentType {
    WORD, PUNCTUATION, QUOTED, EOL_COMMENT, ML_COMMENT
}
