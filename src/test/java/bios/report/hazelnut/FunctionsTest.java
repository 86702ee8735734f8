/*
 * Each test hands check a table of formulas, or builds a small report with calc and reads back
 * cell views. check wraps every row in its own Executable and runs them all through assertAll, so
 * one failing formula does not hide the rest. calc lays out a two-column data grid plus extra
 * formula columns and total rows and lets ReportEngine expand it. assertColumn and assertTotals
 * then read the displayed text at the rows where the expansion leaves them.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertAll;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bios.report.api.customize.CustomCell;
import bios.report.core.model.Sheet;
import bios.report.core.model.core.AttachFile;
import bios.report.core.model.core.IGrid;
import bios.report.engine.ColStyle;
import bios.report.engine.ExtCell;
import bios.report.engine.ExtGrid;
import bios.report.engine.ReportContext;
import bios.report.engine.ReportDocument;
import bios.report.engine.ReportEngine;
import bios.report.engine.ReportPage;
import bios.report.engine.RowProps;
import bios.report.engine.dataset.DataSetEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/**
 * Every registered function called by its registry name in a formula, on two inputs, per group; once per group the
 * EvalException of a bad argument. Expected values are texts (ValueUtil.asString); "!" expects an EvalException,
 * "~" a pattern. Data-set and range functions run in a report the engine calculates.
 */
class FunctionsTest {

	/**
	 * The expected texts carry no ".0" for whole doubles, so cos 0 shows "1" and 1.5 * 2 shows
	 * "3". FormulaRound rounds up (2.1 to 3, 2.71 to 2.8 at one place), while FloorFunction(2.75,
	 * 1) cuts to 2.7.
	 */
	@Test
	void math() {
		check(new ReportContext(), new String[][] {
				{ "CosFunction(0)", "1" }, { "CosFunction(PiFunction())", "-1" },
				{ "SineFunction(0)", "0" }, { "SineFunction(PiFunction()/2)", "1" },
				{ "ExpFunction(0)", "1" }, { "ExpFunction(1)", "2.718281828459045" },
				{ "LogFunction(1)", "0" }, { "LogFunction(ExpFunction(2))", "2" },
				{ "Log10Function(1)", "0" }, { "Log10Function(100)", "2" },
				{ "SqrtFunction(16)", "4" }, { "SqrtFunction(2.25)", "1.5" },
				{ "PiFunction()", "3.141592653589793" }, { "PiFunction(2)", "6.283185307179586" },
				{ "FactorialFunction(5)", "120" }, { "FactorialFunction(0)", "1" },
				{ "FloorFunction(2.7)", "2" }, { "FloorFunction(2.75, 1)", "2.7" },
				{ "FormulaRound(2.1)", "3" }, { "FormulaRound(2.71, 1)", "2.8" },
				{ "RoundFunction(2.5)", "3" }, { "RoundFunction(2.345, 2)", "2.35" },
				{ "IntegerFunction2(3.9)", "3" }, { "IntegerFunction2(-3.9)", "-3" },
				{ "RandomFunction() < 1", "true" }, { "RandomFunction() >= 0", "true" },
				{ "2 * 3", "6" }, { "1.5 * 2", "3" },
				{ "CosFunction(\"x\")", "!" } });
	}

