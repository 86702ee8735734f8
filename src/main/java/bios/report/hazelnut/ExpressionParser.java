/*
 * Turns an expression string into a tree of Expression nodes when constructed, then evaluates or
 * formats that tree on demand. parseOperators walks the string with the shared position cursor: it
 * turns operator characters into nodes itself and hands any other text to parseTerm, which builds
 * literals, keywords, dataset columns, parameters, cell references and function calls, using
 * readToken, readArguments and resolveOperand. Each node is placed into the tree by its
 * precedence, which parenthesis depth raises, and lastNode remembers the previous node so the next
 * term can depend on it. After parsing, the tree is simplified, and bind or substitute may later
 * replace the root.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;

/**
 * Holds one parsed expression; every parse step runs inside the constructor, so an instance either
 * has a finished tree or was never returned.
 */
public class ExpressionParser
{
    public static final int TYPE_NONE = 0;
    public static final int TYPE_ONE = 1;
    
    /**
     * Grid that owns the expression; when null, braces, brackets, cell-source references and the
     * current-cell parameter are not recognised.
     */
    protected ExtGrid owner;
    /**
     * Context for dataset names and parameters; the constructor replaces a null with a fresh
     * context, so it is never null afterwards.
     */
    protected ReportContext scope;
    /**
     * Optional dataset that bare names are first looked up in as columns; may be null.
     */
    protected DataSetEntity symbols;
    protected String expression;
    /**
     * Index of the next unread character in expression, shared and advanced by every parse helper.
     */
    protected int position;
    /**
     * Top of the parsed tree, or null when the expression holds no terms.
     */
    protected Expression root;
    /**
     * Most recent node inserted by parseOperators; parseTerm reads it to choose how a bracket or a
     * name after an assignment is parsed.
     */
    protected Expression lastNode;
    /**
     * Error and name strings looked up by fixed index throughout the parser, so their order must
     * not change.
     */
    private static final String[] MESSAGES;
    public static final String SOURCE_PREFIX;
    
