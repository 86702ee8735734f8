package bios.report.hazelnut;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.junit.jupiter.api.Test;

class DirectiveTest {

	/** The owner a preprocessor driver would be (the tree has none): records the ranges it is asked to replace. */
	static class Table extends TokenTable {
		final List<BaseToken> replaced = new ArrayList<>();

		@Override
		void replaceRange(ListIterator<BaseToken> iterator, BaseToken first, BaseToken last, boolean inclusive) {
			replaced.add(first);
			replaced.add(last);
		}
	}

	interface Maker {
		BaseToken make(TokenTable table, TypedSegment name, SqlLexer context, CharSequence source) throws PositionalException;
	}

	/** Makes the directive from the first word of the text, the rest of its line being its arguments. */
	static BaseToken directive(Table table, Maker maker, String text) throws PositionalException {
		StringBuffer buffer = new StringBuffer(text);
		SqlLexer context = new SqlLexer(buffer);
		return maker.make(table, context.nextSegment(), context, buffer);
	}

	@Test
	void ifdefTestsTheDefinedNames() throws Exception {
		Table table = new Table();
		IfdefDirective ifdef = (IfdefDirective) directive(table, IfdefDirective::new, "ifdef DEBUG -- comment\nselect 1");
		assertFalse(ifdef.matches());
		table.definitions.put("DEBUG", Boolean.TRUE);
		assertTrue(ifdef.matches());
		// its one word must be on its own line; the negation mark is hidden (empty), so "!" is no word
		assertThrows(LocatedException.class, () -> directive(table, IfdefDirective::new, "ifdef\nDEBUG"));
		assertThrows(LocatedException.class, () -> directive(table, IfdefDirective::new, "ifdef ! DEBUG"));
		assertThrows(LocatedException.class, () -> directive(table, IfdefDirective::new, "ifdef A B"));
	}

	@Test
	void directivesCheckTheirArguments() throws Exception {
		Table table = new Table();
		directive(table, ElseDirective::new, "else");
		directive(table, EndRefElement::new, "endref");
		directive(table, ReferenceNode::new, "ref 'a.sql'");
		directive(table, UndefDirective::new, "undef DEBUG");
		assertThrows(LocatedException.class, () -> directive(table, ElseDirective::new, "else x"));
		assertThrows(LocatedException.class, () -> directive(table, EndRefElement::new, "endref x"));
		assertThrows(LocatedException.class, () -> directive(table, ReferenceNode::new, "ref"));
		assertThrows(LocatedException.class, () -> directive(table, UndefDirective::new, "undef A B"));
		assertThrows(LocatedException.class, () -> directive(table, SetDirective::new, "set 'a'"));

		BaseToken set = directive(table, SetDirective::new, "set MODE");
		set.transform(new ArrayList<BaseToken>().listIterator());
		assertEquals(2, table.replaced.size());
		assertSame(set, table.replaced.get(0));
	}
}
