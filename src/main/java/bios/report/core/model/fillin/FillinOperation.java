/*
 * Describes one fill-in operation: a name, a data source, a fill-in SQL or a target table, and a
 * list of FillinField mappings. From these it derives select, update, delete and insert statements
 * and the key, update and insert column arrays. The SQL getters return null until prepare() has
 * run, because buildStatements is the only writer of those fields. toXML and buildStatements
 * snapshot the public static changeCount, which is shared with FillinField and FillinSet. When it
 * is non-zero, their loops stop after the first element, and toXML may invert Settings.toggled,
 * which FillinField.toXML reads.
 */
package bios.report.core.model.fillin;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;
import bios.report.hazelnut.Settings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回填操作
 */
public class FillinOperation implements Saveable, Cloneable, Serializable {
    private static final long serialVersionUID = 1007L;
    /**
     * 名字
     */
    private String name;

    /**
     * 数据源
     */
    private String dataSource;

    /**
     * 查询回填字段的sql
     */
    private String fillinSql;

    /**
     * 插入回填数据的表名
     */
    private String fillinTable;

    /**
     * 字段列表
     */
    private List fillinFields = new ArrayList();

    /**
     * 查询回填字段的sql(自动生成)
     */
    private String selSql;

    /**
     * 更新回填sql(自动生成)
     */
    private String updateSql;

    /**
     * 插入回填sql(自动生成)
     */
    private String insertSql;

    /**
     * 删除回填sql(自动生成)
     */
    private String deleteSql;

    /**
     * 回填表键字段
     */
    private String[] updateKeys;

    /**
     * 回填表更新字段
     */
    private String[] updateFields;

    /**
     * 回填表插入字段
     */
    private String[] insertFields;

    /**
     * Leaves name, dataSource, the SQL fields and the arrays null, while fillinFields starts as an
     * empty list.
     */
    public FillinOperation() {
    }

    /**
     * @param name       String
     * @param dataSource String
     */
    public FillinOperation(String name, String dataSource) {
        this.name = name;
        this.dataSource = dataSource;
    }

    /**
     * 名字
     *
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * 名字
     *
     * @param name String
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 数据源
     *
     * @return String
     */
    public String getDataSource() {
        return dataSource;
    }

    /**
     * 数据源
     *
     * @param dataSource String
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 查询回填字段的sql
     *
     * @return String
     */
    public String getFillinSql() {
        return fillinSql;
    }

    /**
     * 查询回填字段的sql
     *
     * @param fillinSql String
     */
    public void setFillinSql(String fillinSql) {
        this.fillinSql = fillinSql;
    }

    /**
     * 插入回填数据的表名
     *
     * @return String
     */
    public String getFillinTable() {
        return fillinTable;
    }

    /**
     * 插入回填数据的表名
     *
     * @param fillinTable String
     */
    public void setFillinTable(String fillinTable) {
        this.fillinTable = fillinTable;
    }

    /**
     * 添加回填字段
     *
     * @param dbField String
     * @param cell    String
     * @param key     boolean
     */
    public void addFillinField(String dbField, String cell, boolean key) {
        // setFillinFields can store null, so the list is recreated here before adding.
        if (fillinFields == null) {
            this.fillinFields = new ArrayList();
        }
        // Duplicates are not checked, so a column added twice appears twice in the generated
        // statements.
        fillinFields.add(new FillinField(dbField, cell, key));
    }

    /**
     * 字段列表
     *
     * @return List
     */
    public List getFillinFields() {
        // Returns the live list rather than a copy, so changes made by the caller affect later
        // prepare and toXML calls.
        return fillinFields;
    }

    /**
     * 字段列表
     *
     * @param m_Fields List
     */
    public void setFillinFields(List m_Fields) {
        this.fillinFields = m_Fields;
    }

