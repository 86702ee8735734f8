/*
 * Describes the option list of a choice control, chosen by the ds flag. The options come either
 * from a data set (set name, value and view columns, filter and order expressions) or from three
 * static arrays of values, views and filters. toXML saves only the active source. getDataStr turns
 * the option arrays into a JavaScript data string, with optional pinyin lookup strings per view. A
 * transient map holds runtime data under caller-chosen keys and is emptied when the object is
 * deserialized.
 */
package bios.report.core.model.core;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.ChineseToPinyinResource;
import bios.report.core.model.utils.OutputVariables;
import bios.report.core.model.utils.XMLHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 类似下拉列表,多选框,单选框的选项数据结构
 * 可由数据集直接获取,或在控件属性中自定义
 * 
 */

public class CtrlListData implements Saveable, Serializable{
	
	private static final long serialVersionUID = 1l;
	
	private String[] optionViews;
	private String[] optionValues;
	private String[] optionFilters;
	
	private String dataSetName;
	private String viewCol;
	private String valueCol;
	private String filterExp = "";
	private String orderExp = "";
	private boolean orderDesc = true;
	private boolean ds = true;  //选项的来源: true-数据集 , false-静态数据
	
	private transient HashMap dataMap = new HashMap();
	
	public String[] getOptionViews() {
		return optionViews;
	}
	
	public void setOptionViews(String[] optionViews) {
		this.optionViews = optionViews;
	}
	
	public String[] getOptionValues() {
		return optionValues;
	}
	
	public void setOptionValues(String[] optionValues) {
		this.optionValues = optionValues;
	}
	
	public String[] getOptionFilters() {
		return optionFilters;
	}
	
	public void setOptionFilters(String[] optionFilters) {
		this.optionFilters = optionFilters;
	}
	
	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getViewCol() {
		return viewCol;
	}

	public void setViewCol(String viewCol) {
		this.viewCol = viewCol;
	}

	public String getValueCol() {
		return valueCol;
	}

	public void setValueCol(String valueCol) {
		this.valueCol = valueCol;
	}

	public String getFilterExp() {
		return filterExp;
	}

	public void setFilterExp(String filterExp) {
		this.filterExp = filterExp;
	}

	public String getOrderExp() {
		return orderExp;
	}

	public void setOrderExp(String orderExp) {
		this.orderExp = orderExp;
	}

	public boolean isOrderDesc() {
		return orderDesc;
	}

	public void setOrderDesc(boolean orderDesc) {
		this.orderDesc = orderDesc;
	}

	public boolean isDs() {
		return ds;
	}

	public void setDs(boolean ds) {
		this.ds = ds;
	}

	@Override
	public String toXML(){
		StringBuffer sb = new StringBuffer();
		// The ds flag is written first and then picks one branch below, so either the data-set
		// attributes or the static options are saved, never both.
		sb.append("").append(ds?"":"").append("");
		if(ds){
			//数据集相关属性
			sb.append("").append(dataSetName).append('"');
			// In this branch only the filter and order expressions are escaped; the data-set name
			// and column names are appended as they are.
			sb.append("").append(valueCol).append('"');
			sb.append("").append(viewCol).append('"');
			sb.append("").append(XMLHelper.transXmlChar(filterExp)).append('"');
			sb.append("").append(XMLHelper.transXmlChar(orderExp)).append('"');
			sb.append("").append(orderDesc?"":"").append("");
			sb.append("");
		}else{
			//静态数据
			sb.append("");
			// A null optionValues writes no options. Each index i also reads optionViews[i] and
			// optionFilters[i], so both arrays need at least optionValues.length entries, and each
			// entry is escaped.
			if(optionValues!=null){
				for(int i=0,len=optionValues.length;i<len;i++){
					sb.append("").append(XMLHelper.transXmlChar(optionValues[i])).append('"');
					sb.append("").append(XMLHelper.transXmlChar(optionViews[i])).append('"');
					sb.append("").append(XMLHelper.transXmlChar(optionFilters[i])).append("");
				}
			}
		}
		sb.append("");
		return sb.toString();
	}
	
	/**
	 * 返回formdata的js存储字符串
	 */
	public String getDataStr(boolean bPinyin){
		// Reads optionValues and optionViews whatever ds is, so the arrays must be filled before
		// the call; a null optionValues yields only the fixed surrounding text.
		StringBuffer sb = new StringBuffer();
		sb.append("");
		if(optionValues!=null){
			for(int i=0,len=optionValues.length;i<len;i++){
				// The separator goes before every entry but the first, so three options get two
				// separators.
				if(i>0)
					sb.append("");
				
				sb.append("");
				sb.append(OutputVariables.getJsVariable(optionValues[i], true));
			
				sb.append("");
				sb.append(OutputVariables.getJsVariable(optionViews[i], false));
				
				if(bPinyin){
					// The pinyin pair is added only when bPinyin is set and the lookup returns an
					// array, whose first two elements are used; otherwise the entry carries just
					// its value and view.
					String[] pyArr = ChineseToPinyinResource.getInstance().getPinyinIdxArr(optionViews[i]);
					if(pyArr!=null){
						sb.append("");
						sb.append(OutputVariables.getJsVariable(pyArr[0], false));
						
						sb.append("");
						sb.append(OutputVariables.getJsVariable(pyArr[1], false));
					}
				}
				sb.append("");
			}
		}
		sb.append("");
		return sb.toString();
	}
	
	//--------------------------------------运行时使用--------------
	
	public final static String KEY_DS_ROWS = "";
	
	/**
	 * Any objects may be used as keys and values. Putting an existing key replaces its old value,
	 * and getData returns null for an absent key.
	 */
	public void setData(Object key, Object data){
		dataMap.put(key, data);
	}
	
	public Object getData(Object key){
		return dataMap.get(key);
	}

	// the map is transient: a deserialized copy starts with an empty one
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		dataMap = new HashMap();
	}
}
