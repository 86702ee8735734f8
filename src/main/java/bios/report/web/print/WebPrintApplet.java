/*
 * Shows a server-generated report as a paged, zoomable preview inside a browser applet and prints
 * it. The constructor only builds the toolbar. init() reads the applet parameters, builds a
 * request URL, downloads one serialized ReportDocument, resolves a PageSetup, lays out the toolbar
 * and a scroll pane, and shows page 1. Every toolbar control reports to actionPerformed, which
 * moves between pages, changes the zoom or border mode, edits page setup, or prints. Printing goes
 * through PageUtil, which reports print events to the server before and after the job, and a
 * non-null reply is shown to the user. The preview is always rebuilt from the shared document,
 * settings, currentPage and zoom fields, so these must be set before rebuildPreview runs.
 */
package bios.report.web.print;

import bios.report.core.model.utils.PaperUtil;
import bios.report.engine.ReportDocument;
import bios.report.hazelnut.PageSetup;
import bios.report.hazelnut.PageUtil;
import bios.report.hazelnut.ReportPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterJob;
import java.io.BufferedInputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.print.PrintService;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * 报表预览打印applet
 */
@SuppressWarnings("serial")
public class WebPrintApplet extends JApplet implements ActionListener {

	/**
	 * Built in the constructor but placed in the content pane only by init(), after the content
	 * pane has been cleared.
	 */
	protected JToolBar toolBar;
	protected JButton printDialogButton;
	protected JButton quickPrintButton;

	protected JButton firstPageButton;
	protected JButton previousPageButton;
	/**
	 * Fixed-width page number box. Pressing Enter fires actionPerformed, which parses it and jumps
	 * to that page.
	 */
	protected JTextField pageField;
	protected JButton nextPageButton;
	protected JButton lastPageButton;

	protected JButton actualSizeButton;
	protected JButton fitHeightButton;
	protected JButton fitWidthButton;
	protected JButton zoomOutButton;
	protected JButton zoomInButton;

	protected JComboBox modeCombo;
	/**
	 * Editable, so the user can type a percentage as well as pick one. actionPerformed parses it
	 * and clamps it to 20–200%.
	 */
	protected JComboBox zoomCombo;

	protected JButton pageSetupButton;
	protected JButton infoButton;

    protected JButton reloadButton;

	/**
	 * Created once, lazily, by applyPageFormat. The page dialog then updates it in place, so the
	 * margins it returns are read back from this set.
	 */
	protected PrintRequestAttributeSet printAttributes;
	protected JScrollPane scrollPane;
	/**
	 * Gray backing panel that is the scroll pane's view. It holds the single current ReportPanel,
	 * so a zoomed page can sit inside it.
	 */
	protected JPanel previewHost;
	/**
	 * Replaced by a new ReportPanel on every rebuildPreview call. Older instances are discarded.
	 */
	protected ReportPanel preview;
	
	protected JPanel sparePanel;

	private ReportDocument document;
	private PageSetup settings;
	/**
	 * Total pages from PageUtil.countPages, and the upper bound for every page jump.
	 */
	private int pageCount;
	/**
	 * The 1-based page shown now. showPage always clamps it into 1..pageCount before it is used.
	 */
	private int currentPage;
	/**
	 * Navigation counter used by the previous and next buttons. Typed pages and the first and last
	 * buttons set it to the page actually shown.
	 */
	private int pageNumber = 1;
	/**
	 * Preview scale factor, separate from the page setup's scale. applyZoom keeps it between 0.2
	 * and 5.0.
	 */
	private double zoom = 1.0D;
	/**
	 * Server base address. When derived from the document base, the trailing STRINGS[10] segment
	 * is cut off so PageUtil calls get the bare base.
	 */
	private String baseUrl;
    private String reportId;
    private String reportParam;
    private String extraParam;
    /**
     * Charset name handed to URLEncoder and to every PageUtil server call.
     */
    private String encodingKey;
    private String settingsParam;

    /**
     * True only when the matching applet parameter equals STRINGS[17], ignoring case. Otherwise
     * init() hides the reload button.
     */
    private boolean showReload;