    // Decodes the message table and the source prefix.
    static {
        // The table gets 26 entries, filled in a fixed order by the state machine below.
        final String[] m = new String[26];
        int index = 0;
        String s2 = "";
        // The state counter starts at 25, so the first value produced becomes prefix; state -1
        // then fills slot 0, and states 0 to 24 fill slots 1 to 25 in turn.
        int n = 25;
        String prefix = null;
        while (true) {
            final char[] charArray = s2.toCharArray();
            // Each character is XORed with one of five key characters picked by its position
            // modulo 5, so the key repeats every five characters.
            for (int i = 0, n2 = charArray.length; i < n2; ++i) {
                final char c = charArray[i];
                char c4 = '\0';
                switch (i % 5) {
                    default: {
                        c4 = 'D';
                        break;
                    }
                    case 0: {
                        c4 = '%';
                        break;
                    }
                    case 1: {
                        c4 = '.';
                        break;
                    }
                    case 2: {
                        c4 = '%';
                        break;
                    }
                    case 3: {
                        c4 = '\u001f';
                        break;
                    }
                }
                charArray[i] = (char)(c ^ c4);
            }
            // Interning gives each entry the same instance as any equal string literal elsewhere
            // in the program.
            final String intern = new String(charArray).intern();
            switch (n) {
                case 0: {
                    m[index] = intern;
                    index = 2;
                    s2 = "";
                    n = 1;
                    continue;
                }
                case 1: {
                    m[index] = intern;
                    index = 3;
                    s2 = "";
                    n = 2;
                    continue;
                }
                case 2: {
                    m[index] = intern;
                    index = 4;
                    s2 = "";
                    n = 3;
                    continue;
                }
                case 3: {
                    m[index] = intern;
                    index = 5;
                    s2 = "";
                    n = 4;
                    continue;
                }
                case 4: {
                    m[index] = intern;
                    index = 6;
                    s2 = "";
                    n = 5;
                    continue;
                }
                case 5: {
                    m[index] = intern;
                    index = 7;
                    s2 = "";
                    n = 6;
                    continue;
                }
                case 6: {
                    m[index] = intern;
                    index = 8;
                    s2 = "";
                    n = 7;
                    continue;
                }
                case 7: {
                    m[index] = intern;
                    index = 9;
                    s2 = "";
                    n = 8;
                    continue;
                }
                case 8: {
                    m[index] = intern;
                    index = 10;
                    s2 = "";
                    n = 9;
                    continue;
                }
                case 9: {
                    m[index] = intern;
                    index = 11;
                    s2 = "";
                    n = 10;
                    continue;
                }
                case 10: {
                    m[index] = intern;
                    index = 12;
                    s2 = "";
                    n = 11;
                    continue;
                }
                case 11: {
                    m[index] = intern;
                    index = 13;
                    s2 = "";
                    n = 12;
                    continue;
                }
                case 12: {
                    m[index] = intern;
                    index = 14;
                    s2 = "";
                    n = 13;
                    continue;
                }
                case 13: {
                    m[index] = intern;
                    index = 15;
                    s2 = "";
                    n = 14;
                    continue;
                }
                case 14: {
                    m[index] = intern;
                    index = 16;
                    s2 = "";
                    n = 15;
                    continue;
                }
                case 15: {
                    m[index] = intern;
                    index = 17;
                    s2 = "";
                    n = 16;
                    continue;
                }
                case 16: {
                    m[index] = intern;
                    index = 18;
                    s2 = "";
                    n = 17;
                    continue;
                }
                case 17: {
                    m[index] = intern;
                    index = 19;
                    s2 = "";
                    n = 18;
                    continue;
                }
                case 18: {
                    m[index] = intern;
                    index = 20;
                    s2 = "";
                    n = 19;
                    continue;
                }
                case 19: {
                    m[index] = intern;
                    index = 21;
                    s2 = "";
                    n = 20;
                    continue;
                }
                case 20: {
                    m[index] = intern;
                    index = 22;
                    s2 = "";
                    n = 21;
                    continue;
                }
                case 21: {
                    m[index] = intern;
                    index = 23;
                    s2 = "";
                    n = 22;
                    continue;
                }
                case 22: {
                    m[index] = intern;
                    index = 24;
                    s2 = "";
                    n = 23;
                    continue;
                }
                case 23: {
                    m[index] = intern;
                    index = 25;
                    s2 = "";
                    n = 24;
                    continue;
                }
                // Last state: the slot-25 value is stored and the break leaves the loop, ending
                // the decode.
                case 24: {
                    m[index] = intern;
                    break;
                }
                // Runs first and stores the prefix, then moves to state -1, which the default
                // branch handles.
                case 25: {
                    prefix = intern;
                    s2 = "";
                    n = -1;
                    continue;
                }
                // Reached only from state -1: it fills slot 0 and starts the ascending sequence at
                // state 0.
                default: {
                    m[index] = intern;
                    index = 1;
                    s2 = "";
                    n = 0;
                    continue;
                }
            }
            break;
        }
        MESSAGES = m;
        SOURCE_PREFIX = prefix;
    }
    
    /**
     * Uses the grid's own context and no symbol dataset; owner must be non-null because getContext
     * is called on it.
     */
    public ExpressionParser(final ExtGrid owner, final String expression) {
        this(owner, null, owner.getContext(), expression);
    }
    
    /**
     * Like the previous form but with a symbol dataset for bare column names; context3 must be
     * non-null.
     */
    public ExpressionParser(final ExtGrid context3, final DataSetEntity set, final String s) {
        this(context3, set, context3.getContext(), s);
    }
    
    /**
     * Builds a parser without a grid, so only forms that do not need an owner are accepted:
     * literals, keywords, dataset-qualified and symbol columns, parameters and registered
     * functions.
     */
    public ExpressionParser(final ReportContext reportContext, final DataSetEntity set, final String s) {
        this(null, set, reportContext, s);
    }
    
    /**
     * Parses and simplifies at once; a parse error is reported here, not when evaluate is later
     * called.
     */
    ExpressionParser(final ExtGrid owner, final DataSetEntity symbols, ReportContext scope, final String expression) {
        // A missing context is replaced so that later calls on scope such as isDataSetName and
        // getParam need no null checks.
        if (scope == null) {
            scope = ValueUtil.createContext();
        }
        this.owner = owner;
        this.scope = scope;
        this.symbols = symbols;
        this.expression = expression;
        this.position = 0;
        try {
            // Parsing must finish before optimize, because optimize works on the root that parsing
            // built.
            this.parseOperators();
            this.optimize();
        }
        catch (EvalException ex) {
            ex.annotate(new StringBuffer(ExpressionParser.MESSAGES[10]).append(expression).append("").append(ex.getMessage()).toString());
            throw ex;
        }
        catch (Throwable t) {
            throw new EvalException(new StringBuffer(ExpressionParser.MESSAGES[10]).append(expression).append("").append(t.getMessage()).toString(), t);
        }
    }
    