	/**
	 * CharAtFunction counts from 1 and gives the character code: position 2 of "abc" is 'b', 98.
	 * MidFunction takes a zero-based start and an exclusive end, like substring, so (1, 3) gives
	 * "bc". Positions past the end give "" or a shortened text rather than an error.
	 */
	@Test
	void text() {
		check(new ReportContext(), new String[][] {
				{ "CharAtFunction(\"abc\", 2)", "98" }, { "CharAtFunction(\"abc\", 5)", "" },
				{ "LeftFunction(\"abcdef\", 2)", "ab" }, { "LeftFunction(\"ab\", 5)", "ab" },
				{ "RightFunction(\"abcdef\", 2)", "ef" }, { "RightFunction(\"abcdef\", 0)", "" },
				{ "MidFunction(\"abcdef\", 1, 3)", "bc" }, { "MidFunction(\"abcdef\", 2)", "cdef" },
				{ "MidFunction(\"abcdef\", 2, 10)", "cdef" },
				{ "LowerCaseFunction(\"AbC\")", "abc" }, { "LowerCaseFunction(\"X1\")", "x1" },
				{ "UpperCaseFunction(\"AbC\")", "ABC" }, { "UpperCaseFunction(\"x1\")", "X1" },
				{ "ProperCaseFunction(\"hello big world\")", "Hello Big World" }, { "ProperCaseFunction(\"a-b c\")", "A-b C" },
				// the keyword of the second argument is hidden (""): "" takes the first arm, the leading spaces
				{ "TrimFunction(\"  a b  \")", "a b" }, { "TrimFunction(\"  a b  \", \"\")", "a b  " },
				{ "SpacesFunction(3) + \"x\"", "   x" }, { "SpacesFunction(0) + \"x\"", "x" },
				{ "StringRepeat(\"ab\", 3)", "ababab" }, { "StringRepeat(\"ab\", 0)", "" },
				{ "RegionMatchesFunction(\"abcdef\", \"abc\")", "true" }, { "RegionMatchesFunction(\"abc\", \"ABC\")", "false" },
				{ "UrlEncodeFunction(\"a b&c\", \"UTF-8\")", "a+b%26c" }, { "UrlEncodeFunction(\"x=1\", \"UTF-8\")", "x%3D1" },
				{ "UuidFunction()", "~[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}" },
				{ "UuidFunction(false)", "~[0-9a-f]{32}" },
				{ "LinkOperandsFunction(\"banana\", \"an\")", "1" }, { "LinkOperandsFunction(\"banana\", \"an\", 5, 1)", "3" },
				{ "FormatFunction(12, \"000\")", "012" }, { "FormatFunction(12)", "12" }, { "FormatFunction(12, 3)", "12" },
				{ "NumberFormatFunction(1234567)", "1234567" }, { "NumberFormatFunction(-42, false)", "-42" },
				{ "LeftFunction(12, 1)", "!" } });
	}

	@Test
	void date() {
		DateFormat dates = DateFormat.getDateInstance();
		DateFormat times = DateFormat.getTimeInstance();
		// GregorianCalendar months start at 0, so 2 is March. The texts are formatted with the
		// default locale's DateFormat, which is the form IsDateFunction, IsTimeFunction and
		// ToDateFunction are expected to read.
		String day = dates.format(new GregorianCalendar(2024, 2, 1).getTime());
		String time = times.format(new GregorianCalendar(2024, 2, 1, 10, 20, 30).getTime());
		String time2 = times.format(new GregorianCalendar(2024, 2, 1, 23, 5, 0).getTime());
		List<String[]> rows = new ArrayList<>();
		// the eleven versions of the date function: a text is read as a date, a date gives its date part
		for (String f : new String[] { "DateFormatFunction", "DateFormatFunction2", "DateFormatFunction3",
				"DateFormatFunction4", "DateFunction", "DateFunction4", "DateFunction5", "DateFunction6", "FormatDate",
				"FormatDateFunction", "FormatDateFunction2" }) {
			// Every variant gets a date-time text and a plain date text, and both must come back
			// as yyyy-MM-dd.
			rows.add(new String[] { f + "(\"2024-03-01 10:20:30\")", "2024-03-01" });
			rows.add(new String[] { f + "(\"2024-12-31\")", "2024-12-31" });
		}
		rows.add(new String[] { "DateFunction(CurrentDate())", LocalDate.now().toString() });
		rows.add(new String[] { "CurrentDate() > \"2020-01-01 00:00:00\"", "true" });
		// the weekday labels are hidden: every day is ""
		rows.add(new String[] { "DatePartFunction(\"2024-03-01\")", "" });
		rows.add(new String[] { "DatePartFunction(\"2024-03-02\")", "" });
		// the two format words are hidden (""): "" takes the date arm
		rows.add(new String[] { "DateTextFunction(\"2024-03-01 10:20:30\")", "2024-03-01" });
		rows.add(new String[] { "DateTextFunction(\"2024-03-01 10:20:30\", \"\")", "2024-03-01" });
		rows.add(new String[] { "IsDateFunction(\"" + day + "\")", "true" });
		rows.add(new String[] { "IsDateFunction(\"nope\")", "false" });
		rows.add(new String[] { "IsTimeFunction(\"" + time + "\")", "true" });
		rows.add(new String[] { "IsTimeFunction(\"nope\")", "false" });
		// The time text round-trips through ParseTimeFunction and a pattern. The 23:05 case checks
		// that an evening hour comes out in 24-hour form whatever the locale's own time style
		// prints.
		rows.add(new String[] { "FormatFunction(ParseTimeFunction(\"" + time + "\"), \"HH:mm:ss\")", "10:20:30" });
		rows.add(new String[] { "FormatFunction(ParseTimeFunction(\"" + time2 + "\"), \"HH:mm\")", "23:05" });
		rows.add(new String[] { "FormatFunction(ToDateFunction(\"" + day + "\"), \"yyyy-MM-dd\")", "2024-03-01" });
		// a number counts days from a hidden base date, which "" cannot give
		rows.add(new String[] { "ToDateFunction(3)", "!" });
		rows.add(new String[] { "DateFunction(5)", "!" });
		// toArray with a zero-length String[][] gives the two-dimensional array that check takes.
		check(new ReportContext(), rows.toArray(new String[0][]));
	}

