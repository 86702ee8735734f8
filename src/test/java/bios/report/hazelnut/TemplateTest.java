package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TemplateTest {

	@Test
	void placeholdersAreFilledFromTheMap() {
		Map<String, String> values = Map.of("table", "orders", "id", "7");
		assertEquals("select * from orders where id = 7 and price > $5",
				MacroProcessor.expand("select * from ${table} where id = ${ id } and price > $5", values));
		// a name missing from the map is filled with "null"; an unclosed placeholder leaves the text as it is
		assertEquals("x = null", MacroProcessor.expand("x = ${y}", values));
		assertEquals("x = ${id", MacroProcessor.expand("x = ${id", values));
	}

	@Test
	void mainsRunOnTheirHiddenTexts() {
		// no macro can be made: the name and argument marks of the template are hidden (empty)
		assertThrows(StringIndexOutOfBoundsException.class, () -> MacroExpander.main(new String[0]));
		assertThrows(StringIndexOutOfBoundsException.class, () -> new MacroExpander("sum(a,b)", "a+b"));
		// the hidden text is empty: no placeholder, and the result is the text itself
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			PlaceholderParser.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals(String.format("%n%ntrue%n"), buffer.toString());
	}
}