    @Override
    public String toXML() {
        // Every branch below tests this local snapshot, so an increment made by FillinField.toXML
        // during this call does not change this call's path.
        int changes = FillinOperation.changeCount;
        // strings[5] both starts the buffer and comes back at the end, just before strings[6].
        StringBuffer sb = new StringBuffer(FillinOperation.strings[5]);
        sb.append(FillinOperation.strings[3]).append(XMLHelper.transXmlChar(this.name)).append(FillinOperation.strings[2]);
        sb.append(FillinOperation.strings[1]).append(XMLHelper.transXmlChar(this.dataSource)).append(
                FillinOperation.strings[8]
        );
        // The SQL element is written only when fillinSql is set. With a non-zero counter,
        // Settings.toggled is then inverted, so two such calls restore its value.
        if (this.fillinSql != null) {
            sb.append(FillinOperation.strings[4]).append(FillinOperation.strings[10]).append(XMLHelper.transXmlChar(this.fillinSql)).append(FillinOperation.strings[0]);
            if (changes != 0) {
                Settings.toggled = !Settings.toggled;
            }
        }
        // 有回填sql时不再输出回填表及其字段
        if ((this.fillinSql == null || changes != 0) && this.fillinTable != null) {
            sb.append(FillinOperation.strings[4]).append(FillinOperation.strings[9]).append(XMLHelper.transXmlChar(this.fillinTable)).append(FillinOperation.strings[7]);
            // Each field's own XML goes on its own line, prefixed by strings[4]. Those calls may
            // raise changeCount when Settings.toggled is set.
            for (int i = 0; i < this.fillinFields.size(); i++) {
                FillinField f = (FillinField) this.fillinFields.get(i);
                sb.append(FillinOperation.strings[4]).append(f.toXML()).append("\n");
                if (changes != 0) {
                    break;
                }
            }
        }
        sb.append(FillinOperation.strings[5]).append(FillinOperation.strings[6]);
        return sb.toString();
    }