	/**
	 * "1:3" builds [1, 2, 3], and "3:1 + 1" adds 1 to each element of [3, 2, 1]. In a condition
	 * "@" is the element, so SumFunction(1:4, @ > 2) is 3 + 4 = 7. For 1..4 the squared deviations
	 * sum to 5. StdDevFunction divides by n - 1 (root of 5/3 is 1.29099), while
	 * SampleStdDevFunction and VarianceFunction divide by n (1.25, root 1.11803). IndexOfFunction
	 * counts from 1: 3 is second in [4, 3, 2, 1] and third in [1, 2, 3, 4].
	 */
	@Test
	void list() {
		check(new ReportContext(), new String[][] {
				{ "1:3", "[1, 2, 3]" }, { "3:1 + 1", "[4, 3, 2]" },
				{ "SumFunction(1:4)", "10" }, { "SumFunction(1:4, @ > 2)", "7" },
				{ "AverageFunction(1:4)", "2.5" }, { "AverageFunction(FlattenFunction(2, 4))", "3" },
				{ "MedianFunction(1:4)", "2.5" }, { "MedianFunction(1:3)", "2" }, { "MedianFunction(FlattenFunction(4, 2.5, 1))", "2.5" },
				{ "StdDevFunction(1:4)", "1.2909944487358056" }, { "StdDevFunction(FlattenFunction(2, 4))", "1.4142135623730951" },
				{ "SampleStdDevFunction(1:4)", "1.118033988749895" }, { "SampleStdDevFunction(FlattenFunction(2, 4))", "1" },
				{ "VarianceFunction(1:4)", "1.25" }, { "VarianceFunction(FlattenFunction(2, 4))", "1" },
				// more values than an int can square
				{ "StdDevFunction(1:50000)", "14433.901066586264" }, { "SampleStdDevFunction(1:50000)", "14433.756726853895" },
				{ "VarianceFunction(1:50000)", "2.083333332500001E8" },
				// MinFunction keeps the larger value, MinFunction2 the smaller
				{ "MinFunction(1:4)", "4" }, { "MinFunction(FlattenFunction(3, 9, 2))", "9" },
				{ "MinFunction2(1:4)", "1" }, { "MinFunction2(FlattenFunction(3, 9, 2))", "2" },
				{ "RangeFunction(1, 4)", "[1, 2, 3, 4]" }, { "RangeFunction(3, 1)", "[1, 2, 3]" },
				{ "FlattenFunction(1:2, 5)", "[1, 2, 5]" }, { "FlattenFunction()", "[]" },
				{ "IsEmptyFunction(FlattenFunction())", "true" }, { "IsEmptyFunction(1:2)", "false" },
				// the list is sorted descending unless the third argument is false; "not found" is hidden ("")
				{ "IndexOfFunction(3, 1:4)", "2" }, { "IndexOfFunction(3, 1:4, false)", "3" }, { "IndexOfFunction(9, 1:4)", "" },
				{ "SortFunction(FlattenFunction(3, 1, 2))", "[1, 2, 3]" }, { "SortFunction(FlattenFunction(3, 1, 2), true)", "[3, 2, 1]" },
				// the element's placeholder is hidden: the condition keeps all elements or none
				{ "ListFilter(1:3, 1 > 0)", "[1, 2, 3]" }, { "ListFilter(1:3, 1 > 2)", "[]" },
				{ "ListFunction5(1:2)", "0" }, { "ListFunction5(1)", "" },
				{ "SumFunction(FlattenFunction(1, \"x\"))", "!" } });
	}