    /**
     * Reads one bare token starting at position and stops before a space or operator or bracket
     * character; a dot is not a stop character, so "ds.col" comes back as one token.
     */
    protected String readToken() {
        final int length = this.expression.length();
        // The local position keeps the token's start, while the field advances past its last
        // character.
        final int position = this.position;
        while (this.position < length) {
            final char char1 = this.expression.charAt(this.position);
            try {
                if (Character.isSpaceChar(char1)) {
                    break;
                }
                if (char1 == '+' || char1 == '-' || char1 == '*' || char1 == '/' || char1 == '%' || char1 == '=' || char1 == '&' || char1 == '|' || char1 == '!' || char1 == ':' || char1 == '>' || char1 == '<' || char1 == '(' || char1 == ')' || char1 == '[' || char1 == ']' || char1 == '{' || char1 == '}') {
                    break;
                }
            }
            catch (EvalException ex) {
                throw ex;
            }
            ++this.position;
            if (Function.DEBUG_FLAG) {
                break;
            }
        }
        // Returns an empty string when the first character is already a stop character, for
        // example a stray ']' or '}'.
        return this.expression.substring(position, this.position);
    }
    
    /**
     * Consumes a parenthesised argument list and returns its inner text unparsed, leaving position
     * just after the matching ')'.
     */
    protected String readArguments() {
        final int length = this.expression.length();
        // Leading spaces are skipped, so "sum  (a, b)" is accepted the same as "sum(a, b)".
        while (this.position < length) {
            final char char1 = this.expression.charAt(this.position);
            try {
                if (!Character.isSpaceChar(char1)) {
                    break;
                }
            }
            catch (EvalException ex) {
                throw ex;
            }
            ++this.position;
            if (!Function.DEBUG_FLAG) {
                continue;
            }
            Expression.STATE_FLAG = !Expression.STATE_FLAG;
            break;
        }
        try {
            // Running out of input before any '(' is reported with the same message as finding a
            // different character there.
            if (this.position == length) {
                throw new EvalException(ExpressionParser.MESSAGES[3]);
            }
        }
        catch (EvalException ex5) {
            throw ex5;
        }
        final char char2 = this.expression.charAt(this.position);
        try {
            if (char2 != '(') {
                throw new EvalException(ExpressionParser.MESSAGES[3]);
            }
        }
        catch (EvalException ex6) {
            throw ex6;
        }
        // findParenEnd gives the index of the ')' that matches the '(' at position, or -1 when
        // none matches; nested pairs are left inside the returned text.
        final int findClosingParen = BracketUtil.findParenEnd(this.expression, this.position);
        try {
            if (findClosingParen == -1) {
                throw new EvalException(ExpressionParser.MESSAGES[4]);
            }
        }
        catch (EvalException ex7) {
            throw ex7;
        }
        // For "(a, (b)) + 1" with position at the first '(', this returns "a, (b)" and moves
        // position to the space before '+'.
        final String substring = this.expression.substring(this.position + 1, findClosingParen);
        this.position = findClosingParen + 1;
        return substring;
    }
    
