package examples;

import bios.report.engine.ReportContext;
import bios.report.engine.dataset.DataSetEntity;
import bios.report.hazelnut.ExpressionParser;
import bios.report.hazelnut.ValueUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller of the formula language: evaluates each argument as a formula through
 * {@code new ExpressionParser(ctx, null, text).evaluate()} in a context holding the data set ds (name, amount:
 * Anna 120, Bert 75, Carl 300), and prints {@code formula = value}. Functions are called by their class's simple name.
 */
public class FormulaExample {

	public static void main(String[] args) {
		String[] formulas = args.length > 0 ? args : new String[] { "RoundFunction(2.345, 2) * 2",
				"ProperCaseFunction(\"hello world\")", "SumFunction(1:4, @ > 2)", "ds.CountFunction(amount > 100)",
				"ds.AggregateFunction(name, false, amount < 200)" };
		List rows = new ArrayList();
		rows.add(new Object[] { "Anna", 120 });
		rows.add(new Object[] { "Bert", 75 });
		rows.add(new Object[] { "Carl", 300 });
		ReportContext ctx = new ReportContext();
		ctx.putDataSet("ds", new DataSetEntity(new String[] { "name", "amount" }, rows));
		for (String formula : formulas) {
			System.out.println(formula + " = " + ValueUtil.asString(new ExpressionParser(ctx, null, formula).evaluate()));
		}
	}
}