	/**
	 * IfFunction2 reads condition-value pairs and then a default: 1 > 2 fails and 2 > 1 holds,
	 * giving "b". 2 != 2.0 is false, so numbers compare by value across whole and decimal forms. A
	 * number as a condition is an error, not a truth value.
	 */
	@Test
	void conditional() {
		check(new ReportContext(), new String[][] {
				{ "IfFunction(1 > 0, \"a\", \"b\")", "a" }, { "IfFunction(1 < 0, \"a\", \"b\")", "b" },
				{ "IfFunction2(1 > 2, \"a\", 2 > 1, \"b\", \"c\")", "b" }, { "IfFunction2(1 > 2, \"a\", \"c\")", "c" },
				{ "IsTrueFunction(\"true\")", "true" }, { "IsTrueFunction(\"no\")", "false" },
				{ "2 > 1", "true" }, { "1 > 2", "false" },
				{ "1 < 2", "true" }, { "2 < 1", "false" },
				{ "1 != 2", "true" }, { "2 != 2.0", "false" },
				{ "IfFunction(1, \"a\", \"b\")", "!" } });
	}

	/**
	 * ToLongFunction cuts 4.7 to 4. ResolveFunction evaluates its text as a formula, and single
	 * quotes inside it delimit a string. NumberCheckFunction rejects the text "12", while
	 * ToDecimal and ToNumberFunction parse numeric texts and fail only on "x".
	 */
	@Test
	void conversion() {
		ReportContext ctx = new ReportContext();
		check(ctx, new String[][] {
				{ "NumberCheckFunction(12)", "12" }, { "NumberCheckFunction(2.5)", "2.5" },
				{ "ToDecimal(\"1.50\")", "1.5" }, { "ToDecimal(2)", "2" },
				{ "ToNumberFunction(\"2.5\")", "2.5" }, { "ToNumberFunction(3)", "3" },
				{ "ToLongFunction(\"42\")", "42" }, { "ToLongFunction(4.7)", "4" },
				{ "ResolveFunction(\"1+2\")", "3" }, { "ResolveFunction(\"UpperCaseFunction('a')\")", "A" },
				{ "NumberCheckFunction(\"12\")", "!" }, { "ToDecimal(\"x\")", "!" }, { "ToNumberFunction(\"x\")", "!" } });
	}

	@Test
	void attachment() throws Exception {
		File tmp = File.createTempFile("attach", ".txt");
		tmp.deleteOnExit();
		Files.write(tmp.toPath(), "hello".getBytes("UTF-8"));
		ReportContext ctx = new ReportContext();
		ctx.putParam("up", attachment("u.txt", tmp));
		// The blank upload name makes the name functions fall back to the client name "c.txt", as
		// the @client rows expect; AttachFileNameFunction also puts the upload directory "/files/"
		// in front.
		ctx.putParam("client", attachment(" ", null));
		check(ctx, new String[][] {
				{ "AttachFileNameFunction(@up)", "/files/u.txt" }, { "AttachFileNameFunction(@client)", "/files/c.txt" },
				{ "AttachmentFileNameFunction(@up)", "u.txt" }, { "AttachmentFileNameFunction(@client)", "c.txt" },
				{ "AttachmentContentFunction(@client, \"\")", "" },
				{ "AttachFileNameFunction(\"u.txt\")", "!" } });
		// the option words are hidden (""): "" reads the file's bytes
		assertArrayEquals("hello".getBytes("UTF-8"),
				(byte[]) new ExpressionParser(ctx, null, "AttachmentContentFunction(@up, \"\")").evaluate());
	}

	private static AttachFile attachment(String upName, File tmp) {
		AttachFile file = new AttachFile();
		file.setUpDir("/files/");
		file.setUpFileName(upName);
		file.setClientFileName("c.txt");
		file.setTmpFile(tmp);
		return file;
	}

