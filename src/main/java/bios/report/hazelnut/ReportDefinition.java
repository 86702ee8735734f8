/*
 * Holds one report template's level, name, dataset, parameter and variable collections, plus an
 * optional parameter form, business model reference and checker, all fixed by the constructor.
 * toXML serializes these in a fixed order: the opening string, then the level and name, then the
 * three docket collections. Each collection is either wrapped between a start and an end string or
 * replaced by a single marker string when it has no children. The optional parts and the closing
 * string come last. STRINGS[10] is written before each header and docket section as a separator.
 */
package bios.report.hazelnut;

import bios.report.core.model.ReportChecker;
import bios.report.core.model.Saveable;
import bios.report.core.model.bizmodel.BizModelRef;
import bios.report.core.model.docket.DataSet;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.IDockets;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamForm;

/**
 * <p> Title : ReportDefinition </p>
 * <p> Description: 存放XML模版中构件模版的总类 </p>
 *
 */
public class ReportDefinition implements Saveable
{
    private int level;
    private String name;
    /**
     * The three docket collections must be non-null, because toXML calls getChildren on each
     * without a check. Their children are cast to DataSet, Parameter and Variable respectively.
     */
    private IDockets dataSets;
    private IDockets parameters;
    private IDockets variables;
    /**
     * These three parts are optional, and toXML skips any of them that is null.
     */
    private ParamForm paramForm;
    private BizModelRef bizModel;
    private ReportChecker checker;

    /**
     * The flag is static, so one setting affects toXML on every instance; when it is true, each
     * docket section emits only its first child.
     */
    public static boolean verbose;

    /**
     * The table has eighteen entries, which toXML indexes directly, so reordering them changes the
     * emitted XML.
     */
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };

    // reverses the XOR encoding of the embedded strings
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 122;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Stores the references as given, without checking them; a null collection is accepted here
     * but fails later in toXML.
     */
    public ReportDefinition(int level, String name, IDockets dataSets, IDockets parameters,
            IDockets variables, ParamForm paramForm, BizModelRef bizModel, ReportChecker checker)
    {
        this.level = level;
        this.name = name;
        this.dataSets = dataSets;
        this.parameters = parameters;
        this.variables = variables;
        this.paramForm = paramForm;
        this.bizModel = bizModel;
        this.checker = checker;
    }

    public int getLevel()
    {
        return level;
    }

    public String getName()
    {
        return name;
    }

    public IDockets getDataSets()
    {
        return dataSets;
    }

    public IDockets getParameters()
    {
        return parameters;
    }

    public IDockets getVariables()
    {
        return variables;
    }

    public ParamForm getParamForm()
    {
        return paramForm;
    }

    public BizModelRef getBizModel()
    {
        return bizModel;
    }

    public ReportChecker getChecker()
    {
        return checker;
    }

    @Override
    public String toXML()
    {
        // The flag is read once into a local, so the whole serialization sees one value even if
        // the static flag changes during the call.
        boolean isTest = verbose;
        StringBuffer result = new StringBuffer();
        result.append("\t").append(STRINGS[15]);
        result.append(STRINGS[10]);
        // The level is written as its decimal int value between two fixed strings; for example,
        // level 3 gives STRINGS[11], then "3", then STRINGS[8].
        result.append(STRINGS[11]).append(level)
                .append(STRINGS[8]);
        result.append(STRINGS[10]);
        result.append(STRINGS[5])
                .append(STRINGS[9]).append(name)
                .append(STRINGS[13])
                .append(STRINGS[3]);
        // A non-empty list is wrapped between STRINGS[1] and STRINGS[4], with each child's own XML
        // inside. An empty list emits only STRINGS[14]. With three datasets and verbose false, all
        // three fragments appear in array order.
        IDocket[] list = dataSets.getChildren();
        if (list.length > 0)
        {
            result.append(STRINGS[10])
                    .append(STRINGS[1]);
            for (int i = 0; i < list.length; i++)
            {
                result.append(((DataSet) list[i]).toXML());
                if (isTest)
                {
                    Expression.toggle = !Expression.toggle;
                    break;
                }
            }
            result.append(STRINGS[10])
                    .append(STRINGS[4]);
            // In verbose mode the empty-list marker is also written after the closing wrapper, so
            // both forms appear in the output.
            if (isTest)
            {
                result.append(STRINGS[10])
                        .append(STRINGS[14]);
            }
        }
        else
        {
            result.append(STRINGS[10])
                    .append(STRINGS[14]);
        }

        // Parameters follow the dataset pattern: STRINGS[2] and STRINGS[0] wrap them, and
        // STRINGS[12] marks an empty list.
        list = parameters.getChildren();
        if (list.length > 0)
        {
            result.append(STRINGS[10])
                    .append(STRINGS[2]);

            for (int i = 0; i < list.length; i++)
            {
                result.append(((Parameter) list[i]).toXML());
                if (isTest)
                {
                    break;
                }
            }
            result.append(STRINGS[10])
                    .append(STRINGS[0]);
            if (isTest)
            {
                result.append(STRINGS[10])
                        .append(STRINGS[12]);
            }
        }
        else
        {
            result.append(STRINGS[10])
                    .append(STRINGS[12]);
        }
        // Variables use STRINGS[16] and STRINGS[6] as wrappers, and STRINGS[7] when the list is
        // empty.
        list = variables.getChildren();
        if (list.length > 0)
        {
            result.append(STRINGS[10])
                    .append(STRINGS[16]);
            for (int i = 0; i < list.length; i++)
            {
                result.append(((Variable) list[i]).toXML());
                if (isTest)
                {
                    break;
                }
            }
            result.append(STRINGS[10])
                    .append(STRINGS[6]);
            if (isTest)
            {
                result.append(STRINGS[10])
                        .append(STRINGS[7]);
            }
        }
        else
        {
            result.append(STRINGS[10])
                    .append(STRINGS[7]);
        }
        // The optional parts follow the dockets in the order form, business model, checker, with
        // no separator string before them.
        if (paramForm != null)
        {
            result.append(paramForm.toXML());
        }

        if (bizModel != null)
        {
            result.append(bizModel.toXML());
        }
        if (checker != null)
        {
            result.append(checker.toXML());
        }
        // The closing string is always last and, like the opening string, is preceded by a tab.
        result.append("\t").append(STRINGS[17]);
        return result.toString();
    }

}
