/*
 * Builds a tree of named values and serializes it to script text. toScript writes the node's name
 * and its value, converted by ValueUtil.asString, through OutputVariables.getJsVariable, adds a
 * hidden marker when set, then recurses into the children via childrenScript. addChild links nodes
 * by setting the child's parent and appending it to the parent's list, so children render in
 * insertion order. Other classes reach the private fields and instance methods only through the
 * static helpers.
 */
package bios.report.hazelnut;

import bios.report.core.model.utils.OutputVariables;
import bios.report.engine.BaseGrid;

/**
 * Tree node that renders itself and its children as script text
 */
class ScriptNode {
    private String name = "";
    private Object value;
    private ScriptNode parent = null;
    private java.util.ArrayList children = new java.util.ArrayList();
    private boolean hidden = false;

    ScriptNode(Object value) { this.value = value; }

    /**
     * Sets the back-link and appends to the parent's list in one step; no method ever removes a
     * child from the list.
     */
    private void setParent(ScriptNode scriptnode) { parent = scriptnode; scriptnode.children.add(this); }

    private String toScript()
	{
	    StringBuffer stringbuffer = new StringBuffer();
	    stringbuffer.append("");
	    stringbuffer.append(MESSAGES[0]).append(OutputVariables.getJsVariable(name, false));
	    stringbuffer.append(MESSAGES[2]).append(OutputVariables.getJsVariable(ValueUtil.asString(value), true));
	    // The hidden entry is written only when the flag is true, so visible nodes carry none.
	    if (hidden) stringbuffer.append(MESSAGES[1]).append(hidden);
	    int i;
	    // Leaf nodes omit the children section entirely.
	    if ((i = children.size()) > 0) stringbuffer.append(MESSAGES[3]).append(childrenScript());
	    stringbuffer.append("");
	    return stringbuffer.toString();
    }

    private String childrenScript()
	{
		// Read once per call, so each nested childrenScript call reads the flag again on its own.
		boolean singleStep = BaseGrid.singleStep;
	    StringBuffer stringbuffer = new StringBuffer();
	    stringbuffer.append("");
	    int i = 0;
	    do
		{
			// Ends once every child is rendered; with no children the loop exits immediately.
			if (i >= children.size()) break;
			ScriptNode scriptnode = (ScriptNode)children.get(i);
			if (i > 0) stringbuffer.append("");
			stringbuffer.append(scriptnode.toScript());
			// in single-step mode only the first child is rendered
			if (singleStep) break;
			i++;
	    }
	    while (true);
	    stringbuffer.append("");
	    return stringbuffer.toString();
    }

   /**
    * Package-level static wrappers exposing the private state and operations to other classes in
    * the package.
    */
   static String childrenScript(ScriptNode node) { return node.childrenScript(); }
   static Object getValue(ScriptNode node) { return node.value; }
   static void setValue(ScriptNode node, Object value) { node.value = value; }
   static void setName(ScriptNode node, String name) { node.name = name; }
   static void setHidden(ScriptNode node, boolean hidden) { node.hidden = hidden; }
   static void addChild(ScriptNode child, ScriptNode parent) { child.setParent(parent); }
   private static final String MESSAGES[] = {"", "", "", ""};
}