	/** Data-set functions (ds.name(...)) in a calculated report: per row (C2..F2) and over all rows (A5...). */
	@Test
	void aggregateOverADataSet() throws Exception {
		// Row formulas run once per expanded row over Anna 120, Bert 75, Carl 300.
		// IntegerFunction3 gives 1 to 3 there and 0 as a total outside any row.
		// CountFunction(amount > 100, true) gives 1 or 0 for the current row only. Without true
		// the count covers all rows, 2. EvaluatorNode(region) gives the distinct regions, [North,
		// South], reversed with true. ListSearchFunction gives 1-based row positions, [2, 3] for
		// Bert and Carl.
		IGrid grid = calc(new String[] { "ds.IntegerFunction3()", "ds.CountFunction(amount > 100, true)",
				"ds.PairwiseRangeFunction(false, amount > 100, \"big\", \"small\")", "ds.AggregateFunction(name)" },
				"ds.CountFunction()", "ds.CountFunction(amount > 100)",
				"ds.AggregateFunction(amount, false, amount > 100)", "ds.AggregateFunction(name, true, true, region)",
				"ds.EvaluatorNode(region)", "ds.EvaluatorNode(region, true)",
				"ds.PairwiseRangeFunction(false, amount > 100, \"big\", \"small\")",
				"ds.PairwiseRangeFunction(false, amount > 500, \"big\", \"small\")",
				"ds.ListSearchFunction(name, FlattenFunction(\"Bert\", \"Carl\"))",
				"ds.ListSearchFunction(region, FlattenFunction(\"North\"), , , false)", "ds.IntegerFunction3()");
		assertAll(
				() -> assertColumn(grid, 3, "1", "2", "3"), () -> assertColumn(grid, 4, "1", "0", "1"),
				() -> assertColumn(grid, 5, "big", "small", "big"), () -> assertColumn(grid, 6, "Anna", "Bert", "Carl"),
				() -> assertTotals(grid, "3", "2", "[120, 300]", "[Carl, Anna]", "[North, South]", "[South, North]",
						"[big, small]", "small", "[2, 3]", "[1, 2]", "0"),
				// grouped results keep their values, not the row sets: the calculated grid serializes (the applets)
				() -> new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(grid));
		// the data-set plumbing: a data set by name, merged data sets, the '.' operator by its name
		ReportContext ctx = new ReportContext();
		// This context has no report, only the data set, so the same functions are reached by
		// name. DefineFunction merges ds with itself into "both" of six rows, so amount > 100
		// counts 2 twice, 4.
		ctx.putDataSet("ds", dataSet());
		check(ctx, new String[][] {
				{ "AssignFunction(FunctionCalculator(\"ds\"), CountFunction())", "3" },
				{ "AssignFunction(FunctionCalculator(\"ds\"), CountFunction(amount < 100))", "1" },
				{ "AssignFunction(DefineFunction(\"ds\", \"ds\", \"both\"), CountFunction())", "6" },
				{ "both.CountFunction(amount > 100)", "4" },
				{ "FunctionCalculator(\"none\")", "!" }, { "ds.ListSearchFunction(name, \"Bert\")", "!" } });
	}

