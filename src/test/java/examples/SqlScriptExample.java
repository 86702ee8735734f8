package examples;

import java.nio.file.Files;
import java.nio.file.Path;

import bios.report.core.model.docket.DataSet;

/**
 * Gives a SQL data set a script and prints the query it runs (DataSet.getRuntimeQuery, which splits
 * the script with CommentAwareTokenizer). Argument (optional): a script file.
 */
public class SqlScriptExample {

	public static void main(String[] args) throws Exception {
		String script = args.length > 0 ? Files.readString(Path.of(args[0]))
				: "-- two statements\nsplit at ;\nselect a from t1 where a > 1;\n/* the second one */\nselect b from t2;\n";
		System.out.println("[" + new DataSet("orders", "db", script).getRuntimeQuery() + "]");
	}
}
