/*
 * Holds a tree of items and writes it out as XML text. A CtrlTreeData keeps the top-level
 * TreeItems, and each TreeItem keeps its own child list, so toXML on the root recurses down
 * through every level. Each TreeItem either describes a dataset source (name, value and view
 * columns, filter, order, recursive loading) or a pair of value and view expressions, chosen by
 * its ds flag. addToParent and detachFromParent keep an item's parent reference in step with its
 * parent's list. Both toXML methods read the static DataControl.earlyExit flag once, at entry.
 */
package bios.report.core.model.core;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CtrlTreeData implements Saveable, Serializable {
	private static final long serialVersionUID = 1L;
	// masked string table, unmasked once at class load
	private static final String[] TEXTS = new String[] { unmask(""), unmask(""), unmask("") };
	private List treeItems = new ArrayList();
	/**
	 * Starts from the third entry of the string table rather than null.
	 */
	private String dataStr = TEXTS[2];

	/**
	 * Each character is XORed with a key chosen by its position modulo 5, so the five keys repeat;
	 * index 7 uses key 10 because 7 % 5 = 2. XOR is its own inverse, so one routine both masks and
	 * unmasks. Interning returns the pooled instance of the result.
	 */
	private static String unmask(String s) {
		char[] chars = s.toCharArray();
		for(int i=0;i<chars.length;i++) {
			int key;
			switch(i % 5) {
				case 0: key = 112; break;
				case 1: key = 73; break;
				case 2: key = 10; break;
				case 3: key = 69; break;
				default: key = 19; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	public List getTreeItems() {
		return treeItems;
	}
	public void setTreeItems(List treeItems) {
		this.treeItems = treeItems;
	}
	public String getDataStr() {
		return dataStr;
	}
	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}

	/**
	 * Writes the opening text, then each top-level item's XML in list order, then the closing
	 * text. Each item recurses into its children, so the output nests the whole tree. An empty
	 * list gives only the opening and closing text.
	 */
	public String toXML() {
		boolean earlyExit = DataControl.earlyExit;
		StringBuffer buf = new StringBuffer();
		buf.append(TEXTS[1]);
		for(int i=0;i<treeItems.size();i++) {
			// Every element must be a TreeItem, or the cast throws ClassCastException.
			TreeItem item = (TreeItem) treeItems.get(i);
			buf.append(item.toXML());
			if(earlyExit) break;
		}
		buf.append(TEXTS[0]);
		return buf.toString();
	}

	////////////////////////////
	static public class TreeItem implements Saveable, Serializable {
		private static final long serialVersionUID = 1L;
		// masked string table, unmasked once at class load
		private static final String[] TEXTS = new String[] {
			unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask("")
		};
		private String desc;
		/**
		 * Typed Object because addToParent accepts either a CtrlTreeData root or another TreeItem.
		 */
		private Object parent;
		/**
		 * Chooses which attributes toXML writes: the dataset fields when true, valExp and viewExp
		 * when false.
		 */
		private boolean ds = true;
		private String dataSetName;
		private String viewCol;
		private String valueCol;
		private String filterExp = "";
		private String orderExp = "";
		private boolean orderDesc = true;
		private boolean recursiveLoad = false;
		private String recursiveFilterExp = "";
		private String valExp;
		private String viewExp;
		private List children = new ArrayList();

		private static String unmask(String s) {
			char[] chars = s.toCharArray();
			for(int i=0;i<chars.length;i++) {
				int key;
				switch(i % 5) {
					case 0: key = 107; break;
					case 1: key = 43; break;
					case 2: key = 80; break;
					case 3: key = 65; break;
					default: key = 124; break;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			return new String(chars).intern();
		}

		public String getDesc() {
			return desc;
		}
		public void setDesc(String desc) {
			this.desc = desc;
		}
		public Object getParent() {
			return parent;
		}
		/**
		 * Sets the parent and appends this item to that parent's list. Nothing is removed from an
		 * earlier parent, so call detachFromParent first when moving an item. With the default
		 * ArrayList, adding the same item twice stores it twice.
		 */
		public void addToParent(Object p) {
			this.parent = p;
			if(p instanceof CtrlTreeData) {
				((CtrlTreeData)p).getTreeItems().add(this);
				if(!DataControl.earlyExit) return;
			}
			if(p instanceof TreeItem) {
				((TreeItem)p).getChildren().add(this);
			}
		}
		/**
		 * TreeItem does not override equals, so remove matches by identity and takes out only the
		 * first occurrence. The parent is then cleared, so a second call changes no list.
		 */
		public void detachFromParent() {
			if(parent instanceof CtrlTreeData) {
				((CtrlTreeData)parent).getTreeItems().remove(this);
				if(!DataControl.earlyExit) {
					parent = null;
					return;
				}
			}
			if(parent instanceof TreeItem) {
				((TreeItem)parent).getChildren().remove(this);
			}
			parent = null;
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
		public boolean isRecursiveLoad() {
			return recursiveLoad;
		}
		public void setRecursiveLoad(boolean recursiveLoad) {
			this.recursiveLoad = recursiveLoad;
		}
		public String getRecursiveFilterExp() {
			return recursiveFilterExp;
		}
		public void setRecursiveFilterExp(String recursiveFilterExp) {
			this.recursiveFilterExp = recursiveFilterExp;
		}
		public String getValExp() {
			return valExp;
		}
		public void setValExp(String valExp) {
			this.valExp = valExp;
		}
		public String getViewExp() {
			return viewExp;
		}
		public void setViewExp(String viewExp) {
			this.viewExp = viewExp;
		}

		public List getChildren() {
			return children;
		}
		/**
		 * The list may hold only TreeItems, because toXML casts each element.
		 */
		public void setChildren(List children) {
			this.children = children;
		}

		public boolean isDs() {
			return ds;
		}
		public void setDs(boolean ds) {
			this.ds = ds;
		}
		/**
		 * desc, filterExp, orderExp, recursiveFilterExp, valExp and viewExp pass through
		 * XMLHelper.transXmlChar. dataSetName, valueCol and viewCol are appended as they are.
		 */
		public String toXML() {
			boolean earlyExit = DataControl.earlyExit;
			StringBuffer buf = new StringBuffer();
			buf.append(TEXTS[0]);
			buf.append(TEXTS[15]).append(XMLHelper.transXmlChar(desc)).append(TEXTS[6]);
			buf.append(TEXTS[10]).append(ds?"":"").append('"');
			if(ds) {
				buf.append(TEXTS[5]).append(dataSetName).append('"');
				buf.append(TEXTS[1]).append(valueCol).append('"');
				buf.append(TEXTS[8]).append(viewCol).append('"');
				buf.append(TEXTS[9]).append(XMLHelper.transXmlChar(filterExp)).append('"');
				buf.append(TEXTS[7]).append(XMLHelper.transXmlChar(orderExp)).append('"');
				buf.append(TEXTS[12]).append(orderDesc?"":"").append(TEXTS[6]);
				buf.append(TEXTS[13]).append(recursiveLoad?"":"").append(TEXTS[6]);
				buf.append(TEXTS[3]).append(XMLHelper.transXmlChar(recursiveFilterExp)).append(TEXTS[6]);
				if(earlyExit) {
					buf.append(TEXTS[4]).append(XMLHelper.transXmlChar(valExp)).append('"');
					buf.append(TEXTS[14]).append(XMLHelper.transXmlChar(viewExp)).append('"');
				}
			} else {
				buf.append(TEXTS[4]).append(XMLHelper.transXmlChar(valExp)).append('"');
				buf.append(TEXTS[14]).append(XMLHelper.transXmlChar(viewExp)).append('"');
			}
			// Child elements are written between the text that closes this item's attributes and
			// the closing text, in list order.
			buf.append(TEXTS[2]);
			for(int i=0;i<children.size();i++) {
				TreeItem item = (TreeItem) children.get(i);
				buf.append(item.toXML());
				if(earlyExit) break;
			}
			buf.append(TEXTS[11]);
			return buf.toString();
		}
	}
}
