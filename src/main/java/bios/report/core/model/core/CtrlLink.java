/*
 * Holds two linkage rules between form controls. One is an option filter expression with the
 * controls that trigger it; the other is an assignment expression with its own trigger controls.
 * Each trigger may be a ParamControl or a plain String. notNull decides whether the link carries
 * anything, and toXML writes nothing when it does not.
 */
package bios.report.core.model.core;

import bios.report.core.model.Saveable;
import bios.report.core.model.form.ParamControl;
import bios.report.core.model.utils.XMLHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述控件间的连动关系
 * 可设置多个控件为参数触发者
 * 
 *   1)参数触发者的赋值触发控件绑定赋值规则
 *   2)参数触发者的选项触发控件绑定可选项
 */

public class CtrlLink implements Saveable, Serializable{
	
	private static final long serialVersionUID = 10011l;
	
	private List optionTriggers = new ArrayList<>();  //类型ParamControl或String   //内容选项触发
	private String optionFilterExp = ""; //内容选项表达式
	
	private List assignTriggers = new ArrayList<>();  //类型ParamControl或String  //值赋值触发
	private String assignExp = ""; //内容赋值表达式
	
	public CtrlLink(){
		
	}
	
	/**
	 * Builds new lists so that later adds or removes on this link leave the old link's lists
	 * unchanged, though both share the same trigger elements. A null source keeps the empty
	 * defaults.
	 */
	public CtrlLink(CtrlLink oldLink){
		if(oldLink!=null){
			optionTriggers = new ArrayList(oldLink.optionTriggers);
			optionFilterExp = oldLink.optionFilterExp;
			assignTriggers = new ArrayList(oldLink.assignTriggers);
			assignExp = oldLink.assignExp;
		}
	}
	
	//--------------------------getter/setter

	public List getOptionTriggers() {
		return optionTriggers;
	}

	public void setOptionTriggers(List optionTriggers) {
		this.optionTriggers = optionTriggers;
	}

	public String getOptionFilterExp() {
		return optionFilterExp;
	}

	public void setOptionFilterExp(String optionFilterExp) {
		this.optionFilterExp = optionFilterExp;
	}

	public List getAssignTriggers() {
		return assignTriggers;
	}

	public void setAssignTriggers(List assignTriggers) {
		this.assignTriggers = assignTriggers;
	}

	public String getAssignExp() {
		return assignExp;
	}

	public void setAssignExp(String assignExp) {
		this.assignExp = assignExp;
	}
	
	//---------------------------utils
	
	public boolean notNull(){
		// Option triggers alone are enough, but assignment triggers count only when the assignment
		// expression has non-blank text; for example, one assign trigger with assignExp "  " and
		// no option triggers gives false.
		return optionTriggers.size()>0 || (assignTriggers.size()>0 && assignExp.trim().length()>0);
	}

	@Override
	public String toXML(){
		if(!notNull())
			return "";
		
		StringBuffer sb = new StringBuffer();
		sb.append("");
		// Only the expression goes through XMLHelper escaping; trigger param ids and string
		// triggers are appended unescaped.
		sb.append("").append(XMLHelper.transXmlChar(optionFilterExp)).append("");
		// A ParamControl is written by its param id, a String as itself, and any other element
		// type is silently skipped; the assignment loop below follows the same rule.
		for(Object ot : optionTriggers){
			if(ot instanceof ParamControl){
				ParamControl c = (ParamControl)ot;
				sb.append("").append(c.getParamId()).append("");
				continue;
			}
			if(ot instanceof String){
				sb.append("").append(ot).append("");
			}
		}
		sb.append("");
		
		sb.append("").append(XMLHelper.transXmlChar(assignExp)).append("");
		for(Object ot : assignTriggers){
			if(ot instanceof ParamControl){
				ParamControl c = (ParamControl)ot;
				sb.append("").append(c.getParamId()).append("");
				continue;
			}
			if(ot instanceof String){
				sb.append("").append(ot).append("");
			}
		}
		sb.append("");
		sb.append("");
		return sb.toString();
	}
}