    /**
     * Builds one operand node from the text at position; the caller guarantees position is inside
     * the string, since charAt is read without a bounds check.
     */
    protected Expression parseTerm() {
        final char char1 = this.expression.charAt(this.position);
        try {
            // A single or double quote starts a string literal; findQuoteEnd returns the closing
            // quote's index or -1 when it is missing.
            if (char1 == '\"' || char1 == '\'') {
                final int quote = BracketUtil.findQuoteEnd(this.expression, this.position);
                try {
                    if (quote == -1) {
                        throw new EvalException(ExpressionParser.MESSAGES[17]);
                    }
                }
                catch (EvalException ex) {
                    throw ex;
                }
                // The quotes themselves are dropped: for 'abc' only abc becomes the constant and
                // position moves past the closing quote.
                final String substring = this.expression.substring(this.position + 1, quote);
                this.position = quote + 1;
                return new ConstantExpression(substring);
            }
        }
        catch (EvalException ex2) {
            throw ex2;
        }
        try {
            // Braces are only recognised with an owning grid; the text inside the braces becomes
            // the arguments of the function named by MESSAGES[22].
            if (this.owner != null && char1 == '{') {
                final int brace = BracketUtil.findBraceEnd(this.expression, this.position);
                try {
                    if (brace == -1) {
                        throw new EvalException(ExpressionParser.MESSAGES[25]);
                    }
                }
                catch (EvalException ex3) {
                    throw ex3;
                }
                final Function function = FunctionRegistry.createFunction(ExpressionParser.MESSAGES[22], this.owner, this.symbols);
                function.setArguments(this.expression.substring(this.position + 1, brace));
                this.position = brace + 1;
                return function;
            }
        }
        catch (EvalException ex4) {
            throw ex4;
        }
        try {
            // Brackets need an owner too; which function reads the bracket text depends on the
            // node parsed just before.
            if (this.owner != null && char1 == '[') {
                final int bracket = BracketUtil.findBracketEnd(this.expression, this.position);
                try {
                    if (bracket == -1) {
                        throw new EvalException(ExpressionParser.MESSAGES[14]);
                    }
                }
                catch (EvalException ex5) {
                    throw ex5;
                }
                Function function2;
                Label_0612: {
                    try {
                        // With no earlier node or a constant before it, the bracket stands on its
                        // own and MESSAGES[24] is used.
                        if (this.lastNode == null || this.lastNode.isConstant()) {
                            function2 = FunctionRegistry.createFunction(ExpressionParser.MESSAGES[24], this.owner, this.symbols);
                            function2.setArguments(this.expression.substring(this.position + 1, bracket));
                            if (!Function.DEBUG_FLAG) {
                                break Label_0612;
                            }
                        }
                    }
                    catch (EvalException ex6) {
                        throw ex6;
                    }
                    try {
                        // Directly after a cell reference, as in a reference followed by [..],
                        // MESSAGES[18] is used instead.
                        if (this.lastNode instanceof ReferenceFunction) {
                            function2 = FunctionRegistry.createFunction(ExpressionParser.MESSAGES[18], this.owner, this.symbols);
                            function2.setArguments(this.expression.substring(this.position + 1, bracket));
                            if (!Function.DEBUG_FLAG) {
                                break Label_0612;
                            }
                        }
                    }
                    catch (EvalException ex7) {
                        throw ex7;
                    }
                    // After any other node, MESSAGES[13] is used.
                    function2 = FunctionRegistry.createFunction(ExpressionParser.MESSAGES[13], this.owner, this.symbols);
                    function2.setArguments(this.expression.substring(this.position + 1, bracket));
                }
                // Position moves past the closing bracket in all three cases.
                this.position = bracket + 1;
                return function2;
            }
        }
        catch (EvalException ex8) {
            throw ex8;
        }
        // Operator keywords are matched without regard to case and return bare operator nodes,
        // which parseOperators places by precedence like symbol operators.
        String token = this.readToken();
        try {
            if (token.equalsIgnoreCase(ExpressionParser.MESSAGES[12])) {
                return new AndFunction();
            }
        }
        catch (EvalException ex9) {
            throw ex9;
        }
        try {
            if (token.equalsIgnoreCase(ExpressionParser.MESSAGES[11])) {
                return new LogicalOrOperator();
            }
        }
        catch (EvalException ex10) {
            throw ex10;
        }
        try {
            if (token.equalsIgnoreCase(ExpressionParser.MESSAGES[16])) {
                return new NotFunction();
            }
        }
        catch (EvalException ex11) {
            throw ex11;
        }
        try {
            if (token.equalsIgnoreCase(ExpressionParser.MESSAGES[20])) {
                return new ContainsFunction();
            }
        }
        catch (EvalException ex12) {
            throw ex12;
        }
        // A dot at index 0 is not taken as a qualifier, and a token starting with a digit, such as
        // "1.5", keeps its dot so it can become a number.
        final int index = token.indexOf(46);
        try {
            if (index > 0 && !Character.isDigit(token.charAt(0))) {
                final String substring2 = token.substring(0, index);
                // The part before the first dot must name a dataset in scope; otherwise the token
                // falls through to the later checks unchanged.
                if (this.scope.isDataSetName(substring2)) {
                    // The part after the dot is resolved strictly against that dataset, so an
                    // unknown column gives null and then the MESSAGES[23] error with that column
                    // name.
                    final Expression operand = this.resolveOperand(this.scope.getDataSet(substring2), token.substring(index + 1), true);
                    Label_0893: {
                        try {
                            if (operand == null) {
                                break Label_0893;
                            }
                            try {
                                // A dataset-qualified value marks the owner's current cell as
                                // dynamic before the node is returned.
                                if (this.owner != null && this.owner.getCurrent() != null) {
                                    this.owner.getCurrent().setDynamic(true);
                                }
                            }
                            catch (EvalException ex13) {
                                throw ex13;
                            }
                            return operand;
                        }
                        catch (EvalException ex14) {
                            throw ex14;
                        }
                    }
                    throw new EvalException(new StringBuffer(ExpressionParser.MESSAGES[23]).append(token.substring(index + 1)).toString());
                }
            }
        }
        catch (EvalException ex15) {
            throw ex15;
        }
        // Bare names are tried first as columns or list functions of the symbol dataset; a null
        // result lets the name fall through to the later checks.
        if (this.symbols != null) {
            final Expression operand2 = this.resolveOperand(this.symbols, token, true);
            try {
                if (operand2 != null) {
                    return operand2;
                }
            }
            catch (EvalException ex16) {
                throw ex16;
            }
        }
        try {
            // Directly after an assignment node the name is resolved leniently, so an unknown name
            // still becomes a column node built from the name.
            if (this.lastNode instanceof AssignFunction) {
                final Expression operand3 = this.resolveOperand(this.symbols, token, false);
                if (operand3 != null) {
                    return operand3;
                }
            }
        }
        catch (EvalException ex17) {
            throw ex17;
        }
        boolean b = false;
        try {
            // An '@' prefix is stripped, then the rest is tried as a context parameter, whose
            // value is fixed into a constant at parse time, then as the current-cell or context
            // value name.
            if (token.charAt(0) == '@') {
                token = token.substring(1);
                try {
                    if (this.scope.isParamName(token)) {
                        return new ConstantExpression(this.scope.getParam(token));
                    }
                }
                catch (EvalException ex18) {
                    throw ex18;
                }
                try {
                    if (this.owner != null) {
                        if (token.equalsIgnoreCase(ExpressionParser.MESSAGES[15])) {
                            return new CurrentCellValue(this.owner);
                        }
                    }
                }
                catch (EvalException ex19) {
                    throw ex19;
                }
                try {
                    if (token.equalsIgnoreCase(ExpressionParser.MESSAGES[21])) {
                        return new ValueNode(this.scope);
                    }
                }
                catch (EvalException ex20) {
                    throw ex20;
                }
            }
            else if (token.charAt(0) == '$') {
                token = token.substring(1);
                b = true;
            }
        }
        catch (EvalException ex21) {
            throw ex21;
        }
        try {
            // Names the owner knows as cell sources become reference nodes; this also runs for an
            // '@' name that matched none of the parameter forms.
            if (this.owner != null && this.owner.isSource(token)) {
                return new ReferenceFunction(this.owner.getSource(token), b);
            }
        }
        catch (EvalException ex22) {
            throw ex22;
        }
        try {
            // A name followed by '(' must be a registered function, otherwise the MESSAGES[19]
            // error names it; its argument text is read right after.
            if (this.hasParenAhead()) {
                try {
                    if (!FunctionRegistry.isKnownFunction(token)) {
                        throw new EvalException(new StringBuffer(ExpressionParser.MESSAGES[19]).append(token).toString());
                    }
                }
                catch (EvalException ex23) {
                    throw ex23;
                }
                // With a grid the function is created against the owner; without one it is created
                // against the context.
                if (this.owner != null) {
                    final Function function4 = FunctionRegistry.createFunction(token, this.owner, this.symbols);
                    if (!Function.DEBUG_FLAG) {
                        function4.setArguments(this.readArguments());
                        return function4;
                    }
                }
                final Function function3 = FunctionRegistry.createFunction(token, this.scope, this.symbols);
                function3.setArguments(this.readArguments());
                return function3;
            }
        }
        catch (EvalException ex24) {
            throw ex24;
        }
        // Anything else is a literal value.
        final Object value = ValueUtil.parse(token);
        return new ConstantExpression(value);
    }
    
