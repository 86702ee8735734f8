/*
 * Implements a range function over cells, with two evaluation paths. evaluateValues resolves the
 * first argument to a list of cells, refreshes those cells and records the list among the current
 * owner's ranges. It then returns sumValues for that list. evaluateReference instead filters the
 * reference's cells by its bounds and then calls sumValues. The static initializer fills the two
 * error strings that evaluateValues uses.
 */
package bios.report.hazelnut;

import java.util.List;

public class ListFunction3 extends AbstractRangeFunction
{

    // Message table, decoded with a rotating XOR key when the class loads
    private static final String[] messages;

    static
    {
        String[] table = new String[2];
        String[] target = table;
        int index = 0;
        String encoded = "";
        int step = -1;
        while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                // Positions 0 and 1 share key 1, so index 6 (6 % 5 = 1) is also XORed with 1.
                int key;
                switch (pos % 5)
                {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 1;
                    break;
                case 2:
                    key = 37;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 80;
                    break;
                }
                chars[pos] = (char)(chars[pos] ^ key);
            }
            String decoded = new String(chars).intern();
            switch (current)
            {
            case 0:
                target[index] = decoded;
                messages = table;
                break;
            default:
                target[index] = decoded;
                target = table;
                index = 1;
                encoded = "";
                step = 0;
                continue;
            }
            break;
        }
    }

    @Override
    Object evaluateValues()
    {
        if (arguments.size()==0)
            throw new EvalException(messages[1]);
        Object child = cellsOf(arguments.get(0));
        // cellsOf must yield a List; any other result, including null, is reported as an error.
        if (!(child instanceof List))
            throw new EvalException(messages[0]);
        List list = (List)child;
        refreshCells(list);
        // The list is added to the ranges of owner.getCurrent() before the sum is taken, so it is
        // recorded even if sumValues throws.
        owner.getCurrent().getRanges().add(list);
        return sumValues(list);
    }

    @Override
    Object evaluateReference()
    {
        return sumValues(filterByRange(reference.getCells(), reference.getBounds()));
    }
}
