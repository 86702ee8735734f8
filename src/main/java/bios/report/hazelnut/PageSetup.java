/*
 * Holds print page settings (text fields, copy count, indent, centered and bordered markers,
 * scale, paper name, size and margins) and fills them from either a delimited settings string or a
 * DOM element. Both constructors pass raw values through parseNumber, which turns null or
 * unparsable text into -1, then clamp copies to at least 1 and indent to at least 0. The -1 left
 * in scale, width, height and the margins means "not given", and toString skips any of those that
 * is not above zero. A static block decodes a table of 51 strings once at class load, and every
 * key, element name, normalize input and toString label is looked up in it by index. The static
 * flag, read once at the start of each constructor and of toString, decides whether a matched test
 * ends its block or lets later tests run too.
 */
package bios.report.hazelnut;

import bios.report.core.model.utils.XMLHelper;

import java.awt.print.PageFormat;

import org.w3c.dom.Element;

/**
 * Every field has a setter that stores its argument unchecked, so the clamping done by the
 * constructors applies only to parsed input, not to values set afterwards.
 */
public class PageSetup {
    /**
     * Assigned from the first string the static block decodes; it is kept apart from STRINGS and
     * is not read anywhere else in this class.
     */
    public static final String DEFAULT_TEXT;

    private String title = null;
    private String description = null;
    /**
     * Starts at 1, and both constructors keep a parsed value at 1 or more; getFirstPageIndex also
     * reads this field.
     */
    private int copies = 1;
    /**
     * Starts at 0, and both constructors reset a negative parsed value to 0.
     */
    private int indent = 0;
    /**
     * Null means unset; the constructors store a fixed marker literal when the value matches an
     * accepted word, and toString compares against that same literal, as it also does for
     * bordered.
     */
    private String centered = null;
    private String bordered = null;
    /**
     * -1 marks "not given", which is also what parseNumber returns for missing or unparsable
     * input; width and height below use the same convention.
     */
    private double scale = -1;
    /**
     * Stored after normalize when parsed; getPaperName returns this same field.
     */
    private String fontFamily = null;
    private double width = -1;
    private double height = -1;
    /**
     * Margins are parsed as double and narrowed to float, with -1 when missing.
     */
    private float marginTop = -1;
    private float marginLeft = -1;
    private float marginBottom = -1;
    private float marginRight = -1;
    /**
     * Filled only through setPageFormat; neither constructor sets it and toString does not print
     * it.
     */
    private PageFormat pageFormat = null;

    /**
     * Captured into a local at the start of each constructor and of toString; when false each
     * matched test ends its block, when true later tests in the same block still run.
     */
    public static boolean flag;
    public static boolean stopFlag;
    public static boolean flipped;

    /**
     * Indices 0 to 19 serve as keys, element names and accepted values in the constructors, 20 to
     * 33 as normalize inputs and outputs, and 34 to 50 as toString labels.
     */
    private static final String[] STRINGS;

