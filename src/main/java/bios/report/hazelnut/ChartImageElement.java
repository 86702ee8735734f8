/*
 * Paints a chart as a widget, building the chart image from its definition on the first paint and
 * reusing that image for later paints. Replacing the definition drops the cached image so the next
 * paint builds it again.
 */
package bios.report.hazelnut;

import bios.report.core.model.chart.ChartDef;
import bios.report.core.model.chart.ChartFactory;

import java.awt.Graphics2D;
import java.awt.Image;

public class ChartImageElement extends Widget {
    private Image image;
    private ChartDef chartDef;
    
    public ChartImageElement() {
        this(null, 1, 1);
    }
    
    public ChartImageElement(ChartDef chartDef) {
        this(chartDef, 1, 1);
    }
    
    public ChartImageElement(ChartDef chartDef, int row, int col) {
        super(row, col);
        this.chartDef = chartDef;
    }
    
    @Override
    public void paint(Graphics2D g, int x, int y, int w, int h) {
        // The image is built at the first paint's w and h; later paints at other sizes scale that
        // cached image.
        if (image == null) {
            image = ChartFactory.createImage(chartDef, w, h);
        }
        if (image != null) {
            g.drawImage(image, x, y, w, h, null);
        }
    }
    
    public ChartDef getChartDef() {
        return chartDef;
    }
    
    public void setChartDef(ChartDef chartDef) {
        this.chartDef = chartDef;
        this.image = null;
    }
}
