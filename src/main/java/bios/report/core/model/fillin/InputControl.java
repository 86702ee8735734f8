package bios.report.core.model.fillin;

import bios.report.core.model.core.DataControl;
import bios.report.core.model.core.ICell;

import java.util.ArrayList;
import java.util.List;

/**
 * The input control of a fill-in cell.
 */
public class InputControl extends DataControl {
	private static final long serialVersionUID = 1L;

	private List linkTriggers;
	private List linkCells = new ArrayList();

	/**
	 * The cells this control's options or value follow: first the locators (text) of its
	 * option and assign triggers, replaced by the cells once they are resolved.
	 */
	public List getLinkTriggers() {
		if (linkTriggers == null) {
			linkTriggers = new ArrayList();
			if (ctrlLink != null) {
				mergeUnique(linkTriggers, ctrlLink.getOptionTriggers());
				mergeUnique(linkTriggers, ctrlLink.getAssignTriggers());
			}
		}
		return linkTriggers;
	}

	/**
	 * The cells whose control follows this one.
	 */
	public List getLinkCells() {
		return linkCells;
	}

	public void addLinkCell(ICell cell) {
		if (!linkCells.contains(cell)) {
			linkCells.add(cell);
		}
	}
}
