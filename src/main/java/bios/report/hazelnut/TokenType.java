package bios.report.hazelnut;

/**
 * Kinds of script directive.
 */
enum TokenType {
    IFDEF, ELSE, SET, REF, ENDREF, UNDEF
}
