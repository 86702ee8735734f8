package bios.report.hazelnut;

import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;

/**
 * Owner of the script directives (BaseToken): the names defined so far, and the
 * list of directives it walks.
 */
abstract class TokenTable {

    /** The defined names (IFDEF tests them). */
    protected final Map<String, Object> definitions = new HashMap<>();

    /**
     * Replaces the directives first..last of the list the iterator walks by what they
     * stand for.
     */
    abstract void replaceRange(ListIterator<BaseToken> iterator, BaseToken first, BaseToken last, boolean inclusive);
}
