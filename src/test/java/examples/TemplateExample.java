package examples;

import java.util.Map;

import bios.report.hazelnut.MacroProcessor;

/**
 * Fills a template's ${name} placeholders from a map with MacroProcessor.expand.
 */
public class TemplateExample {

	public static void main(String[] args) {
		String template = args.length > 0 ? args[0] : "select * from ${table} where id = ${id}";
		System.out.println(MacroProcessor.expand(template, Map.of("table", "orders", "id", "7")));
	}
}