    /**
     * Checks whether the next non-space character is '(' without moving position, so callers can
     * tell a function call from a plain name.
     */
    private boolean hasParenAhead() {
        int i = this.position;
        final int length = this.expression.length();
        while (i < length) {
            try {
                if (!Character.isSpaceChar(this.expression.charAt(i))) {
                    break;
                }
            }
            catch (EvalException ex) {
                throw ex;
            }
            ++i;
            if (Function.DEBUG_FLAG) {
                break;
            }
        }
        try {
            // Only spaces, or nothing, left after position means no call follows.
            if (i >= length) {
                return false;
            }
        }
        catch (EvalException ex2) {
            throw ex2;
        }
        try {
            return this.expression.charAt(i) == '(';
        }
        catch (EvalException ex3) {
            throw ex3;
        }
    }
    
    /**
     * Maps a name to a column or list function of set; b selects strict mode, where unknown names
     * give null, while non-strict mode builds a column node from the name.
     */
    protected Expression resolveOperand(final DataSetEntity set, final String s, final boolean b) {
        try {
            // "#n" addresses a column by number; a non-numeric rest such as "#x" fails with
            // MESSAGES[0] in either mode.
            if (s.charAt(0) == '#') {
                int int1;
                try {
                    int1 = Integer.parseInt(s.substring(1));
                }
                catch (NumberFormatException ex) {
                    throw new EvalException(ExpressionParser.MESSAGES[0]);
                }
                try {
                    // In strict mode a numbered column needs a dataset, and n above getColumnCount
                    // fails: with 5 columns "#3" gives a column node and "#7" gives MESSAGES[1];
                    // in non-strict mode the name continues below.
                    if (b) {
                        try {
                            if (set == null) {
                                throw new EvalException(ExpressionParser.MESSAGES[2]);
                            }
                        }
                        catch (NumberFormatException ex2) {
                            throw ex2;
                        }
                        try {
                            if (int1 > set.getColumnCount()) {
                                throw new EvalException(ExpressionParser.MESSAGES[1]);
                            }
                        }
                        catch (NumberFormatException ex3) {
                            throw ex3;
                        }
                        return new ColumnExpression(set, int1);
                    }
                }
                catch (NumberFormatException ex4) {
                    throw ex4;
                }
            }
        }
        catch (NumberFormatException ex5) {
            throw ex5;
        }
        try {
            // A following '(' means a call; only names registered as list functions are accepted,
            // and any other name returns null for the caller to try elsewhere.
            if (this.hasParenAhead()) {
                try {
                    if (!FunctionRegistry.isListFunction(s)) {
                        return null;
                    }
                    try {
                        // Non-strict calls are created without the dataset, while strict calls
                        // pass set as well.
                        if (!b) {
                            final Function function = FunctionRegistry.createFunction(s, this.owner, this.scope);
                            function.setArguments(this.readArguments());
                            return function;
                        }
                    }
                    catch (NumberFormatException ex8) {
                        throw ex8;
                    }
                }
                catch (NumberFormatException ex6) {
                    throw ex6;
                }
                final Function function2 = FunctionRegistry.createFunction(s, this.owner, this.scope, set);
                function2.setArguments(this.readArguments());
                return function2;
            }
        }
        catch (NumberFormatException ex7) {
            throw ex7;
        }
        try {
            // Non-strict mode accepts any name, including one set lacks, as a named column of set.
            if (!b) {
                return new ColumnExpression(set, s);
            }
            try {
                if (set == null) {
                    throw new EvalException(ExpressionParser.MESSAGES[2]);
                }
            }
            catch (NumberFormatException ex9) {
                throw ex9;
            }
        }
        catch (NumberFormatException ex10) {
            throw ex10;
        }
        try {
            // Strict mode converts a known name to its column index; an unknown name returns null.
            if (set.hasColumn(s)) {
                return new ColumnExpression(set, set.getColumnIndex(s));
            }
        }
        catch (NumberFormatException ex11) {
            throw ex11;
        }
        return null;
    }
    
