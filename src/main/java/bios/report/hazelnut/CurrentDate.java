/*
 * Evaluates to a new Date taken at each calculate call, with no arguments read.
 */
package bios.report.hazelnut;

import java.util.Date;

public class CurrentDate extends Function {

    public CurrentDate() {
    }

    @Override
    public Object calculate() {
        return new Date();
    }
}