	public WebPrintApplet() {
		super();
		// One shared font for all toolbar buttons and both combos.
		Font font = new Font(STRINGS[44], Font.PLAIN, 12);

		toolBar = new JToolBar();

		quickPrintButton = new JButton();
		ImageIcon icon = new ImageIcon(getClass().getResource(STRINGS[37]));
		quickPrintButton.setIcon(icon);
		quickPrintButton.setToolTipText(STRINGS[56]);

		printDialogButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[31]));
		printDialogButton.setIcon(icon);
		printDialogButton.setToolTipText(STRINGS[38]);

		firstPageButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[43]));
		firstPageButton.setIcon(icon);
		firstPageButton.setToolTipText(STRINGS[47]);

		previousPageButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[65]));
		previousPageButton.setIcon(icon);
		previousPageButton.setToolTipText(STRINGS[42]);

		pageField = new JTextField();
		pageField.setHorizontalAlignment(SwingConstants.CENTER);
		pageField.setMinimumSize(new Dimension(40, 28));
		pageField.setPreferredSize(new Dimension(40, 28));
		pageField.setMaximumSize(new Dimension(40, 28));
		// The text field reports Enter presses to this applet. Buttons are wired later through
		// configureButton.
		pageField.addActionListener(this);

		nextPageButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[51]));
		nextPageButton.setIcon(icon);
		nextPageButton.setToolTipText(STRINGS[59]);

		lastPageButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[67]));
		lastPageButton.setIcon(icon);
		lastPageButton.setToolTipText(STRINGS[36]);

		actualSizeButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[60]));
		actualSizeButton.setIcon(icon);
		actualSizeButton.setToolTipText(STRINGS[30]);

		fitHeightButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[46]));
		fitHeightButton.setIcon(icon);
		fitHeightButton.setToolTipText(STRINGS[35]);

		fitWidthButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[48]));
		fitWidthButton.setIcon(icon);
		fitWidthButton.setToolTipText(STRINGS[45]);

		zoomOutButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[49]));
		zoomOutButton.setIcon(icon);
		zoomOutButton.setToolTipText(STRINGS[55]);

		zoomInButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[33]));
		zoomInButton.setIcon(icon);
		zoomInButton.setToolTipText(STRINGS[34]);

		// 模式下接框
		String[] modes = new String[] { STRINGS[66], STRINGS[29], STRINGS[63] };
		// The three labels here are compared again in actionPerformed to choose the border mode,
		// so their order must match those comparisons.
		modeCombo = new JComboBox(modes);
		modeCombo.setPreferredSize(new Dimension(60, 26));
		modeCombo.setMaximumSize(new Dimension(60, 26));
		modeCombo.setFont(font);

		// 缩放下接框
		String[] zooms = new String[] { STRINGS[52], STRINGS[40], STRINGS[39], STRINGS[57], STRINGS[54], STRINGS[41] };
		// Six entries. init() selects index 4 when the page setup's scale is exactly 1.0.
		zoomCombo = new JComboBox(zooms);
		zoomCombo.setEditable(true);
		zoomCombo.setMinimumSize(new Dimension(60, 28));
		zoomCombo.setPreferredSize(new Dimension(60, 28));
		zoomCombo.setMaximumSize(new Dimension(60, 28));
		zoomCombo.setFont(font);

		pageSetupButton = new JButton();
		icon = new ImageIcon(getClass().getResource(STRINGS[58]));
		pageSetupButton.setText(STRINGS[53]);
		pageSetupButton.setToolTipText(STRINGS[62]);

		infoButton = new JButton();
		infoButton.setText(STRINGS[50]);
		infoButton.setToolTipText(STRINGS[61]);

        reloadButton = new JButton();
        icon = new ImageIcon(getClass().getResource(STRINGS[32]));
        reloadButton.setIcon(icon);
        reloadButton.setToolTipText(STRINGS[64]);

        // 打印按扭
		configureButton(toolBar, quickPrintButton, font);
		configureButton(toolBar, printDialogButton, font);

        // 翻页相关按扭
		toolBar.addSeparator();
		configureButton(toolBar, firstPageButton, font);
		configureButton(toolBar, previousPageButton, font);
		// Added directly, not through configureButton, because its action listener was attached
		// where it was created.
		toolBar.add(pageField);
		configureButton(toolBar, nextPageButton, font);
		configureButton(toolBar, lastPageButton, font);

		toolBar.addSeparator();
		configureButton(toolBar, actualSizeButton, font);
		configureButton(toolBar, fitHeightButton, font);
		configureButton(toolBar, fitWidthButton, font);
		configureButton(toolBar, zoomOutButton, font);
		configureButton(toolBar, zoomInButton, font);

		toolBar.addSeparator();
		toolBar.add(modeCombo);
		toolBar.addSeparator();
		toolBar.add(zoomCombo);
		toolBar.addSeparator();
		configureButton(toolBar, pageSetupButton, font);
		configureButton(toolBar, infoButton, font);
		configureButton(toolBar, reloadButton, font);

	}

	@Override
	public void init() { // 初始化方法
            try {
                // A failure to apply the system look and feel is ignored, and the default look
                // stays.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ex) {
            }

            reportId = getParameter(STRINGS[18]);
            reportParam = getParameter(STRINGS[27]);
            extraParam = getParameter(STRINGS[19]);
            encodingKey = getParameter(STRINGS[15]);
            String userName = getParameter(STRINGS[22]);
            String password = getParameter(STRINGS[8]);
            baseUrl = getParameter(STRINGS[16]);
            settingsParam = getParameter(STRINGS[25]);
            showReload = STRINGS[17].equalsIgnoreCase(getParameter(STRINGS[21]));

            // Only these three values are URL-encoded. Blank ones become null, so the optional
            // query parts below are skipped.
            reportId = encodeParameter(reportId, encodingKey);
            reportParam = encodeParameter(reportParam, encodingKey);
            extraParam = encodeParameter(extraParam, encodingKey);

            StringBuffer urlBuffer = new StringBuffer();
            // Without an explicit base parameter, the request address is built from the page that
            // hosts the applet: protocol, host, port and path.
            if (baseUrl == null) {
                URL documentBase = getDocumentBase();
                urlBuffer.append(documentBase.getProtocol()).append(STRINGS[24])
                        .append(documentBase.getHost()).append(':').append(documentBase.getPort())
                        .append(documentBase.getPath());
                baseUrl = urlBuffer.toString();

                // The request URL keeps the STRINGS[10] suffix while baseUrl drops it. The other
                // branch appends that suffix, so both paths give the same request shape.
                if (baseUrl.endsWith(STRINGS[10])) {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - STRINGS[10].length());
                }
            } else {
                urlBuffer.append(baseUrl).append(STRINGS[10]);
            }

            urlBuffer.append(STRINGS[14]).append(reportId).append(STRINGS[20]);
            urlBuffer.append(STRINGS[13]).append(userName);

            // The password part is added only when the parameter is present. The user name part is
            // always written.
            if (password != null)
                urlBuffer.append(STRINGS[26]).append(password);

            urlBuffer.append(STRINGS[12]);
            if (reportParam != null && reportParam.length() > 0) {
                urlBuffer.append(STRINGS[23]).append(reportParam);
            }

            if (extraParam != null && extraParam.length() > 0) {
                urlBuffer.append(STRINGS[7]).append(extraParam);
            }

            // Done before any network work, so the button stays hidden even if loading fails
            // below.
            if (!showReload) {
                reloadButton.setVisible(false);
            }

            try {
                URL reportUrl = new URL(urlBuffer.toString());
                // The cast to HttpURLConnection requires an http or https URL.
                HttpURLConnection urlConnection = (HttpURLConnection) reportUrl.openConnection();
                urlConnection.setRequestMethod(STRINGS[11]);
                urlConnection.setRequestProperty(STRINGS[9], STRINGS[28]);
                ObjectInputStream oInput = new ObjectInputStream(new BufferedInputStream(urlConnection
                        .getInputStream()));
                // a report only: the project's classes and the JDK's values and collections it holds
                oInput.setObjectInputFilter(ObjectInputFilter.Config.createFilter("bios.report.**;java.lang.*;java.math.*;java.sql.*;java.util.*;!*"));
                document = (ReportDocument) oInput.readObject();
                // Paginated before the stream is closed, and before countPages and the preview
                // read the document.
                document.paginate();
                oInput.close();
            } catch (Exception ex1) {
                // Any download or deserialization failure is only printed, and startup continues
                // with document left unset.
                ex1.printStackTrace();
            }

            String settingsJson = PageUtil.fetchPageSetup(baseUrl, new String[] { reportId, 
                    reportParam, extraParam }, encodingKey);

            // Page setup sources are tried in order: first the one stored for this report, then
            // one looked up by the key parameter. If neither applies, settings stays null going
            // into applyPageSetup.
            if (settingsJson != null) { // 1-优先使用按报表读取的页面设置
                settings = new PageSetup(settingsJson);
            } else if ((settingsParam != null) && (settingsParam.trim().length() > 0)) { // 2-其次按参数中的 KEY 读取
                settings = new PageSetup(PageUtil.fetchPageSetupByKey(baseUrl, settingsParam.trim(), encodingKey));
            }

            // applyPageSetup's return value replaces the field, so everything afterwards uses the
            // setup it chose for this document.
            settings = PageUtil.applyPageSetup(document, settings);
            settings.setFontFamily(settings.normalize(settings.getPaperName()));

            pageCount = PageUtil.countPages(document);

            scrollPane = new JScrollPane();
            
            previewHost = new JPanel();
            previewHost.setBackground(Color.gray);

            Container c = getContentPane();
            c.removeAll();
            c.setLayout(new BorderLayout());
            // The toolbar goes in the STRINGS[6] region. The scroll pane is added with no
            // constraint, which BorderLayout places in the center.
            c.add(toolBar, STRINGS[6]);
            c.add(scrollPane);
            
            // The stored scale becomes the combo text as a rounded percentage. For example, 0.75
            // gives "75".
            if (settings.getScale() != 1.0D) {
                zoomCombo.setSelectedItem(Math.round(settings.getScale() * 100.0D) + "");
            } else {
                zoomCombo.setSelectedIndex(4);
            }

            // preview only exists after this call, so zoom and mode handlers can use it from here
            // on.
            showPage(1);
            
            // 根据边框模式设置模式下拉框的选中项
            if ("".equals(settings.getBordered())) {
                modeCombo.setSelectedIndex(0);
            } else if ("".equals(settings.getBordered())) {
                modeCombo.setSelectedIndex(1);
            } else if ("".equals(settings.getBordered())) {
                modeCombo.setSelectedIndex(2);
            }
            
            // Listeners are attached only after the initial combo selections are made, so those
            // programmatic selections don't run the zoom and mode handlers during startup.
            modeCombo.addActionListener(this);
            zoomCombo.addActionListener(this);
	}

	/**
	 * Null input returns null, and whitespace-only input also returns null. If the charset name is
	 * unsupported, the value is returned unencoded.
	 */
	private String encodeParameter(String value, String key) { // URL编码参数
		try {
            if (value == null) {
                return value;
            } else if (value.trim().length() == 0) {
                return null;
            }
            return URLEncoder.encode(value, key);
		} catch (UnsupportedEncodingException ex1) {
		    return value;
		}
	}

	/**
	 * The page dialog comes first; if the user cancels, nothing is printed or reported. After that
	 * the server is asked with event STRINGS[5], and any non-null reply cancels the print.
	 */
	private void printDocument() { // 弹出打印对话框后打印
		PrinterJob job = PrinterJob.getPrinterJob();
		// The pageable is built from the current settings, so changes from page setup or the zoom
		// combo apply to the printout.
		Pageable pageable = PageUtil.createPageable(document, settings, pageCount);
		job.setPageable(pageable);
		if (!job.printDialog())
		    return;

		// The server reply must be null for printing to go ahead. Otherwise the text is shown as
		// an error and the method returns.
		String result = PageUtil.sendPrintEvent(STRINGS[5], baseUrl, new String[] {
				reportId, reportParam, extraParam }, encodingKey);
		if (result != null) {
			JOptionPane.showMessageDialog(getContentPane(), result, STRINGS[3], JOptionPane.ERROR_MESSAGE);
			return;
		}

        // 3-打印报表
		try {
			job.print();
			// A successful print is reported with event STRINGS[4]. A thrown exception is logged
			// to the server under the same event, with its message as text.
			result = PageUtil.sendPrintEvent(STRINGS[4], baseUrl, new String[] { reportId,
					reportParam, extraParam }, encodingKey);
		} catch (Exception ex1) {
			ex1.printStackTrace();
			result = PageUtil.logPrintError(STRINGS[4], String.valueOf(ex1.getMessage()), baseUrl, new String[] {
					reportId, reportParam, extraParam }, encodingKey);
		}

		// Whatever the after-print call returns, whether a success reply or an error log reply, is
		// shown when not null.
		if (result != null)
		    JOptionPane.showMessageDialog(getContentPane(), result);
	}

	
	/**
	 * Prints with no dialog to the service named in the page setup's description. Unlike
	 * printDocument, the pre-print server check runs before the job is created.
	 */
	private void printToSelectedService() { // 直接打印到页面设置中指定的打印服务
		PrintService service = PageUtil.findPrintService(settings.getDescription());
		if (service == null) {
			// With no service name set, the generic message STRINGS[0] is shown. Otherwise the
			// name is placed between STRINGS[1] and STRINGS[2].
			String message = STRINGS[0];
			if ((settings.getDescription() != null) && !settings.getDescription().equals("")) { // 指定了打印服务名称
				message = STRINGS[1] + settings.getDescription() + STRINGS[2];
			}

			JOptionPane.showMessageDialog(getContentPane(), message, STRINGS[3], JOptionPane.ERROR_MESSAGE);
			return;
		}

        // 1-处理打印
		String result = PageUtil.sendPrintEvent(STRINGS[5], baseUrl, new String[] { reportId,
				reportParam, extraParam }, encodingKey);
		if (result != null) { // 2-有打印异常
			JOptionPane.showMessageDialog(getContentPane(), result);
			return;
		}

        // 3-打印报表
		PrinterJob job = PrinterJob.getPrinterJob();
		try {
			// An exception from setting the service is swallowed, so printing still goes ahead.
			job.setPrintService(service);
		} catch (Exception ex1) {
		}

		Pageable pageable = PageUtil.createPageable(document, settings, pageCount);
		job.setPageable(pageable);

		try {
			job.print();
			result = PageUtil.sendPrintEvent(STRINGS[4], baseUrl, new String[] { reportId,
					reportParam, extraParam }, encodingKey);
		} catch (Exception ex1) {
			ex1.printStackTrace();
			result = PageUtil.logPrintError(STRINGS[4], String.valueOf(ex1.getMessage()), baseUrl, new String[] {
					reportId, reportParam, extraParam }, encodingKey);
		}

        if (result != null) { // 1-处理返回的异常内容
            JOptionPane.showMessageDialog(getContentPane(), result);
        }
	}

	/**
	 * Clamps the request into 1..pageCount. With 5 pages, 0 becomes 1 and 9 becomes 5. If
	 * pageCount is 0, the result is 1, which fails the range check, so no preview is built.
	 */
	private void showPage(int page) { // 1-切换显示到指定页
		if (page < 1) {
			page = 1;
		} else if (page > pageCount) {
			page = pageCount;
		}

		currentPage = page;
		if (currentPage >= 1 && currentPage <= pageCount) {
			pageField.setText(String.valueOf(currentPage));
			rebuildPreview();
		}

        // 2-处理首页和上一页
        if (currentPage == 1) {
            firstPageButton.setEnabled(false);
            previousPageButton.setEnabled(false);
        } else {
            firstPageButton.setEnabled(true);
            previousPageButton.setEnabled(true);
        }

        // 3-处理下一页和末页
        if (currentPage == pageCount) {
            nextPageButton.setEnabled(false);
            lastPageButton.setEnabled(false);
        } else {
            nextPageButton.setEnabled(true);
            lastPageButton.setEnabled(true);
        }

		repaint();
	}

	
	/**
	 * Clamps the shared zoom field, then sets it on the current preview. For example, 4.0 zoomed
	 * in by 1.5 gives 6.0, which is cut to 5.0.
	 */
	private void applyZoom() { // 应用缩放
		if (zoom > 5.0D) {
			zoom = 5.0D; // 最大5倍
		} else if (zoom < 0.2D) {
			zoom = 0.2D; // 最小1/5
		}

		preview.setScale(zoom);
		// Setting the view again makes the scroll pane lay out the resized preview.
		scrollPane.getViewport().setView(previewHost);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Every registered source is a button, the page field or a combo, so the cast to
		// JComponent holds.
		JComponent component = (JComponent) e.getSource();
		if (component.equals(quickPrintButton)) {  // 快速打印
			printToSelectedService();
			return;
		} else if (component.equals(printDialogButton)) {  // 有打印对话框的打印
			printDocument();
			return;
		} else if (component.equals(firstPageButton)) {
			pageNumber = 1;
			showPage(1);
			return;
		} else if (component.equals(previousPageButton)) {
			// The decremented value goes through showPage, which clamps anything below 1 up to
			// page 1.
			if (pageNumber <= 0) {
				return;
			}			
			pageNumber--;
			showPage(pageNumber);
			return;
		} else if (component.equals(pageField)) {
			int page = 1;			
			try {
				// The parsed number is kept even when out of range, and showPage clamps it. Typing
				// 12 with 5 pages shows page 5. Text that is not a number clears the field and
				// shows page 1.
				page = Integer.parseInt(pageField.getText());
				if (page < 1) {
				    System.out.println(STRINGS[68]);
				} else if (page > pageCount) {
					pageField.setText(String.valueOf(pageCount));
					System.out.println(STRINGS[69]);
				}
			} catch (NumberFormatException ex1) {
				pageField.setText("");
				System.out.println(STRINGS[68]);
			}
			showPage(page);
			// Syncs the navigation counter with the page showPage actually chose.
			pageNumber = currentPage;
		} else if (component.equals(nextPageButton)) {
			if (pageNumber > pageCount) {
				return;
			}
			pageNumber++;
			showPage(pageNumber);
		} else if (component.equals(lastPageButton)) {
			pageNumber = pageCount;
			showPage(pageCount);
		} else if (component.equals(actualSizeButton)) {
			zoom = 1.0D;
			applyZoom();
		} else if (component.equals(fitHeightButton)) {
			// Fit-to-height zoom is the viewport height divided by the page height. The page
			// height is read as 72nds of an inch and converted at 98 pixels per inch.
			int height = scrollPane.getViewport().getViewRect().height;
			JScrollBar bar = scrollPane.getHorizontalScrollBar();
			if (!bar.isVisible()) {
				height -= bar.getHeight();
			}

			double ht = settings.getPageFormat().getHeight();

			// Example: a height of 842 becomes 842 × 98 / 72 ≈ 1146 pixels. A viewport 573 pixels
			// high gives zoom ≈ 0.5.
			zoom = height / (ht * 98.0D / 72.0D);
			applyZoom();
		} else if (component.equals(fitWidthButton)) {
			int width = scrollPane.getViewport().getViewRect().width;
			JScrollBar bar = scrollPane.getVerticalScrollBar();
			if (!bar.isVisible()) {
				width -= bar.getWidth();
			}

			double wd = settings.getPageFormat().getWidth();
			// Same conversion with widths. A width of 595 becomes about 810 pixels, so an
			// 810-pixel viewport gives zoom ≈ 1.0.
			zoom = width / (wd * 98.0D / 72.0D);
			applyZoom();
		} else if (component.equals(zoomOutButton)) {
			// Roughly the inverse of the 1.5 zoom-in step. 1.0 × 1.5 × 0.6667 ≈ 1.00005, so
			// zooming in and back out nearly restores the previous zoom.
			zoom *= 0.6667000000000001D;
			applyZoom();
		} else if (component.equals(zoomInButton)) {
			zoom *= 1.5D;
			applyZoom();
		} else if (component.equals(zoomCombo)) {
			String zoomString = zoomCombo.getSelectedItem().toString();
			if (zoomString.endsWith("")) {
				zoomString = zoomString.substring(0, zoomString.length() - 1);
			}
			// If the text can't be parsed, the current page-setup scale is kept. A parsed value is
			// read as a percentage: 150 becomes 1.5, and 300 becomes 3.0, which is cut to 2.0.
			double n = settings.getScale();
			try {
				n = Double.parseDouble(zoomString) / 100.0D;
			} catch (Exception localException1) {
			}
			if (n > 2.0D) {
			    n = 2.0D; // 最大200%
			} else if (n < 0.2D) {
			    n = 0.2D; // 最小20%
			}

			// This changes the page setup's scale, which ReportPanel and printing read. The
			// separate zoom field is only clamped again by applyZoom.
			settings.setScale(n);
			rebuildPreview();
			repaint();
			applyZoom();
			// The combo is rewritten with the clamped percentage, so an out-of-range entry is
			// replaced by the limit that was applied.
			zoomCombo.setSelectedItem(Math.round(settings.getScale() * 100.0D) + "");
		} else if (component.equals(modeCombo)) {
			// The selected label is matched against the three labels used to fill the combo, and
			// the page setup's border mode is set to match. The preview is then rebuilt.
			String modeString = modeCombo.getSelectedItem().toString();

            // 1-处理边框模式
            if (modeString.equals(STRINGS[66])) { 
                settings.setBordered("");
            } else if (modeString.equals(STRINGS[29])) {
                settings.setBordered("");
            } else if (modeString.equals(STRINGS[63])) {
                settings.setBordered("");
            }
			
			rebuildPreview();
			repaint();
			applyZoom();
		} else if (component.equals(pageSetupButton)) {
			// Makes sure printAttributes exists before the dialog. After the first call,
			// applyPageFormat returns at once, so later dialogs start from the attributes the user
			// last edited.
			applyPageFormat(settings);
			PrinterJob job = PrinterJob.getPrinterJob();
			// pageDialog returns null when the user cancels, and then settings are left unchanged.
			PageFormat format = job.pageDialog(printAttributes);
			if (format == null) {
				return; // 用户取消
			}
			settings.setPageFormat(format);
			// Margins are read from the printable area the dialog wrote back into printAttributes.
			// The top comes from its Y, the bottom from its X, and the right is copied from the
			// bottom.
			MediaPrintableArea marginArea = (MediaPrintableArea) printAttributes.get(MediaPrintableArea.class);
			settings.setMarginTop(marginArea.getY(MediaPrintableArea.MM));
			settings.setMarginBottom(marginArea.getX(MediaPrintableArea.MM));
			settings.setMarginRight(settings.getMarginBottom());
			rebuildPreview();
			repaint();
			return;
		} else if (component.equals(infoButton)) {
			// Opened with a new ownerless Frame and placed 100 pixels right of and below the
			// applet's top-left corner on screen.
			PageRangeDialog dialog = new PageRangeDialog(new Frame(), settings);
			Point p = getLocationOnScreen();
			dialog.setLocation(p.x + 100, p.y + 100);
			dialog.setVisible(true);
		} else if (component.equals(reloadButton)) {
			// A non-null reply from the server check is shown. Nothing is reloaded into the
			// current preview here.
			String error = PageUtil.checkReport(baseUrl, new String[] { reportId,
					reportParam, extraParam }, settings, encodingKey);
			if (error != null) {
				JOptionPane.showMessageDialog(getContentPane(), error);
			}
			return;
		}
	}

	/**
	 * Builds the attribute set for the page dialog only the first time. Size defaults to A4 until
	 * a paper name matches one of the ISO A or JIS B sizes.
	 */
	private void applyPageFormat(PageSetup pageSetup) { // 设置页面格式
		if (printAttributes != null) {

			return;
		}

		float pageWidth  = (float) PaperUtil.A4_WIDTH;
		float pageHeight = (float) PaperUtil.A4_HEIGHT;
		printAttributes = new HashPrintRequestAttributeSet();
		String paperName = pageSetup.getPaperName();

		// 2-判断纸张类型，生成对应的标准纸张
		if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.ISO_A0);
			pageWidth  = (float) PaperUtil.A0_WIDTH;
			pageHeight = (float) PaperUtil.A0_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.ISO_A1);
			pageWidth  = (float) PaperUtil.A1_WIDTH;
			pageHeight = (float) PaperUtil.A1_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.ISO_A2);
			pageWidth  = (float) PaperUtil.A2_WIDTH;
			pageHeight = (float) PaperUtil.A2_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.ISO_A3);
			pageWidth  = (float) PaperUtil.A3_WIDTH;
			pageHeight = (float) PaperUtil.A3_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.ISO_A4);
			pageWidth  = (float) PaperUtil.A4_WIDTH;
			pageHeight = (float) PaperUtil.A4_HEIGHT;
        } else if ("".equals(paperName)) {
            printAttributes.add(MediaSizeName.ISO_A5);
            pageWidth  = (float) PaperUtil.A5_WIDTH;
            pageHeight = (float) PaperUtil.A5_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.JIS_B0);
			pageWidth  = (float) PaperUtil.B0_WIDTH;
			pageHeight = (float) PaperUtil.B0_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.JIS_B1);
			pageWidth  = (float) PaperUtil.B1_WIDTH;
			pageHeight = (float) PaperUtil.B1_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.JIS_B2);
			pageWidth  = (float) PaperUtil.B2_WIDTH;
			pageHeight = (float) PaperUtil.B2_HEIGHT;
		} else if ("".equals(paperName)) {
			printAttributes.add(MediaSizeName.JIS_B3);
			pageWidth  = (float) PaperUtil.B3_WIDTH;
			pageHeight = (float) PaperUtil.B3_HEIGHT;
		} else if (STRINGS[71].equals(paperName)) {
			printAttributes.add(MediaSizeName.JIS_B4);
			pageWidth  = (float) PaperUtil.B4_WIDTH;
			pageHeight = (float) PaperUtil.B4_HEIGHT;
		} else if (STRINGS[70].equals(paperName)) {
			printAttributes.add(MediaSizeName.JIS_B5);
			pageWidth  = (float) PaperUtil.B5_WIDTH;
			pageHeight = (float) PaperUtil.B5_HEIGHT;
		}

        // 3-计算打印区域
        MediaPrintableArea printarea = new MediaPrintableArea(pageSetup.getMarginBottom(), pageSetup.getMarginTop(),
                (pageWidth - pageSetup.getMarginBottom() - pageSetup.getMarginRight()), 
                (pageHeight - pageSetup.getMarginTop() - pageSetup.getMarginLeft()), MediaPrintableArea.MM);

		// 4-设置页面的尺寸，且设置‘横向打印’
		printAttributes.add(printarea);
		// Orientation comes from the page setup's centered value. When it matches, LANDSCAPE is
		// requested; otherwise no orientation attribute is added.
		if ("".equals(pageSetup.getCentered())) {
			printAttributes.add(OrientationRequested.LANDSCAPE);
		}
	}

	/**
	 * Builds a fresh panel for currentPage with the current zoom, and swaps it into the host
	 * panel. Callers must have set currentPage, settings and document first.
	 */
	private void rebuildPreview() { // 重建当前页的预览面板
		preview = new ReportPanel(document, currentPage, settings);
		preview.setScale(zoom);
		previewHost.removeAll();
		previewHost.add(preview);
		scrollPane.getViewport().setView(previewHost);
	}

	/**
	 * Font, listener, then toolbar placement. The order of calls to this method fixes the
	 * left-to-right order of the toolbar.
	 */
	private void configureButton(JToolBar toolBar, JButton button, Font font) {
		button.setFont(font);
		button.addActionListener(this);
		toolBar.add(button);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	/**
	 * 72 entries, filled once in the static initializer and read by fixed index everywhere.
	 * Changing an index shifts meaning for every use of it.
	 */
	private static final String[] STRINGS;

	static {
		String[] strings = new String[72];
		strings[0] = decode("");
		strings[1] = decode("");
		strings[2] = decode("");
		strings[3] = decode("");
		strings[4] = decode("");
		strings[5] = decode("");
		strings[6] = decode("");
		strings[7] = decode("");
		strings[8] = decode("");
		strings[9] = decode("");
		strings[10] = decode("");
		strings[11] = decode("");
		strings[12] = decode("");
		strings[13] = decode("");
		strings[14] = decode("");
		strings[15] = decode("");
		strings[16] = decode("");
		strings[17] = decode("");
		strings[18] = decode("");
		strings[19] = decode("");
		strings[20] = decode("");
		strings[21] = decode("");
		strings[22] = decode("");
		strings[23] = decode("");
		strings[24] = decode("");
		strings[25] = decode("");
		strings[26] = decode("");
		strings[27] = decode("");
		strings[28] = decode("");
		strings[29] = decode("");
		strings[30] = decode("");
		strings[31] = decode("");
		strings[32] = decode("");
		strings[33] = decode("");
		strings[34] = decode("");
		strings[35] = decode("");
		strings[36] = decode("");
		strings[37] = decode("");
		strings[38] = decode("");
		strings[39] = decode("");
		strings[40] = decode("");
		strings[41] = decode("");
		strings[42] = decode("");
		strings[43] = decode("");
		strings[44] = decode("");
		strings[45] = decode("");
		strings[46] = decode("");
		strings[47] = decode("");
		strings[48] = decode("");
		strings[49] = decode("");
		strings[50] = decode("");
		strings[51] = decode("");
		strings[52] = decode("");
		strings[53] = decode("");
		strings[54] = decode("");
		strings[55] = decode("");
		strings[56] = decode("");
		strings[57] = decode("");
		strings[58] = decode("");
		strings[59] = decode("");
		strings[60] = decode("");
		strings[61] = decode("");
		strings[62] = decode("");
		strings[63] = decode("");
		strings[64] = decode("");
		strings[65] = decode("");
		strings[66] = decode("");
		strings[67] = decode("");
		strings[68] = decode("");
		strings[69] = decode("");
		strings[70] = decode("");
		strings[71] = decode("");
		STRINGS = strings;
	}

	// 按位置循环异或解码常量字符串
	private static String decode(String encoded) {
		// Each character is XORed with one of five keys, picked by its position mod 5, so the
		// pattern repeats every five characters. A character at index 7 uses the case 2 key.
		// Applying the same routine twice gives back the input.
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
            case 0:
                key = 0x4e;
                break;
            case 1:
                key = 0x5b;
                break;
            case 2:
                key = 0x35;
                break;
            case 3:
                key = 0x8;
                break;
            default:
                key = 0x1c;
                break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interned, so equal results share one String instance.
		return new String(chars).intern();
	}
    
}
