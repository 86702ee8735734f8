/*
 * Lists table names and a query's column names over JDBC. It picks one catalog query per database
 * by matching the lowercase product name against entries of the decoded string table. getTables
 * tries each product check in turn. getTableFields builds a query from a table name and hands it
 * to getSqlFields, which reads only result-set metadata. Both paths close the connection they are
 * given in a finally block, print any exception and return whatever list was built so far, so a
 * failure yields a partial or empty list instead of an error.
 */
package bios.report.core.model.bizmodel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DbUtil{
    // Stored XOR-encoded; decoded once on class load.
    private static final String[] sqlStrings = new String[]{decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

    /**
     * When loopGuard is zero, the first branch whose product substring matches runs its query and
     * returns every row. With a nonzero flag, each matching branch adds at most one row and
     * control falls through to the later checks and the thrown exception, which the catch prints
     * before the partial list is returned.
     */
    public static List getTables(Connection connection) {
        // Read once, so every branch in this call sees the same value.
        int loopGuard = BaseViewMap.controlFlag;
        List<String> list = new ArrayList<String>();
        try {
            int majorVersion = -1;
            // Lowercased once so every indexOf check below compares against the same string; a
            // match anywhere inside the name counts.
            String productName = connection.getMetaData().getDatabaseProductName().toLowerCase();
            if (productName.indexOf(sqlStrings[9]) >= 0) {
                ResultSet resultSet;
                String query = sqlStrings[17];
                resultSet = connection.createStatement().executeQuery(query);
                String prefix = "";
                // The first query supplies at most one value, used as a prefix for every name; if
                // it returns no row, the prefix stays empty.
                if (resultSet.next()) {
                    prefix = resultSet.getString(1);
                }
                // Closed before the variable is reassigned to the second query's result set.
                resultSet.close();
                query = sqlStrings[8];
                resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    list.add(prefix + "" + resultSet.getString(1));
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            if (productName.indexOf(sqlStrings[1]) >= 0) {
                String query = sqlStrings[21];
                ResultSet resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    // Columns are read by labels taken from the string table; only the first value
                    // is trimmed.
                    list.add(resultSet.getString(sqlStrings[3]).trim() + "" + resultSet.getString(sqlStrings[6]));
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            if (productName.indexOf(sqlStrings[18]) >= 0) {
                try {
                    // Some drivers throw here; majorVersion then stays -1, which selects the query
                    // for versions below 9.
                    majorVersion = connection.getMetaData().getDatabaseMajorVersion();
                } catch (Throwable throwable) {
                    // version stays unknown
                }
                // Example: a reported major version of 11 picks entry 14 and reads two columns per
                // row, while version 8 or an unknown -1 picks entry 13 and reads one column.
                String query = majorVersion >= 9 ? sqlStrings[14] : sqlStrings[13];
                // A nonzero loopGuard forces the single-column query, matching the single-column
                // read in the loop below.
                if (loopGuard != 0) {
                    query = sqlStrings[13];
                }
                ResultSet resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    String tableName = majorVersion >= 9 ? resultSet.getString(1).trim() + "" + resultSet.getString(2).trim() : resultSet.getString(1).trim();
                    if (loopGuard != 0) {
                        tableName = resultSet.getString(1).trim();
                    }
                    list.add(tableName);
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            if (productName.indexOf(sqlStrings[10]) >= 0) {
                String query = sqlStrings[7];
                ResultSet resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    list.add(resultSet.getString(1).trim() + "" + resultSet.getString(2).trim());
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            if (productName.indexOf(sqlStrings[12]) >= 0) {
                String query = sqlStrings[16];
                ResultSet resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    list.add(resultSet.getString(sqlStrings[4]).trim() + "" + resultSet.getString(sqlStrings[5]));
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            if (productName.indexOf(sqlStrings[24]) >= 0) {
                String query = sqlStrings[11];
                ResultSet resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    list.add(resultSet.getString(sqlStrings[20]) + "" + resultSet.getString(sqlStrings[5]));
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            if (productName.indexOf(sqlStrings[2]) >= 0) {
                String query = sqlStrings[22];
                ResultSet resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    list.add(resultSet.getString(1).trim() + "" + resultSet.getString(2).trim());
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            if (productName.indexOf(sqlStrings[19]) >= 0) {
                String query = sqlStrings[23];
                ResultSet resultSet = connection.createStatement().executeQuery(query);
                while (resultSet.next()) {
                    list.add(resultSet.getString(1));
                    if (loopGuard != 0) break;
                }
                if (loopGuard == 0) return list;
            }
            // Reached only when no branch returned, either because no product matched or because
            // loopGuard is nonzero; the catch just below turns this into a printed trace.
            throw new RuntimeException(sqlStrings[15]);
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                // The caller's connection is closed on every path, so it must not be used after
                // this call returns.
                connection.close();
            } catch (Exception exception) {
                // ignore close failure
            }
        }
        return list;
    }

    public static List getTableFields(String tableName, Connection connection) {
        // The table name is appended unchanged to entry 0, and getSqlFields closes the connection
        // afterwards.
        return DbUtil.getSqlFields(sqlStrings[0] + tableName, connection);
    }

    public static List getSqlFields(String sql, Connection connection) {
        int loopGuard = BaseViewMap.controlFlag;
        List<String> list = new ArrayList<String>();
        try {
            Statement statement = connection.createStatement();
            try {
                // Only metadata is needed, so one row is enough; a driver that rejects the hint
                // throws, and that is ignored so the query still runs.
                statement.setMaxRows(1);
            } catch (Throwable throwable) {
                // not supported by every driver
            }
            try {
                statement.setFetchSize(1);
            } catch (Throwable throwable) {
                // not supported by every driver
            }
            ResultSetMetaData resultSetMetaData = statement.executeQuery(sql).getMetaData();
            // JDBC column indexes start at 1, so the loop runs from 1 to getColumnCount inclusive;
            // with a nonzero loopGuard only the first name is added.
            for (int i = 1; i <= resultSetMetaData.getColumnCount(); ++i) {
                list.add(resultSetMetaData.getColumnName(i));
                if (loopGuard != 0) break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            try {
                connection.close();
            } catch (Exception exception) {
                // ignore close failure
            }
        }
        return list;
    }

    /**
     * XORs each character with a key that repeats every five positions; applying the same key
     * again restores the input, and intern returns the shared canonical instance.
     */
    private static String decode(String string) {
        char[] cArray = string.toCharArray();
        for (int i = 0; i < cArray.length; ++i) {
            int n;
            // Example: position 7 gives 7 % 5 = 2, so that character is XORed with 123, while
            // position 5 wraps back to 109.
            switch (i % 5) {
                case 0: {
                    n = 109;
                    break;
                }
                case 1: {
                    n = 26;
                    break;
                }
                case 2: {
                    n = 123;
                    break;
                }
                case 3: {
                    n = 59;
                    break;
                }
                default: {
                    n = 99;
                }
            }
            cArray[i] = (char)(cArray[i] ^ n);
        }
        return new String(cArray).intern();
    }
}
