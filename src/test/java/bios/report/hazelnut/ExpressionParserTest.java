/*
 * Evaluates arithmetic through ExpressionParser with a fresh ReportContext: 2+3*4 must give 14,
 * not 20, while (2+3)*4 gives 20.
 */
package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;

import bios.report.engine.ReportContext;

import org.junit.jupiter.api.Test;

class ExpressionParserTest {

	@Test
	void multiplicationBindsTighterThanAddition() {
		ReportContext ctx = new ReportContext();
		assertEquals(14, new ExpressionParser(ctx, null, "2+3*4").evaluate());
	}

	@Test
	void parenthesesGroupFirst() {
		ReportContext ctx = new ReportContext();
		assertEquals(20, new ExpressionParser(ctx, null, "(2+3)*4").evaluate());
	}
}
