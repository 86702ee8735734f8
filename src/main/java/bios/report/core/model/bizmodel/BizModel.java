/*
 * Holds a report business model: its name, data source, table and SQL view maps, links between
 * views, parameters, variables, and a map from each parameter or variable to its form control. An
 * instance can be filled by BizModelLoader from a stream, and toXML writes it back by joining
 * fixed fragments from the strings table with each child's own toXML. Lookups are linear searches
 * by name that follow BaseViewMap.controlFlag. Removing a parameter or variable also removes its
 * control entry.
 */
package bios.report.core.model.bizmodel;

import bios.report.core.model.Saveable;
import bios.report.core.model.docket.IDocket;
import bios.report.core.model.docket.Parameter;
import bios.report.core.model.docket.Variable;
import bios.report.core.model.form.ParamControl;
import bios.report.hazelnut.BizModelLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BizModel implements Saveable {
	private String name;
	private String dataSource;
	private List tableMaps = new ArrayList();
	private List sqlMaps = new ArrayList();
	private List links = new ArrayList();
	private List params = new ArrayList();
	private List vars = new ArrayList();
	private Map paramCtrls = new HashMap();
	private static final String[] strings;

	public BizModel() {
	}

	/**
	 * Field initializers run before this body, so the lists already exist when the loader adds to
	 * them.
	 */
	public BizModel(InputStream is) {
		BizModelLoader modelLoader = new BizModelLoader();
		modelLoader.load(this, is);
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataSource() {
		return this.dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void addTableMap(TableMap map) {
		this.tableMaps.add(map);
		map.setParent(this);
	}

	/**
	 * Clearing the parent means a detached map no longer points back at this model. removeSqlMap
	 * does the same.
	 */
	public void removeTableMap(TableMap map) {
		this.tableMaps.remove(map);
		map.setParent(null);
	}

	public void addSqlMap(SqlMap map) {
		this.sqlMaps.add(map);
		map.setParent(this);
	}

	public void removeSqlMap(SqlMap map) {
		this.sqlMaps.remove(map);
		map.setParent(null);
	}

	public List getTableMapList() {
		return this.tableMaps;
	}

	/**
	 * The given list is used as is. Its entries keep whatever parent they already had, and later
	 * addTableMap calls add to that same list.
	 */
	public void setTableMapList(List tables) {
		this.tableMaps = tables;
	}

	public TableMap getTableMap(String tName) {
		int controlFlag = BaseViewMap.controlFlag;
		TableMap map = null;
		for (int i = 0; i < this.tableMaps.size(); i++) {
			map = (TableMap) this.tableMaps.get(i);

			if (map.getName().equals(tName)) {
				return map;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	public List getSqlMapList() {
		return this.sqlMaps;
	}

	public List getLinkList() {
		return this.links;
	}

	/**
	 * Unlike table and SQL maps, a link has no parent set here.
	 */
	public void addLink(Link link) {
		this.links.add(link);
	}

	public void removeLink(Link link) {
		this.links.remove(link);
	}

	public List getParams() {
		return this.params;
	}

	public Parameter getParam(String pName) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.params.size(); i++) {
			Parameter param = (Parameter) this.params.get(i);

			if (param.getName().equals(pName)) {
				return param;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	/**
	 * A parameter's control is not registered here. It is added separately through addParamCtrl,
	 * keyed by the same object.
	 */
	public void addParam(Parameter param) {
		this.params.add(param);
	}

	/**
	 * paramCtrls is keyed by the parameter object, so this removal finds the control only through
	 * that key's equals and hashCode.
	 */
	public void removeParam(Parameter param) {
		this.params.remove(param);
		this.paramCtrls.remove(param);
	}

	/**
	 * Removes only the first matching parameter and its control, then returns.
	 */
	public void removeParam(String pName) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.params.size(); i++) {
			Parameter param = (Parameter) this.params.get(i);

			if (param.getName().equals(pName)) {
				this.params.remove(param);
				this.paramCtrls.remove(param);
				if (controlFlag == 0) {
					return;
				}
			}
			if (controlFlag != 0) {
				break;
			}
		}
	}

	public List getVars() {
		return this.vars;
	}

	public Variable getVar(String vName) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.vars.size(); i++) {
			Variable var = (Variable) this.vars.get(i);

			if (var.getName().equals(vName)) {
				return var;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	public void addVar(Variable var) {
		this.vars.add(var);
	}

	public void removeVar(Variable var) {
		this.vars.remove(var);
		this.paramCtrls.remove(var);
	}

	public void removeVar(String vName) {
		int controlFlag = BaseViewMap.controlFlag;
		for (int i = 0; i < this.vars.size(); i++) {
			Variable var = (Variable) this.vars.get(i);

			if (var.getName().equals(vName)) {
				this.vars.remove(var);
				this.paramCtrls.remove(var);
				if (controlFlag == 0) {
					return;
				}
			}
			if (controlFlag != 0) {
				break;
			}
		}
	}

	public ParamControl getParamCtrl(IDocket param) {
		return (ParamControl) this.paramCtrls.get(param);
	}

	public void addParamCtrl(IDocket param, ParamControl pc) {
		this.paramCtrls.put(param, pc);
	}

	/**
	 * Returns a new array in HashMap iteration order, which need not match the order in which
	 * controls were added.
	 */
	public ParamControl[] getParamCtrls() {
		return (ParamControl[]) this.paramCtrls.values()
				.toArray(new ParamControl[this.paramCtrls.size()]);
	}

	/**
	 * Returns null for a null name. Table maps are matched by getViewName and searched before SQL
	 * maps, which are matched by getName, so a table map wins when both share a name.
	 */
	public BaseViewMap getViewMap(String viewName) {
		int controlFlag = BaseViewMap.controlFlag;
		if (viewName == null) {
			return null;
		}

		TableMap tabMap = null;
		for (int i = 0; i < this.tableMaps.size(); i++) {
			tabMap = (TableMap) this.tableMaps.get(i);
			if (viewName.equals(tabMap.getViewName())) {
				return tabMap;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		SqlMap map = null;
		for (int i = 0; i < this.sqlMaps.size(); i++) {
			map = (SqlMap) this.sqlMaps.get(i);
			if (viewName.equals(map.getName())) {
				return map;
			}
			if (controlFlag != 0) {
				break;
			}
		}

		return null;
	}

	/**
	 * Compares by reference in either orientation. A link stored as (A,B) is returned for both
	 * (A,B) and (B,A), while an equal but distinct map object matches nothing.
	 */
	public Link getLink(BaseViewMap tm1, BaseViewMap tm2) {
		int controlFlag = BaseViewMap.controlFlag;
		Link link = null;
		for (int i = 0; i < this.links.size(); i++) {
			link = (Link) this.links.get(i);

			BaseViewMap left = link.getLeftTable();
			BaseViewMap right = link.getRightTable();
			if (((left == tm1) && (right == tm2))
					|| ((left == tm2) && (right == tm1))) {
				return link;
			}
			if (controlFlag != 0) {
				break;
			}
		}
		return null;
	}

	/**
	 * Writes the opening fragments, then the name and data source exactly as held, then table
	 * maps, SQL maps, parameters, variables, links and controls, and finally the closing fragment.
	 * Table maps, SQL maps and links are each followed by a newline, but parameters and variables
	 * are not.
	 */
	@Override
	public String toXML() {
		int controlFlag = BaseViewMap.controlFlag;
		StringBuffer buf = new StringBuffer(
				strings[5]);

		buf.append(strings[2])
				.append(strings[7])
				.append(strings[4]);

		buf.append("\t").append(strings[9])
				.append(strings[3])
				.append(this.name)
				.append(strings[0])
				.append(strings[6]);

		buf.append("\t").append(strings[1])
				.append(this.dataSource).append(strings[8]);

		TableMap tableMap = null;
		for (int i = 0; i < this.tableMaps.size(); i++) {
			tableMap = (TableMap) this.tableMaps.get(i);
			buf.append(tableMap.toXML()).append("\n");
			if (controlFlag != 0) {
				break;
			}
		}

		SqlMap sqlMap = null;
		for (int i = 0; i < this.sqlMaps.size(); i++) {
			sqlMap = (SqlMap) this.sqlMaps.get(i);
			buf.append(sqlMap.toXML()).append("\n");
			if (controlFlag != 0) {
				break;
			}
		}

		Parameter param = null;
		for (int i = 0; i < this.params.size(); i++) {
			param = (Parameter) this.params.get(i);
			buf.append(param.toXML());
			if (controlFlag != 0) {
				break;
			}
		}

		Variable var = null;
		for (int i = 0; i < this.vars.size(); i++) {
			var = (Variable) this.vars.get(i);
			buf.append(var.toXML());
			if (controlFlag != 0) {
				break;
			}
		}

		Link link = null;
		for (int i = 0; i < this.links.size(); i++) {
			link = (Link) this.links.get(i);
			buf.append(link.toXML()).append("\n");
			if (controlFlag != 0) {
				break;
			}
		}

		// Controls come out in HashMap iteration order, so their order in the XML can differ
		// between runs that hold the same controls.
		for (Iterator iterator = this.paramCtrls.entrySet().iterator(); iterator
				.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			ParamControl pc = (ParamControl) entry.getValue();
			buf.append(pc.toXML());
			if (controlFlag != 0) {
				break;
			}
		}

		buf.append(strings[10]);

		return buf.toString();
	}

	// Builds the string table, XOR-decoding each entry with a five-char key.
	static {
		String[] table = new String[11];
		for (int index = 0; index < table.length; index++) {
			char[] chars = "".toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 58;
					break;
				case 3:
					key = 74;
					break;
				default:
					key = 11;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			table[index] = new String(chars).intern();
		}
		strings = table;
	}
}