    // Decodes the string table; the entry handled first becomes DEFAULT_TEXT.
    static {
        // 51 slots, indices 0 through 50; the loop fills every one, while one further decoded
        // value goes to defaultText instead.
        String[] strings = new String[51];
        String[] target = strings;
        // The slot the next decoded string lands in; each case stores into it and then advances it
        // by one.
        int index = 0;
        String encoded = "";
        // Picks the switch case for the string just decoded: 50 routes the first pass to the
        // defaultText case, -1 then falls to default which fills slot 0, and steps 0 to 49 fill
        // slots 1 to 50 in order.
        int step = 50;
        String defaultText = null;
        // Each pass decodes the current encoded text, stores it by the case chosen from step, then
        // sets the next encoded text and step; the loop leaves only through case 49, after 52
        // passes in all.
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            for (int pos = 0; length > pos; pos++) {
                char ch = chars[pos];
                int key;
                // The key comes from five fixed values chosen by position modulo 5, so positions
                // 0, 5 and 10 share one key, 1, 6 and 11 the next, and so on.
                switch (pos % 5) {
                    case 0:
                        key = 36;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 111;
                        break;
                    case 3:
                        key = 38;
                        break;
                    default:
                        key = 73;
                        break;
                }
                // Each char is replaced in place by its XOR with the key; the length never
                // changes, so the loop bound stays valid.
                chars[pos] = (char) (ch ^ key);
            }
            // Interning makes each entry the canonical instance of its text; the lookups still
            // compare with equals, so they do not depend on identity.
            String decoded = new String(chars).intern();
            switch (current) {
                // Cases 0 to 48 share one shape: store at index, move to the next slot and step,
                // and continue so the break after the switch is not reached.
                case 0:
                    target[index] = decoded;
                    target = strings;
                    index = 2;
                    encoded = "";
                    step = 1;
                    continue;
                case 1:
                    target[index] = decoded;
                    target = strings;
                    index = 3;
                    encoded = "";
                    step = 2;
                    continue;
                case 2:
                    target[index] = decoded;
                    target = strings;
                    index = 4;
                    encoded = "";
                    step = 3;
                    continue;
                case 3:
                    target[index] = decoded;
                    target = strings;
                    index = 5;
                    encoded = "";
                    step = 4;
                    continue;
                case 4:
                    target[index] = decoded;
                    target = strings;
                    index = 6;
                    encoded = "";
                    step = 5;
                    continue;
                case 5:
                    target[index] = decoded;
                    target = strings;
                    index = 7;
                    encoded = "";
                    step = 6;
                    continue;
                case 6:
                    target[index] = decoded;
                    target = strings;
                    index = 8;
                    encoded = "";
                    step = 7;
                    continue;
                case 7:
                    target[index] = decoded;
                    target = strings;
                    index = 9;
                    encoded = "";
                    step = 8;
                    continue;
                case 8:
                    target[index] = decoded;
                    target = strings;
                    index = 10;
                    encoded = "";
                    step = 9;
                    continue;
                case 9:
                    target[index] = decoded;
                    target = strings;
                    index = 11;
                    encoded = "";
                    step = 10;
                    continue;
                case 10:
                    target[index] = decoded;
                    target = strings;
                    index = 12;
                    encoded = "";
                    step = 11;
                    continue;
                case 11:
                    target[index] = decoded;
                    target = strings;
                    index = 13;
                    encoded = "";
                    step = 12;
                    continue;
                case 12:
                    target[index] = decoded;
                    target = strings;
                    index = 14;
                    encoded = "";
                    step = 13;
                    continue;
                case 13:
                    target[index] = decoded;
                    target = strings;
                    index = 15;
                    encoded = "";
                    step = 14;
                    continue;
                case 14:
                    target[index] = decoded;
                    target = strings;
                    index = 16;
                    encoded = "";
                    step = 15;
                    continue;
                case 15:
                    target[index] = decoded;
                    target = strings;
                    index = 17;
                    encoded = "";
                    step = 16;
                    continue;
                case 16:
                    target[index] = decoded;
                    target = strings;
                    index = 18;
                    encoded = "";
                    step = 17;
                    continue;
                case 17:
                    target[index] = decoded;
                    target = strings;
                    index = 19;
                    encoded = "";
                    step = 18;
                    continue;
                case 18:
                    target[index] = decoded;
                    target = strings;
                    index = 20;
                    encoded = "";
                    step = 19;
                    continue;
                case 19:
                    target[index] = decoded;
                    target = strings;
                    index = 21;
                    encoded = "";
                    step = 20;
                    continue;
                case 20:
                    target[index] = decoded;
                    target = strings;
                    index = 22;
                    encoded = "";
                    step = 21;
                    continue;
                case 21:
                    target[index] = decoded;
                    target = strings;
                    index = 23;
                    encoded = "";
                    step = 22;
                    continue;
                case 22:
                    target[index] = decoded;
                    target = strings;
                    index = 24;
                    encoded = "";
                    step = 23;
                    continue;
                case 23:
                    target[index] = decoded;
                    target = strings;
                    index = 25;
                    encoded = "";
                    step = 24;
                    continue;
                case 24:
                    target[index] = decoded;
                    target = strings;
                    index = 26;
                    encoded = "";
                    step = 25;
                    continue;
                case 25:
                    target[index] = decoded;
                    target = strings;
                    index = 27;
                    encoded = "";
                    step = 26;
                    continue;
                case 26:
                    target[index] = decoded;
                    target = strings;
                    index = 28;
                    encoded = "";
                    step = 27;
                    continue;
                case 27:
                    target[index] = decoded;
                    target = strings;
                    index = 29;
                    encoded = "";
                    step = 28;
                    continue;
                case 28:
                    target[index] = decoded;
                    target = strings;
                    index = 30;
                    encoded = "";
                    step = 29;
                    continue;
                case 29:
                    target[index] = decoded;
                    target = strings;
                    index = 31;
                    encoded = "";
                    step = 30;
                    continue;
                case 30:
                    target[index] = decoded;
                    target = strings;
                    index = 32;
                    encoded = "";
                    step = 31;
                    continue;
                case 31:
                    target[index] = decoded;
                    target = strings;
                    index = 33;
                    encoded = "";
                    step = 32;
                    continue;
                case 32:
                    target[index] = decoded;
                    target = strings;
                    index = 34;
                    encoded = "";
                    step = 33;
                    continue;
                case 33:
                    target[index] = decoded;
                    target = strings;
                    index = 35;
                    encoded = "";
                    step = 34;
                    continue;
                case 34:
                    target[index] = decoded;
                    target = strings;
                    index = 36;
                    encoded = "";
                    step = 35;
                    continue;
                case 35:
                    target[index] = decoded;
                    target = strings;
                    index = 37;
                    encoded = "";
                    step = 36;
                    continue;
                case 36:
                    target[index] = decoded;
                    target = strings;
                    index = 38;
                    encoded = "";
                    step = 37;
                    continue;
                case 37:
                    target[index] = decoded;
                    target = strings;
                    index = 39;
                    encoded = "";
                    step = 38;
                    continue;
                case 38:
                    target[index] = decoded;
                    target = strings;
                    index = 40;
                    encoded = "";
                    step = 39;
                    continue;
                case 39:
                    target[index] = decoded;
                    target = strings;
                    index = 41;
                    encoded = "";
                    step = 40;
                    continue;
                case 40:
                    target[index] = decoded;
                    target = strings;
                    index = 42;
                    encoded = "";
                    step = 41;
                    continue;
                case 41:
                    target[index] = decoded;
                    target = strings;
                    index = 43;
                    encoded = "";
                    step = 42;
                    continue;
                case 42:
                    target[index] = decoded;
                    target = strings;
                    index = 44;
                    encoded = "";
                    step = 43;
                    continue;
                case 43:
                    target[index] = decoded;
                    target = strings;
                    index = 45;
                    encoded = "";
                    step = 44;
                    continue;
                case 44:
                    target[index] = decoded;
                    target = strings;
                    index = 46;
                    encoded = "";
                    step = 45;
                    continue;
                case 45:
                    target[index] = decoded;
                    target = strings;
                    index = 47;
                    encoded = "";
                    step = 46;
                    continue;
                case 46:
                    target[index] = decoded;
                    target = strings;
                    index = 48;
                    encoded = "";
                    step = 47;
                    continue;
                case 47:
                    target[index] = decoded;
                    target = strings;
                    index = 49;
                    encoded = "";
                    step = 48;
                    continue;
                case 48:
                    target[index] = decoded;
                    target = strings;
                    index = 50;
                    encoded = "";
                    step = 49;
                    continue;
                // Fills the last slot, 50; this break only leaves the switch, and the break after
                // the switch then ends the while loop.
                case 49:
                    target[index] = decoded;
                    break;
                // Reached only on the first pass: the value goes to defaultText rather than the
                // array, and step -1 sends the next pass to default.
                case 50:
                    defaultText = decoded;
                    encoded = "";
                    step = -1;
                    continue;
                // Reached only with step -1, on the second pass; it fills slot 0 and hands over to
                // case 0.
                default:
                    target[index] = decoded;
                    target = strings;
                    index = 1;
                    encoded = "";
                    step = 0;
                    continue;
            }
            break;
        }
        // Both finals are assigned once after the loop, so STRINGS is complete before any
        // constructor, toString or normalize can read it.
        DEFAULT_TEXT = defaultText;
        STRINGS = strings;
    }

    /**
     * Keeps every field at its initial value: copies 1, indent 0, -1 for the numeric fields and
     * null for the text fields.
     */
    public PageSetup() {
    }

    /**
     * Parses a string of delimited key/value entries; unknown keys are ignored and a null string
     * leaves all defaults. Each key and value is trimmed, and an empty value becomes null, so it
     * reaches parseNumber as null and yields -1.
     */
    public PageSetup(String settings) {
        // Read once, so a change to the static flag while parsing does not alter how this instance
        // branches.
        boolean flag = PageSetup.flag;
        if (settings != null) {
            String[] entries = settings.split("");
            int count = entries.length;
            int index = 0;
            // Repeats while the captured flag is false; the usual exit is the return at the top
            // once index reaches count. With the captured flag true the while test stops after the
            // first entry.
            do {
                if (index >= count) {
                    return;
                }
                // pair must hold at least two parts; an entry without a second part makes pair[1]
                // throw ArrayIndexOutOfBoundsException, which aborts the constructor with earlier
                // entries already applied.
                String[] pair = entries[index].split("");
                String key = pair[0].trim();
                String value = pair[1].trim();
                if (value.length() == 0) {
                    value = null;
                }
                // Each key test assigns its field and, with the captured flag false, breaks out so
                // only one test acts on an entry; with it true, later tests are also tried against
                // the same key.
                entry: {
                    if (STRINGS[7].equals(key)) {
                        this.title = value;
                        if (!flag) {
                            break entry;
                        }
                    }
                    if (STRINGS[11].equals(key)) {
                        this.description = value;
                        if (!flag) {
                            break entry;
                        }
                    }
                    // Example: 3.9 casts to 3 and is kept; 0.5 casts to 0, and null or "abc" gives
                    // -1, and both are reset to 1. A valid count breaks out regardless of flag, so
                    // the reset runs only for results below 1.
                    if (STRINGS[2].equals(key)) {
                        this.copies = (int) parseNumber(value);
                        if (this.copies >= 1) {
                            break entry;
                        }
                        this.copies = 1;
                        if (!flag) {
                            break entry;
                        }
                    }
                    // Example: 4.7 truncates to 4; -2, or null and unparsable text giving -1, are
                    // reset to 0.
                    if (STRINGS[10].equals(key)) {
                        this.indent = (int) parseNumber(value);
                        if (this.indent >= 0) {
                            break entry;
                        }
                        this.indent = 0;
                        if (!flag) {
                            break entry;
                        }
                    }
                    // Two accepted words give the same marker; any other value, including null,
                    // leaves centered as it was. The comparison here is exact, while the element
                    // constructor ignores case.
                    if (STRINGS[13].equals(key)) {
                        if (STRINGS[3].equals(value)) {
                            this.centered = "";
                            if (!flag) {
                                break entry;
                            }
                        }
                        if (!STRINGS[19].equals(value)) {
                            break entry;
                        }
                        this.centered = "";
                        if (!flag) {
                            break entry;
                        }
                    }
                    // Three accepted words give the same marker; any other value, including null,
                    // leaves bordered as it was.
                    if (STRINGS[15].equals(key)) {
                        if (STRINGS[1].equals(value)) {
                            this.bordered = "";
                            if (!flag) {
                                break entry;
                            }
                        }
                        if (STRINGS[12].equals(value)) {
                            this.bordered = "";
                            if (!flag) {
                                break entry;
                            }
                        }
                        if (!STRINGS[14].equals(value)) {
                            break entry;
                        }
                        this.bordered = "";
                        if (!flag) {
                            break entry;
                        }
                    }
                    // No range check: missing or unparsable gives -1, and zero or negative numbers
                    // are stored as given; toString shows scale only when above zero.
                    if (STRINGS[17].equals(key)) {
                        this.scale = parseNumber(value);
                        if (!flag) {
                            break entry;
                        }
                    }
                    // normalize maps recognised names to their stored form; a null value stays
                    // null.
                    if (STRINGS[6].equals(key)) {
                        this.fontFamily = normalize(value);
                        if (!flag) {
                            break entry;
                        }
                    }
                    if (STRINGS[5].equals(key)) {
                        this.width = parseNumber(value);
                        if (!flag) {
                            break entry;
                        }
                    }
                    if (STRINGS[9].equals(key)) {
                        this.height = parseNumber(value);
                        if (!flag) {
                            break entry;
                        }
                    }
                    // Parsed as double and narrowed to float; the same holds for the other three
                    // margins.
                    if (STRINGS[16].equals(key)) {
                        this.marginTop = (float) parseNumber(value);
                        if (!flag) {
                            break entry;
                        }
                    }
                    if (STRINGS[8].equals(key)) {
                        this.marginLeft = (float) parseNumber(value);
                        if (!flag) {
                            break entry;
                        }
                    }
                    if (STRINGS[0].equals(key)) {
                        this.marginBottom = (float) parseNumber(value);
                        if (!flag) {
                            break entry;
                        }
                    }
                    if (STRINGS[4].equals(key)) {
                        this.marginRight = (float) parseNumber(value);
                    }
                }
                index++;
            } while (!flag);
        }
    }

    /**
     * Reads the same settings from a DOM element: title from an attribute, the others from child
     * elements whose text goes through textOf, which gives null for a missing or blank child.
     */
    public PageSetup(Element element) {
        boolean flag = PageSetup.flag;
        // Unlike the other fields, title comes straight from getAttribute without textOf, so it is
        // neither trimmed nor turned into null.
        this.title = element.getAttribute(STRINGS[7]);
        this.description = textOf(XMLHelper.getChildByName(element, STRINGS[11]));
        // Same clamping as the string constructor: a missing child gives -1, which becomes 1;
        // indent below likewise becomes 0.
        this.copies = (int) parseNumber(textOf(XMLHelper.getChildByName(element, STRINGS[2])));
        if (this.copies < 1) {
            this.copies = 1;
        }
        this.indent = (int) parseNumber(textOf(XMLHelper.getChildByName(element, STRINGS[10])));
        if (this.indent < 0) {
            this.indent = 0;
        }
        // Compared with equalsIgnoreCase, so case differences still match here, while the bordered
        // check below and the string constructor compare exactly.
        String centeredText = textOf(XMLHelper.getChildByName(element, STRINGS[13]));
        centeredCheck: {
            if (STRINGS[3].equalsIgnoreCase(centeredText)) {
                this.centered = "";
                if (!flag) {
                    break centeredCheck;
                }
            }
            if (STRINGS[19].equalsIgnoreCase(centeredText)) {
                this.centered = "";
            }
        }
        String borderedText = textOf(XMLHelper.getChildByName(element, STRINGS[15]));
        borderedCheck: {
            if (STRINGS[1].equals(borderedText)) {
                this.bordered = "";
                if (!flag) {
                    break borderedCheck;
                }
            }
            if (STRINGS[12].equals(borderedText)) {
                this.bordered = "";
                if (!flag) {
                    break borderedCheck;
                }
            }
            if (STRINGS[14].equals(borderedText)) {
                this.bordered = "";
            }
        }
        // Scale is read from a direct child of the element, not from the nested child below.
        this.scale = parseNumber(textOf(XMLHelper.getChildByName(element, STRINGS[17])));
        // Paper name, size and margins are read only under this nested child; when it is absent
        // they keep -1 and null.
        Element childByName = XMLHelper.getChildByName(element, STRINGS[18]);
        if (childByName != null) {
            this.fontFamily = normalize(textOf(XMLHelper.getChildByName(childByName, STRINGS[6])));
            this.width = parseNumber(textOf(XMLHelper.getChildByName(childByName, STRINGS[5])));
            this.height = parseNumber(textOf(XMLHelper.getChildByName(childByName, STRINGS[9])));
            this.marginTop = (float) parseNumber(textOf(XMLHelper.getChildByName(childByName, STRINGS[16])));
            this.marginLeft = (float) parseNumber(textOf(XMLHelper.getChildByName(childByName, STRINGS[8])));
            this.marginBottom = (float) parseNumber(textOf(XMLHelper.getChildByName(childByName, STRINGS[0])));
            this.marginRight = (float) parseNumber(textOf(XMLHelper.getChildByName(childByName, STRINGS[4])));
        }
        // When Settings.debugMode is true, the shared static flag is set to the opposite of the
        // value this constructor captured, which changes how later constructors and toString calls
        // branch; this instance was built with the old value.
        if (Settings.debugMode) {
            PageSetup.flag = !flag;
        }
    }

    /**
     * Emits labelled fields in a fixed order: title and description only when non-null, copies and
     * indent always, the numeric fields only above zero, so both -1 and 0 are left out. Example: a
     * default instance yields only the copies part with 1 and the indent part with 0.
     */
    @Override
    public String toString() {
        boolean flag = PageSetup.flag;
        StringBuffer stringBuffer = new StringBuffer();
        if (this.title != null) {
            stringBuffer.append(STRINGS[45]).append(this.title).append("");
        }
        if (this.description != null) {
            stringBuffer.append(STRINGS[36]).append(this.description).append("");
        }
        stringBuffer.append(STRINGS[46]).append(this.copies).append("");
        stringBuffer.append(STRINGS[34]).append(this.indent).append("");
        // Both tests check the same marker: with the captured flag false only the first label is
        // appended, with it true both are.
        centeredText: {
            if ("".equals(this.centered)) {
                stringBuffer.append(STRINGS[50]);
                if (!flag) {
                    break centeredText;
                }
            }
            if ("".equals(this.centered)) {
                stringBuffer.append(STRINGS[47]);
            }
        }
        // All three tests check the same marker, so with the captured flag false only the first
        // label is appended, and with it true all three are.
        borderedText: {
            if ("".equals(this.bordered)) {
                stringBuffer.append(STRINGS[42]);
                if (!flag) {
                    break borderedText;
                }
            }
            if ("".equals(this.bordered)) {
                stringBuffer.append(STRINGS[41]);
                if (!flag) {
                    break borderedText;
                }
            }
            if ("".equals(this.bordered)) {
                stringBuffer.append(STRINGS[40]);
            }
        }
        // The test against zero hides the -1 "not given" value and also any zero or negative scale
        // stored through setScale.
        if (this.scale > 0.0d) {
            stringBuffer.append(STRINGS[44]).append(this.scale).append("");
        }
        if (this.fontFamily != null) {
            stringBuffer.append(STRINGS[37]).append(this.fontFamily).append("");
        }
        if (this.width > 0.0d) {
            stringBuffer.append(STRINGS[39]).append(this.width).append("");
        }
        if (this.height > 0.0d) {
            stringBuffer.append(STRINGS[35]).append(this.height).append("");
        }
        if (this.marginTop > 0.0f) {
            stringBuffer.append(STRINGS[49]).append(this.marginTop).append("");
        }
        if (this.marginLeft > 0.0f) {
            stringBuffer.append(STRINGS[43]).append(this.marginLeft).append("");
        }
        if (this.marginBottom > 0.0f) {
            stringBuffer.append(STRINGS[38]).append(this.marginBottom).append("");
        }
        if (this.marginRight > 0.0f) {
            stringBuffer.append(STRINGS[48]).append(this.marginRight).append("");
        }
        return stringBuffer.toString();
    }

    /**
     * Case-insensitive lookup where the first match wins: ten table entries map to one fixed
     * literal, two map to other table entries, and anything else is returned unchanged, including
     * null, since equalsIgnoreCase(null) is false.
     */
    public String normalize(String value) {
        if (STRINGS[29].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[25].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[31].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[30].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[27].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[21].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[24].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[20].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[28].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[32].equalsIgnoreCase(value)) {
            return "";
        }
        if (STRINGS[23].equalsIgnoreCase(value)) {
            return STRINGS[33];
        }
        if (STRINGS[22].equalsIgnoreCase(value)) {
            return STRINGS[26];
        }
        return value;
    }

    /**
     * Double.parseDouble trims surrounding whitespace and accepts forms such as NaN, Infinity and
     * a trailing d or f. Example: copies from "NaN" casts to 0 and is reset to 1, while "Infinity"
     * casts to Integer.MAX_VALUE. Catching Exception covers NumberFormatException, so -1 stands
     * for missing and unparsable alike and cannot be told apart from a literal -1.
     */
    private double parseNumber(String value) {
        double number = -1.0d;
        if (value != null) {
            try {
                number = Double.parseDouble(value);
            } catch (Exception e) {
                number = -1.0d;
            }
        }
        return number;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCopies() {
        return this.copies;
    }

    /**
     * Stored without the clamp the constructors apply, so 0 or a negative count is kept;
     * getFirstPageIndex still reports at least 1.
     */
    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getIndent() {
        return this.indent;
    }

    public void setIndent(int indent) {
        this.indent = indent;
    }

    // the paper name is kept in fontFamily
    public String getPaperName() {
        // Returns the same field as getFontFamily, so setFontFamily changes what this returns.
        return this.fontFamily;
    }

    // the first page to print (1-based) is kept in copies; below 1 it is the first page
    public int getFirstPageIndex() {
        // Example: copies 0 or -5 gives 1, copies 3 gives 3.
        return Math.max(1, this.copies);
    }

    public String getFontFamily() {
        return this.fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public double getWidth() {
        return this.width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return this.height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public float getMarginTop() {
        return this.marginTop;
    }

    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    public float getMarginLeft() {
        return this.marginLeft;
    }

    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    public float getMarginBottom() {
        return this.marginBottom;
    }

    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    public float getMarginRight() {
        return this.marginRight;
    }

    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    /**
     * Builds a new array on each call in top, left, bottom, right order; writing to it leaves the
     * fields unchanged, and unset margins appear as -1.
     */
    public float[] getMargins() {
        return new float[]{this.marginTop, this.marginLeft, this.marginBottom, this.marginRight};
    }

    public String getBordered() {
        return this.bordered;
    }

    /**
     * Stored as given; toString prints a border label only when the value equals the marker
     * literal the constructors store.
     */
    public void setBordered(String bordered) {
        this.bordered = bordered;
    }

    public double getScale() {
        return this.scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public String getCentered() {
        return this.centered;
    }

    public void setCentered(String centered) {
        this.centered = centered;
    }

    public PageFormat getPageFormat() {
        return this.pageFormat;
    }

    /**
     * The only way this field is filled; nothing else in this class reads it besides
     * getPageFormat.
     */
    public void setPageFormat(PageFormat pageFormat) {
        this.pageFormat = pageFormat;
    }

    /**
     * The text from XMLHelper.getNodeText must be non-null for a present element, since trim is
     * called on it directly; text that is blank after trimming becomes null, so parseNumber yields
     * -1 and text fields stay null.
     */
    private String textOf(Element element) {
        String text = null;
        if (element != null) {
            text = XMLHelper.getNodeText(element).trim();
            if ("".equals(text)) {
                text = null;
            }
        }
        return text;
    }
}