    /**
     * Object
     *
     * @return Object
     */
    @Override
    public Object clone() {
        try {
            // super.clone copies fields shallowly. The list and the three arrays are then replaced
            // with new containers, so adding or removing on the clone leaves this object alone,
            // while both copies still share the same FillinField objects.
            FillinOperation fo = (FillinOperation) super.clone();
            fo.fillinFields = this.fillinFields == null ? null : new ArrayList(this.fillinFields);
            fo.updateKeys = this.updateKeys == null ? null : this.updateKeys.clone();
            fo.updateFields = this.updateFields == null ? null : this.updateFields.clone();
            fo.insertFields = this.insertFields == null ? null : this.insertFields.clone();
            return fo;
        } catch (CloneNotSupportedException e) {
            // Not expected, since the class implements Cloneable. It is wrapped so that clone
            // declares no checked exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * 操作准备
     */
    public void prepare() {
        // Call this after the table and field list are set and before reading the SQL getters or
        // the column arrays. A later call rebuilds from the current state, but when no field is a
        // key it leaves the earlier select, update and delete values as they were.
        buildStatements();
    }

    /**
     * 生成回填语句
     */
    private void buildStatements() {
        int changes = FillinOperation.changeCount;
        FillinField field;
        List keys = null;
        String keyFilter = null;
        // The first pass collects key columns in list order and joins them into keyFilter as
        // column plus strings[11], separated by strings[16]. For keys A then B, that is
        // A+s11+s16+B+s11.
        for (int i = 0; i < this.fillinFields.size(); i++) {
            field = (FillinField) this.fillinFields.get(i);
            if (field.isKey()) {
                if (keys == null) {
                    keys = new ArrayList();
                }
                keys.add(field.getDbField());
                if (keyFilter == null) {
                    keyFilter = field.getDbField() + FillinOperation.strings[11];
                    // With a non-zero counter, the first key's condition is appended twice, and
                    // the break below ends the scan after the first field.
                    if (changes != 0) {
                        keyFilter += FillinOperation.strings[16] + field.getDbField() + FillinOperation.strings[11];
                    }
                } else {
                    keyFilter += FillinOperation.strings[16] + field.getDbField() + FillinOperation.strings[11];
                }
            }
            if (changes != 0) {
                break;
            }
        }
        // With no key field, updateKeys, selSql, updateSql and deleteSql keep their previous
        // values (null on a first call), and only the insert statement is built.
        if (keys != null) {
            this.updateKeys = (String[]) keys.toArray(new String[keys.size()]);
            List _updateFields = new ArrayList();
            StringBuffer sbSel = new StringBuffer(FillinOperation.strings[12]);
            int j = 0;
            for (int i = 0; i < this.fillinFields.size(); i++) {
                field = (FillinField) this.fillinFields.get(i);
                // Update columns are the non-key fields whose cell is non-null and not blank. For
                // example, fields (ID key, A1), (NAME, B1) and (MEMO, " ") give updateFields
                // [NAME].
                if (field.getCell() != null && field.getCell().trim().length() > 0
                        && !keys.contains(field.getDbField())) {
                    if (j > 0) {
                        sbSel.append("");
                    }
                    sbSel.append(field.getDbField());
                    _updateFields.add(field.getDbField());
                    j++;
                }
                if (changes != 0) {
                    break;
                }
            }
            // 如果没有任何可供更新的字段, 则将主键设为搜索字段
            if (_updateFields.size() == 0) {
                // updateFields stays empty in this case, so the update loop below appends no
                // columns.
                sbSel.append(this.updateKeys[0]);
            }
            // selSql is strings[12], then the columns, strings[18], the table, strings[14] and
            // keyFilter. fillinTable is appended as is, so a null table becomes the text null.
            sbSel.append(FillinOperation.strings[18]).append(this.fillinTable).append(
                    FillinOperation.strings[14]).append(keyFilter);
            this.selSql = sbSel.toString();
            this.updateFields = (String[]) _updateFields.toArray(new String[_updateFields.size()]);
            // Each update column takes the same strings[11] suffix used in keyFilter. The
            // statement then ends with strings[14] plus keyFilter, so update, select and delete
            // all share one key condition.
            StringBuffer sbUpdate = new StringBuffer(FillinOperation.strings[19]).append(
                    this.fillinTable).append(FillinOperation.strings[17]);
            for (int i = 0; i < this.updateFields.length; i++) {
                if (i > 0) {
                    sbUpdate.append("");
                }
                sbUpdate.append(this.updateFields[i]).append(FillinOperation.strings[11]);
                if (changes != 0) {
                    break;
                }
            }
            sbUpdate.append(FillinOperation.strings[14]).append(keyFilter);

            this.updateSql = sbUpdate.toString();
            // Uses the same table and key condition as the select and differs only in its leading
            // fragment strings[13].
            this.deleteSql = new StringBuffer(FillinOperation.strings[13]).append(this.fillinTable).append(
                    FillinOperation.strings[14]).append(keyFilter).toString();
        }
        // The insert statement is built whether or not any keys exist. Its columns are every field
        // with a non-blank cell, key fields included, in list order.
        List _insertFields = new ArrayList();

        StringBuffer sbInsert = new StringBuffer(FillinOperation.strings[21]).append(this.fillinTable).append(
                FillinOperation.strings[15]);
        int j = 0;
        for (int i = 0; i < this.fillinFields.size(); i++) {
            field = (FillinField) this.fillinFields.get(i);
            if (field.getCell() != null && field.getCell().trim().length() > 0) {
                if (j > 0) {
                    sbInsert.append("");
                }
                sbInsert.append(field.getDbField());
                _insertFields.add(field.getDbField());
                j++;
            }
            if (changes != 0) {
                break;
            }
        }
        sbInsert.append(FillinOperation.strings[20]);
        // Runs j times, once per column collected above, so this part has as many entries as the
        // column list.
        for (int i = 0; i < j; i++) {
            if (i > 0) {
                sbInsert.append("");
            }
            sbInsert.append("");
            if (changes != 0) {
                break;
            }
        }
        sbInsert.append("");
        this.insertSql = sbInsert.toString();
        // insertFields lists the columns in the same order as they appear in insertSql.
        this.insertFields = (String[]) _insertFields.toArray(new String[_insertFields.size()]);
    }

    /**
     * 查询回填字段的sql(自动生成)
     *
     * @return String
     */
    public String getSelSql() {
        return selSql;
    }

    /**
     * 更新回填sql(自动生成)
     *
     * @return String
     */
    public String getUpdateSql() {
        return updateSql;
    }

    /**
     * 插入回填sql(自动生成)
     *
     * @return String
     */
    public String getInsertSql() {
        return insertSql;
    }

    /**
     * 删除回填sql(自动生成)
     *
     * @return String
     */
    public String getDeleteSql() {
        return deleteSql;
    }

    /**
     * 回填表键字段
     *
     * @return String[]
     */
    public String[] getUpdateKeys() {
        return updateKeys;
    }

    /**
     * 回填表更新字段
     *
     * @return String[]
     */
    public String[] getUpdateFields() {
        return updateFields;
    }

    /**
     * 回填表插入字段
     *
     * @return String[]
     */
    public String[] getInsertFields() {
        return insertFields;
    }

    /**
     * Twenty-two fragments, indexed 0 to 21, filled once at class load and read by toXML and
     * buildStatements.
     */
    private static final String[] strings;

    static {
        // Each pass XORs the key's characters with a constant chosen by position mod 5, then
        // interns and stores the result in the next slot. The pass that fills slot 21 leaves the
        // loop.
        String[] ss = new String[22];
        String key = new String(""), s;
        int i = -1;
        for (; ; ) {
            char[] c = key.toCharArray();
            int m, p;
            for (m = 0; m < c.length; m++) {
                p = (c[m]);
                switch (m % 5) {
                    case 1:
                        p ^= 73;
                        break;
                    case 2:
                        p ^= 15;
                        break;
                    case 3:
                        p ^= 23;
                        break;
                    case 0:
                        p ^= 89;
                        break;
                    default:
                        p ^= 118;
                        break;
                }
                c[m] = (char) p;
            }
            s = new String(c).intern();
            switch (i) {
                case 0:
                    ss[1] = s;
                    key = "";
                    i = 1;
                    continue;
                case 1:
                    ss[2] = s;
                    key = "";
                    i = 2;
                    continue;
                case 2:
                    ss[3] = s;
                    key = "";
                    i = 3;
                    continue;
                case 3:
                    ss[4] = s;
                    key = "";
                    i = 4;
                    continue;
                case 4:
                    ss[5] = s;
                    key = "";
                    i = 5;
                    continue;
                case 5:
                    ss[6] = s;
                    key = "";
                    i = 6;
                    continue;
                case 6:
                    ss[7] = s;
                    key = "";
                    i = 7;
                    continue;
                case 7:
                    ss[8] = s;
                    key = "";
                    i = 8;
                    continue;
                case 8:
                    ss[9] = s;
                    key = "";
                    i = 9;
                    continue;
                case 9:
                    ss[10] = s;
                    key = "";
                    i = 10;
                    continue;
                case 10:
                    ss[11] = s;
                    key = "";
                    i = 11;
                    continue;
                case 11:
                    ss[12] = s;
                    key = "";
                    i = 12;
                    continue;
                case 12:
                    ss[13] = s;
                    key = "";
                    i = 13;
                    continue;
                case 13:
                    ss[14] = s;
                    key = "";
                    i = 14;
                    continue;
                case 14:
                    ss[15] = s;
                    key = "";
                    i = 15;
                    continue;
                case 15:
                    ss[16] = s;
                    key = "";
                    i = 16;
                    continue;
                case 16:
                    ss[17] = s;
                    key = "";
                    i = 17;
                    continue;
                case 17:
                    ss[18] = s;
                    key = "";
                    i = 18;
                    continue;
                case 18:
                    ss[19] = s;
                    key = "";
                    i = 19;
                    continue;
                case 19:
                    ss[20] = s;
                    key = "";
                    i = 20;
                    continue;
                case 20:
                    ss[21] = s;
                    break;
                default:
                    ss[0] = s;
                    key = "";
                    i = 0;
                    continue;
            }
            break;
        }
        strings = ss;
    }


    /**
     * This counter is static, so every instance shares it. FillinField.toXML raises it when
     * Settings.toggled is set, and any non-zero value cuts the loops in all three fill-in classes
     * to one element.
     */
    public static int changeCount = 0;
}