	/** Range and cell functions over the expanded cells of a calculated report. */
	@Test
	void rangeOverExpandedCells() {
		// FindIndexFunction(A2) gives the expanded instance's position, 1 to 3. RowIndexFunction
		// gives the grid row, 2 to 4, and ColumnIndexFunction gives its own column, 5. The custom
		// cell in column 6 doubles B2, so 120 shows as 240.
		IGrid grid = calc(new String[] { "FindIndexFunction(A2)", "RowIndexFunction()", "ColumnIndexFunction()",
				"CustomCellFunction(\"" + Doubler.class.getName() + "\", B2)" },
				"ListFunction3(B2)", "ListFunction3(A2:B2)", "ListAggregateFunction(B2)", "ListAggregateFunction(A2:B2)",
				"ListAggregateFunction2(B2)", "ListAggregateFunction2(C2)", "ListFunction4(B2)", "ListFunction4(A2:B2)",
				"ChoiceFunction(B2)", "ChoiceFunction(A2:B2)", "ChoiceFunction(A2:B2, true)",
				"ListFunction2(B2, \"\")", "ListFunction2(A2:B2, \"\")", "AggregateFunction2(B2, \"\")",
				"AggregateFunction2(A2:B2, \"\")", "FilterRangeFunction(B2, @ > 100)", "FilterRangeFunction(B2, @ < 100)",
				"SingleValueCalculator(B1)", "SingleValueCalculator(A1)");
		// Over B2 the totals work out as follows: ListFunction3 sums to 120 + 75 + 300 = 495, and
		// the A2:B2 range gives the same sum. ListAggregateFunction takes the minimum, 75, and
		// ListAggregateFunction2 the maximum, 300, or 3 over the row numbers in C2. ListFunction4
		// takes the first value, 120 or Anna. SingleValueCalculator(B1) gives B1's property 1,
		// "note", and A1 has none.
		assertAll(
				() -> assertColumn(grid, 3, "1", "2", "3"), () -> assertColumn(grid, 4, "2", "3", "4"),
				() -> assertColumn(grid, 5, "5", "5", "5"), () -> assertColumn(grid, 6, "240", "150", "600"),
				() -> assertTotals(grid, "495", "495", "75", "75", "300", "3", "120", "Anna",
						"1", "Anna", "[Anna, 120, Bert, 75, Carl, 300]", "", "0", "", "10", "[120, 300]", "[75]",
						"note", ""));
		// SumAdjuster spreads the difference to a total over the last cells, here 500 - 495 onto Carl's amount;
		// in debug mode too, and the next calculation still adjusts
		Expression.debugMode = true;
		// Expression.debugMode is static, so the finally block turns it off again even if calc
		// throws, and the setting cannot leak into other tests.
		IGrid adjusted;
		try {
			adjusted = calc(new String[0], "SumAdjuster(FlattenFunction(B2), 500)");
		} finally {
			Expression.debugMode = false;
		}
		// 500 - 495 = 5 goes onto the last cell, Carl's amount in row 4, column 2: 300 + 5 = 305.
		assertEquals(305.0, ((ExtCell) adjusted.getCell(4, 2)).getCellValue());
		// With a count of 2, the difference 499 - 495 = 4 is split over the last two cells: Bert
		// 75 + 2 = 77 and Carl 300 + 2 = 302.
		adjusted = calc(new String[0], "SumAdjuster(FlattenFunction(B2), 499, 2)");
		assertEquals(77.0, ((ExtCell) adjusted.getCell(3, 2)).getCellValue());
		assertEquals(302.0, ((ExtCell) adjusted.getCell(4, 2)).getCellValue());
		// a bad argument stops the calculation: the report shows the error sheet
		assertEquals(1, calc(new String[0], "ListFunction3(5)").getRowCount());
	}

	/** The engine gates: with an engine loaded, the functions give null, as written. */
	@Test
	void gatedFunctions() {
		IGrid grid = calc(new String[0], "LoadReportFunction(\"a.rpt\")", "LoadReportFunction(\"b.rpt\", \"u\", \"p\")",
				"ParseFunction(\"a.bin\")", "ParseFunction(\"b.bin\")");
		// Four totals sit in rows 5 to 8 of column A, and a null result shows as an empty view.
		assertTotals(grid, "", "", "", "");
	}

	/** The user class a custom cell (type 6) names: twice the sum of its arguments. */
	public static class Doubler implements CustomCell {
		/**
		 * Only args[0] is read: B2's 120 becomes 240.0, shown as 240.
		 */
		public Object calculate(Object[] args) {
			return Double.valueOf(2 * ValueUtil.toDouble(args[0]));
		}
	}

	/**
	 * ctx is shared by every row, so parameters and data sets put into it before the call are
	 * visible to every formula. Each evaluation builds a new ExpressionParser.
	 */
	private static void check(ReportContext ctx, String[][] rows) {
		List<Executable> checks = new ArrayList<>();
		for (String[] row : rows) {
			String formula = row[0];
			String expected = row[1];
			// formula and expected are copied into per-row locals so each lambda captures its own
			// pair.
			checks.add(() -> {
				if (expected.equals("!")) {
					assertThrows(EvalException.class, () -> new ExpressionParser(ctx, null, formula).evaluate(), formula);
					return;
				}
				String actual = ValueUtil.asString(new ExpressionParser(ctx, null, formula).evaluate());
				if (expected.startsWith("~")) {
					assertTrue(actual.matches(expected.substring(1)), formula + " gave " + actual);
				} else {
					assertEquals(expected, actual, formula);
				}
			});
		}
		assertAll(checks);
	}

