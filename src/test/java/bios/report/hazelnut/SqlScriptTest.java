package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import bios.report.core.model.docket.DataSet;

class SqlScriptTest {

	// With the directive keyword hidden (empty), every line of nine or more characters that ends in a
	// line break is a directive: "split at ;" makes ";" the separator (its value, from the tenth character,
	// is one character). The comments are blanked out before the script is split.
	static final String SCRIPT = "-- two statements\nsplit at ;\nselect a from t1 where a > 1;\n"
			+ "/* the second one */\nselect b from t2;\n";

	@Test
	void scriptSplitsIntoItsStatementsWithoutComments() throws Exception {
		CommentAwareTokenizer tokenizer = new CommentAwareTokenizer(SCRIPT, 1);
		tokenizer.tokenize();
		List<String> statements = new ArrayList<>();
		for (Token token : tokenizer) {
			token.validate();
			statements.add(token.getLine() + ": " + token.getText());
		}
		assertEquals(List.of("3: select a from t1 where a > 1", "5: select b from t2"), statements);
		// the data set runs the first statement; the hidden regex it replaces by a space is empty,
		// which puts a space between all characters
		assertEquals("select a from t1 where a > 1".replaceAll("", " "), new DataSet("d", "db", SCRIPT).getRuntimeQuery());
	}

	@Test
	void unsplittableScriptsFallBackToTheRawQuery() throws Exception {
		// a line under nine characters cannot hold the (empty) directive keyword and its value
		assertThrows(StringIndexOutOfBoundsException.class, () -> new CommentAwareTokenizer("select 1\n", 1).tokenize());
		assertEquals("select 1".replaceAll("", " "), new DataSet("d", "db", "select 1\n").getRuntimeQuery());
		// an unclosed comment is a lexer error
		String unclosed = "select a from t1 /* no end";
		assertThrows(LocatedException.class, () -> new Span(unclosed, 1).validate());
		assertEquals(unclosed.replaceAll("", " "), new DataSet("d", "db", unclosed).getRuntimeQuery());
	}

	@Test
	void commentPrinterMainHasAnEmptyScript() {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			CommentPrinter.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("", buffer.toString());
	}
}
