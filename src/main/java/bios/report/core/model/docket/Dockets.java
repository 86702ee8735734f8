/*
 * Keeps a named group of dockets in a LinkedHashMap keyed by each docket's name, so lookup is by
 * name and getChildren returns them in insertion order. Adding or removing a child also sets or
 * clears that child's back-reference to this container.
 */
package bios.report.core.model.docket;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一类子对象的缓存容器
 */
public class Dockets implements IDockets {

	private static final long serialVersionUID = 1004L;

	/**
	 * 分类显示名称
	 */
	private String name;
	private Map children;

	public Dockets(String name) {
		super();
		this.name = name;
		this.children = new LinkedHashMap();
	}

	/**
	 * A second docket with the same name replaces the first in the map, and the replaced one keeps
	 * its collection reference.
	 */
	public void addChild(IDocket docket) {
		this.children.put(docket.getName(), docket);
        docket.setCollection(this);
	}

	/**
	 * Removal is by current name, so it has to run before the docket is renamed.
	 */
	public void removeChild(IDocket docket) {
		this.children.remove(docket.getName());
        docket.setCollection(null);
	}

    /**
     * An absent name means the docket was renamed: its old entry is found by value and removed,
     * then it is re-added under the new name.
     */
    public void updateChild(IDocket docket) {
        // 如果名称已变更
        if (this.children.get(docket.getName()) == null) {
            Collection childs = this.children.values();
            childs.remove(docket);
        }
        addChild(docket);
    }
	public IDocket getChild(String name) {
		return (IDocket) this.children.get(name);
	}

	public IDocket[] getChildren() {
		return (IDocket[]) this.children.values().toArray(new IDocket[0]);
	}

	public boolean isEmpty() {
		return this.children.size() <= 0;
	}

	public int getSize() {
		return this.children.size();
	}

	public String toString() {
		return getName();
	}

	public String getName() {
		return name;
	}
    }
