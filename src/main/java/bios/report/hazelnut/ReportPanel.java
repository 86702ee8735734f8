/*
 * Swing panel that shows one page of a report, scaled. Page data is built once in the constructor,
 * and the page size is converted from points to pixels at 96/72. setScale only stores the factor,
 * which takes effect at the next preferred size query and paint.
 */
package bios.report.hazelnut;

import bios.report.engine.ReportDocument;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ReportPanel extends JPanel
{
	public ReportPanel( ReportDocument report, int page_index, PageSetup pageSetup )
	{
		renderer = ReportRenderer.buildPageData( report, page_index, pageSetup, true);
		// Points become pixels at 96/72, so a page 612 points wide is 816 pixels.
		pixelWidth = (int)Math.round( pageSetup.getPageFormat().getWidth()*96.0/72.0);
		pixelHeight = (int)Math.round( pageSetup.getPageFormat().getHeight()*96.0/72.0);
		setBackground( Color.white);
	}

	@Override
	public Dimension getPreferredSize(  )
	{
		return new Dimension( (int)Math.round( pixelWidth*scale), (int)Math.round( pixelHeight*scale));
	}

	//============================================================
	@Override
	public void paint( Graphics g )
	{
		super.paint( g);

		Graphics2D g2 = (Graphics2D)g;
		// The scale is applied to the graphics before drawing, so the renderer draws at unscaled
		// page pixel size.
		g2.scale( scale, scale);
		renderer.draw( g2, 0, 0, pixelWidth, pixelHeight);
	}

	public double getScale(  )
	{
		return scale;
	}

	public void setScale( double scale )
	{
		this.scale = scale;
	}

	private PageRenderer renderer;
	private int pixelWidth, pixelHeight;
	private double scale = 1.0;

}
