/*
 * Serializable holder for a report's title, name, headers, column indexes, a queue of rows and a
 * map of cells keyed by source id.
 */
package bios.report.hazelnut;

import bios.report.engine.ExtCell;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ReportTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String title;	
	private String[] headers;
	private int[] indexes;	
	private LinkedList<List> rows = new LinkedList<List>();
	private HashMap<String,ExtCell> itemsByKey = new HashMap<String,ExtCell>();
	private String name;
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int[] getIndexes() {
		return indexes;
	}
	public void setIndexes(int[] indexes) {
		this.indexes = indexes;
	}
	public String[] getHeaders() {
		return headers;
	}
	public void setHeaders(String[] headers) {
		this.headers = headers;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Moves the head row to the tail and returns it, so repeated calls cycle through the rows in
	 * insertion order; throws NoSuchElementException if no row was added.
	 */
	@SuppressWarnings("unchecked")
	public List nextRow() {
		List row = this.rows.removeFirst();
		this.rows.addLast(row);
		return row;
	}
	
	public void addRow(List row) {
		this.rows.add(row);
	}
	
	public HashMap getItemsByKey() {
		return itemsByKey;
	}
	
	/**
	 * A later cell with a source id that is already present is ignored, so the first cell added
	 * for each key is kept.
	 */
	public void addItem(ExtCell c) {
		if (!this.itemsByKey.containsKey(c.getSourceId()))
			this.itemsByKey.put(c.getSourceId(), c);
	}
	
	
	
}