    /**
     * Main parse loop: reads operators, parentheses and terms until the end of the string and
     * places each new node into the tree as it is read.
     */
    protected void parseOperators() {
        final int length = this.expression.length();
        // Current parenthesis depth, added to each node's precedence so that nodes inside
        // parentheses bind tighter.
        int precedence = 0;
        while (this.position < length) {
            final char char1 = this.expression.charAt(this.position);
            try {
                // Spaces between elements are skipped here, so they never reach parseTerm.
                if (Character.isSpaceChar(char1)) {
                    ++this.position;
                    if (!Function.DEBUG_FLAG) {
                        continue;
                    }
                }
            }
            catch (EvalException ex) {
                throw ex;
            }
            Expression greaterThanOperator = null;
            try {
                Label_1320: {
                    Label_1051: {
                        switch (char1) {
                            // Parentheses only change the depth and create no node; a ')' that
                            // takes the depth below zero fails with MESSAGES[8], for example in
                            // "1)".
                            case 40: {
                                ++precedence;
                                ++this.position;
                                if (!Function.DEBUG_FLAG) {
                                    continue;
                                }
                                // falls through to the closing parenthesis
                            }
                            case 41: {
                                --precedence;
                                if (precedence < 0) {
                                    throw new EvalException(ExpressionParser.MESSAGES[8]);
                                }
                                ++this.position;
                                if (!Function.DEBUG_FLAG) {
                                    continue;
                                }
                                // falls through to the addition operator
                            }
                            case 43: {
                                greaterThanOperator = new AddFunction();
                                ++this.position;
                                break;
                            }
                            // A colon becomes a range operator, and a dot met at this point
                            // creates the function named by MESSAGES[6].
                            case 58: {
                                greaterThanOperator = new RangeOperator();
                                ++this.position;
                                break;
                            }
                            case 46: {
                                greaterThanOperator = FunctionRegistry.createFunction(ExpressionParser.MESSAGES[6], this.owner, this.symbols);
                                ++this.position;
                                break;
                            }
                            // A single '=' and '==' both become the same equality node.
                            case 61: {
                                ++this.position;
                                // Each two-character check tests the bound first, so an operator
                                // at the end of the string does not read past it.
                                if (this.position < length && this.expression.charAt(this.position) == '=') {
                                    ++this.position;
                                }
                                greaterThanOperator = new EqualOperator();
                                break;
                            }
                            // '>=' is tried first, and a lone '>' becomes a greater-than node; '<'
                            // and '!' use the same lookahead pattern below.
                            case 62: {
                                ++this.position;
                                if (this.position < length && this.expression.charAt(this.position) == '=') {
                                    greaterThanOperator = new GreaterOrEqualFunction();
                                    ++this.position;
                                }
                                if (greaterThanOperator == null) {
                                    greaterThanOperator = new GreaterThanOperator();
                                    break;
                                }
                                break;
                            }
                            // '&&' gives a logical AND; a single '&' has already been consumed and
                            // becomes the function named by MESSAGES[7].
                            case 38: {
                                ++this.position;
                                if (this.position < length && this.expression.charAt(this.position) == '&') {
                                    greaterThanOperator = new AndFunction();
                                    ++this.position;
                                    break;
                                }
                                greaterThanOperator = FunctionRegistry.createFunction(ExpressionParser.MESSAGES[7], this.owner, this.symbols);
                                break;
                            }
                            // Only '||' is accepted, and a lone '|' fails with MESSAGES[5].
                            case 124: {
                                ++this.position;
                                if (this.position < length && this.expression.charAt(this.position) == '|') {
                                    greaterThanOperator = new LogicalOrOperator();
                                    ++this.position;
                                    break;
                                }
                                throw new EvalException(ExpressionParser.MESSAGES[5]);
                            }
                            case 45: {
                                greaterThanOperator = new SubtractOperator();
                                ++this.position;
                                break;
                            }
                            case 37: {
                                greaterThanOperator = new RemainderOperator();
                                ++this.position;
                                break;
                            }
                            case 42: {
                                greaterThanOperator = new MultiplyOperator();
                                ++this.position;
                                break;
                            }
                            case 47: {
                                greaterThanOperator = new DivideOperator();
                                ++this.position;
                                break;
                            }
                            case 60: {
                                ++this.position;
                                if (this.position < length && this.expression.charAt(this.position) == '=') {
                                    greaterThanOperator = new LessOrEqualFunction();
                                    ++this.position;
                                }
                                if (greaterThanOperator == null) {
                                    greaterThanOperator = new LessThanOperator();
                                    break;
                                }
                                break;
                            }
                            case 33: {
                                ++this.position;
                                if (this.position < length && this.expression.charAt(this.position) == '=') {
                                    greaterThanOperator = new NotEqualOperator();
                                    ++this.position;
                                }
                                if (greaterThanOperator == null) {
                                    greaterThanOperator = new NotFunction();
                                    break;
                                }
                                break;
                            }
                            // Every character that is not an operator or parenthesis starts a
                            // term, which parseTerm consumes.
                            default: {
                                break Label_1051;
                            }
                        }
                        break Label_1320;
                    }
                    greaterThanOperator = this.parseTerm();
                }
            }
            catch (EvalException ex2) {
                throw ex2;
            }
            try {
                // Depth is applied before insertion, so the node's precedence already includes its
                // parentheses when compared below.
                greaterThanOperator.adjustPrecedence(precedence);
                // Recorded before insertion so that the next parseTerm call can see which kind of
                // node came before it.
                this.lastNode = greaterThanOperator;
                // Insert the node into the tree, ordered by precedence.
                Label_insert: {
                    // The first node simply becomes the root.
                    if (this.root == null) {
                        this.root = greaterThanOperator;
                        if (!Function.DEBUG_FLAG) {
                            break Label_insert;
                        }
                    }
                    // Walks down the right spine while existing nodes have lower precedence than
                    // the new node, remembering the last one passed in parent.
                    Expression left2 = this.root;
                    Expression parent = null;
                    // For example, with a root of precedence 1 whose right child has precedence 5,
                    // a new node of precedence 3 passes the root and stops at the child.
                    while (left2 != null && left2.getPrecedence() < greaterThanOperator.getPrecedence()) {
                        parent = left2;
                        left2 = left2.getRight();
                        if (Function.DEBUG_FLAG) {
                            break;
                        }
                    }
                    // The node where the walk stopped, possibly null at the end of the spine,
                    // becomes the new node's left operand.
                    greaterThanOperator.setLeft(left2);
                    // The new node takes parent's right slot; if the walk passed nothing, it
                    // outranks nothing and becomes the new root above the old tree.
                    if (parent != null) {
                        parent.setRight(greaterThanOperator);
                        if (!Function.DEBUG_FLAG) {
                            break Label_insert;
                        }
                    }
                    this.root = greaterThanOperator;
                }
            }
            catch (EvalException ex3) {
                throw ex3;
            }
            if (Function.DEBUG_FLAG) {
                break;
            }
        }
        try {
            // Any '(' still open at the end, as in "(1+2", fails with MESSAGES[9].
            if (precedence > 0) {
                throw new EvalException(ExpressionParser.MESSAGES[9]);
            }
        }
        catch (EvalException ex4) {
            throw ex4;
        }
    }
    
