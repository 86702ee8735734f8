/*
 * Window listener that keeps its owning dialog; closing the window triggers no action here.
 */
package bios.report.web.print;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
	final PageRangeDialog owner;
	DialogCloseListener(PageRangeDialog dialog) {
		owner = dialog;
	}
	
	public void windowClosing(WindowEvent we) {
	}
}