	/**
	 * The three rows total 495, and two of them are above 100; each Object[] lists values in the
	 * order of the column names.
	 */
	private static DataSetEntity dataSet() {
		List rows = new ArrayList();
		rows.add(new Object[] { "Anna", "North", 120 });
		rows.add(new Object[] { "Bert", "North", 75 });
		rows.add(new Object[] { "Carl", "South", 300 });
		return new DataSetEntity(new String[] { "name", "region", "amount" }, rows);
	}

	/**
	 * Calculates a report of the data set ds: row 1 "Before" | "10" (B1 with property 1 "note"), row 2 A2 = ds.name
	 * expanding down (rows 2 to 4), B2 = ds.amount, C2... the row formulas, then one row per total formula (column A).
	 */
	private static IGrid calc(String[] rowFormulas, String... totals) {
		// Column A holds the name and column B the amount, with row formulas from column C on. The
		// engine turns row 2 into three data rows (2 to 4), so totals placed from row 3 end up
		// from row 5, which is where assertTotals reads them.
		int cols = 2 + rowFormulas.length;
		ExtGrid grid = new ExtGrid(2 + totals.length, cols);
		// Rows and columns are 1-based here, and each one gets a RowProps and a ColStyle before
		// any cell is set.
		for (int row = 1; row <= 2 + totals.length; row++) {
			grid.setRow(row, new RowProps());
		}
		for (int col = 1; col <= cols; col++) {
			grid.setCol(col, new ColStyle());
		}
		cell(grid, 1, 1, "Before");
		cell(grid, 1, 2, "10").setPropValue(1, "note");
		cell(grid, 2, 1, "=ds.name").setPropValue(2, "1");
		cell(grid, 2, 2, "=ds.amount");
		for (int i = 0; i < rowFormulas.length; i++) {
			ExtCell cell = cell(grid, 2, 3 + i, "=" + rowFormulas[i]);
			// Formulas calling CustomCellFunction get cell type 6, the type Doubler's comment
			// gives for custom cells.
			if (rowFormulas[i].startsWith("CustomCellFunction")) {
				cell.setType(6);
			}
		}
		for (int i = 0; i < totals.length; i++) {
			cell(grid, 3 + i, 1, "=" + totals[i]);
		}
		ReportDocument report = new ReportDocument();
		report.setSheets(new Sheet[] { new Sheet("s", new ReportPage(), grid, null) });
		ReportContext ctx = new ReportContext(report);
		ctx.putDataSet("ds", dataSet());
		// calc works on the report in place; after it, getGrid(0) returns the calculated grid with
		// row 2 expanded.
		new ReportEngine(ctx).calc();
		return report.getGrid(0);
	}

	private static ExtCell cell(ExtGrid grid, int row, int col, String content) {
		ExtCell cell = new ExtCell();
		// Property 0 holds the content, either plain text or a formula starting with "=".
		cell.setPropValue(0, content);
		grid.setCell(row, col, cell);
		return cell;
	}

	/** The views of a column in the three data rows (2 to 4). */
	private static void assertColumn(IGrid grid, int col, String... views) {
		for (int i = 0; i < views.length; i++) {
			// Data rows start at 2, so views[i] is compared with row 2 + i, and the message names
			// the failing row and column.
			assertEquals(views[i], grid.getCell(2 + i, col).getView(), "row " + (2 + i) + ", column " + col);
		}
	}

	/** The views of the total rows (5 on, column A). */
	private static void assertTotals(IGrid grid, String... views) {
		String[] actual = new String[views.length];
		for (int i = 0; i < views.length; i++) {
			actual[i] = grid.getCell(5 + i, 1).getView();
		}
		// Collecting every view first lets one array comparison show all the total rows when any
		// of them differs.
		assertArrayEquals(views, actual);
	}
}