    /**
     * Calculates the tree's value, or returns null when the expression had no terms.
     */
    public Object evaluate() {
        try {
            if (this.root != null) {
                return this.root.calculate();
            }
            return null;
        }
        catch (ReportException ex) {
            throw ex;
        }
        catch (EvalException ex2) {
            ex2.annotate(new StringBuffer(ExpressionParser.MESSAGES[10]).append(this.expression).append("").append(ex2.getMessage()).toString());
            throw ex2;
        }
        catch (Throwable t) {
            throw new EvalException(new StringBuffer(ExpressionParser.MESSAGES[10]).append(this.expression).append("").append(t.getMessage()).toString(), t);
        }
    }
    
    /**
     * Renders the tree as text through toText with n passed unchanged, and gives an empty string
     * for an empty expression.
     */
    public String formatResult(final int n) {
        try {
            if (this.root != null) {
                return this.root.toText(n);
            }
            return "";
        }
        catch (ReportException ex) {
            throw ex;
        }
        catch (EvalException ex2) {
            ex2.annotate(new StringBuffer(ExpressionParser.MESSAGES[10]).append(this.expression).append("").append(ex2.getMessage()).toString());
            throw ex2;
        }
        catch (Throwable t) {
            throw new EvalException(new StringBuffer(ExpressionParser.MESSAGES[10]).append(this.expression).append("").append(t.getMessage()).toString(), t);
        }
    }
    
