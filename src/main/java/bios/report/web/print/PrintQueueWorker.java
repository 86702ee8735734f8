/*
 * Background thread that takes requests from the applet's queue in order and processes each one
 * outside the lock. It waits on the queue while it is empty, relies on printReports to notify it,
 * and loops forever.
 */
package bios.report.web.print;

class PrintQueueWorker extends Thread {
	final NewDirectPrintApplet applet;
	PrintQueueWorker(NewDirectPrintApplet instance) {
		applet = instance;
	}

	public void run() {
		int guardValue = NewDirectPrintApplet.guard;
		while (true) {
			String[] request = null;
			synchronized (NewDirectPrintApplet.getPrintQueue(applet)) {
				while (true)
				{
					if (NewDirectPrintApplet.getPrintQueue(applet).isEmpty()) {
						try {
							NewDirectPrintApplet.getPrintQueue(applet).wait();
						} catch (InterruptedException ie) {
							// An interrupt resumes waiting unless guard was nonzero when the
							// thread started.
							if (guardValue != 0) {
								break;
							}
						}
					} else {
						break;
					}
				}
				request = (String[]) NewDirectPrintApplet.getPrintQueue(applet).removeFirst();
			}
			// The request is handled after the monitor is released, so printReports can queue more
			// work during a long print.
			NewDirectPrintApplet.dispatchRequest(applet, request[0], request[1]);
		}
	}

}