    @Override
    public String toString() {
        return this.expression;
    }

    /** The parsed expression's top node (null for an empty expression). */
    public Expression getRoot() {
        return this.root;
    }
    
    /**
     * Reports whether the root allows optimisation; an empty expression reports false.
     */
    boolean isOptimizable() {
        try {
            if (this.root != null) {
                return this.root.canOptimized();
            }
            return false;
        }
        catch (EvalException ex) {
            throw ex;
        }
    }
    
    /**
     * Replaces the root with its simplified form; the constructor calls this right after parsing.
     */
    void optimize() {
        try {
            if (this.root != null) {
                this.root = this.root.simplify();
            }
        }
        catch (EvalException ex) {
            throw ex;
        }
    }
    
    /**
     * Replaces the root with the tree returned by bindVariables for the template; nothing happens
     * for an empty expression.
     */
    public void bind(final ReportTemplate reportTemplate) {
        try {
            if (this.root != null) {
                this.root = this.root.bindVariables(reportTemplate);
            }
        }
        catch (EvalException ex) {
            throw ex;
        }
    }
    
    /**
     * Replaces the root with the tree returned by bindConstants for the template; nothing happens
     * for an empty expression.
     */
    public void substitute(final ReportTemplate reportTemplate) {
        try {
            if (this.root != null) {
                this.root = this.root.bindConstants(reportTemplate);
            }
        }
        catch (EvalException ex) {
            throw ex;
        }
    }
}
