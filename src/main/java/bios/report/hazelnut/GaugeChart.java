/*
 * Draws a vertical bar gauge as an AWT component: a filled band with a bulb at its foot, tick
 * marks and numeric labels along its right side, one or more needle lines rising to the current
 * value, and a caption below. Setters store the range, value, colours, fonts and tick steps, and
 * most of them request a repaint. paint renders through drawGauge into an offscreen image sized to
 * the component, and update routes to paint. All geometry is recomputed from the component's
 * bounds on every draw.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.JFrame;

@SuppressWarnings("unused")public class GaugeChart extends Component {

    private double minimum = 0.0D;
    private double maximum = 100D;
    private double value = 0.0D;
    private Font valueFont = new Font(strings[0], 0, 12);
    private Font scaleFont = new Font(strings[0], 0, 10);
    private Color dialColor = Color.lightGray;
    private Color bandColor;
    private Color needleColor = Color.red;
    /**
     * Number of adjacent one-pixel needle lines drawn side by side; 3 gives x offsets -1, 0 and +1
     * around the band centre.
     */
    private int needleCount = 1;
    /**
     * Overwritten with the computed band width on every drawGauge call, so a value set through
     * setBarWidth lasts only until the next paint.
     */
    protected int barWidth = 100;
    /**
     * Step for the short unlabeled marks, drawn 3 to 5 px right of the band; minorTick sets the
     * step for the longer labeled marks.
     */
    private double majorTick = 2D;
    private double minorTick = 10D;
    private String label;
    /**
     * Offscreen image and its size; paint rebuilds the image whenever the component size changes.
     * Being transient, neither the image nor its Graphics is serialized.
     */
    private transient Image buffer;
    private Dimension bufferSize;
    private transient Graphics bufferGraphics;

    public GaugeChart() {
        label = strings[1];
        minimum = 0.0D;
        maximum = 100D;
        minorTick = 10D;
        value = 0.0d;
    }

    /**
     * Lays everything out from the bounds. For the 100x220 demo size this gives offset 2, labelY
     * 154 (band foot and bulb top), valueY 187 (caption baseline), scaleHeight 132, scaleWidth 13,
     * circleSize 19 and scaleLeft 44, which centres the band horizontally.
     */
    protected void drawGauge(Graphics g) {
        int mode=Config.mode;
        int width = super.getBounds().width;
        int height = super.getBounds().height;
        int offset = width / 50;
        int labelY = (int) ((double) height * .7D);
        int valueY = (int) ((double) height * .85D);
        int scaleHeight = labelY - height / 10;
        int scaleWidth = scaleHeight / 10;
        int circleSize = (int) ((double) scaleWidth * 1.5D);
        int circleOffset = circleSize / 2;
        int scaleLeft = width / 2 - scaleWidth / 2;
        Rectangle rect = super.getBounds();
        g.setColor(super.getBackground());
        g.fillRect(rect.x, rect.y, rect.width, rect.height);
        g.setColor(dialColor);
        // The dial panel is inset by offset on every side.
        g.fill3DRect(offset, offset, width - offset * 2, height - offset * 2, true);
        g.setColor(bandColor);
        // The rounded band reaches one scaleWidth above the top tick and one below labelY, that is
        // from y 9 to y 167 at the demo size.
        g.fillRoundRect(scaleLeft, labelY - scaleHeight - scaleWidth, scaleWidth, scaleHeight + scaleWidth * 2, scaleWidth, scaleWidth);
        barWidth = scaleWidth;
        g.fillOval((scaleLeft + scaleWidth / 2) - circleOffset, labelY, circleSize, circleSize);
        g.setColor(super.getForeground());
        g.setFont(scaleFont);
        double tickPos = 0.0D;
        double tick = minimum;
        if (majorTick > 0.0D) {
            // Pixels per step: a range of 0 to 100 over 132 px with step 2 gives 2.64 px. The
            // position accumulates as a double and is truncated for each mark, so rounding error
            // does not build up.
            double tickSpace = majorTick * (double) scaleHeight / (maximum - minimum);
            do {
                if (!(tick <= maximum)) {
                    break;
                }
                int tickY = labelY - (int) tickPos;
                tickPos += tickSpace;
                g.drawLine(scaleLeft + scaleWidth + 3, tickY, scaleLeft + scaleWidth + 5, tickY);
                tick += majorTick;
              // A nonzero Config.mode ends the loop after the first mark; the same check follows
              // the minor-tick loop and the needle loop.
              if(mode != 0) break;
            } while (true);
        }
        tickPos = 0.0D;
        tick = minimum;
        if (minorTick > 0.0D) {
            double tickSpace = minorTick * (double) scaleHeight / (maximum - minimum);
            do {
                if (!(tick <= maximum)) {
                    break;
                }
                int tickY = labelY - (int) tickPos;
                tickPos += tickSpace;
                g.drawLine(scaleLeft + scaleWidth + 3, tickY, scaleLeft + scaleWidth + 8, tickY);
                // The label keeps one decimal: String.valueOf(10.0) is "10.0", cut after the first
                // fractional digit. If the cut text falls outside the range, the integer part
                // followed by strings[2] is shown instead.
                String tickStr = String.valueOf(tick);
                tickStr = tickStr.substring(0, tickStr.indexOf('.') + 2);
                if ((new Double(tickStr)).doubleValue() < minimum || (new Double(tickStr)).doubleValue() > maximum) {
                    tickStr = (int) tick + strings[2];
                }
                g.drawString(tickStr, scaleLeft + scaleWidth + 10, tickY);
                tick += minorTick;
                if (mode != 0) {
                    break;
                }
            } while (true);
        }
        g.setColor(needleColor);
        int needleOffset = needleCount / 2;
        int k = 0;
        do {
            if (k >= needleCount) {
                break;
            }
            double needleStart = value - minimum;
            // Each needle runs from 5 px below labelY up to the value's height: value 20 on a
            // range of 0 to 100 over 132 px rises 26 px, ending at y 128.
            g.drawLine(scaleLeft + scaleWidth / 2 - needleOffset + k, labelY + 5, scaleLeft + scaleWidth / 2 - needleOffset + k, labelY - (int) ((needleStart * (double) scaleHeight) / (maximum - minimum)));
            k++;
            if (mode != 0) {
                break;
            }
        } while (true);
        g.setColor(super.getForeground());
        g.setFont(valueFont);
        // The caption is centred horizontally on the valueY baseline.
        int labelWidth = g.getFontMetrics().stringWidth(label);
        g.drawString(label, width / 2 - labelWidth / 2, valueY);
    }

    /**
     * Takes ints and does not re-clamp the current value to the new range.
     */
    public void setRange(int min, int max) {
        minimum = min;
        maximum = max;
        super.repaint();
    }

    /**
     * Clamps into [minimum, maximum] as they stand at the time of the call. With a range of 0 to
     * 100, 150 is stored as 100 and -5 as 0, so set the range first.
     */
    public void setValue(double val) {
        value = val;
        if (value < minimum) {
            value = minimum;
        }
        if (value > maximum) {
            value = maximum;
        }
        super.repaint();
    }

    public void setNeedleCount(int cnt) {
        needleCount = cnt;
        super.repaint();
    }

    public int getNeedleCount() {
        return needleCount;
    }

    /**
     * Unlike setRange, neither this method nor setMaximum repaints or clamps the value.
     */
    public void setMinimum(double min) {
        minimum = min;
    }

    public void setMaximum(double max) {
        maximum = max;
    }

    public double getMinimum() {
        return minimum;
    }

    public double getMaximum() {
        return maximum;
    }

    public double getValue() {
        return value;
    }

    public void setDialColor(Color col) {
        dialColor = col;
        super.repaint();
    }

    public Color getDialColor() {
        return dialColor;
    }

    public Color getNeedleColor() {
        return needleColor;
    }

    /**
     * Does not request a repaint; the new colour appears on the next paint.
     */
    public void setNeedleColor(Color needleColor) {
        this.needleColor = needleColor;
    }

    public void setBandColor(Color col) {
        bandColor = col;
        super.repaint();
    }

    public Color getBandColor() {
        return bandColor;
    }

    public void setLabel(String label) {
        this.label = label;
        super.repaint();
    }

    public void setValueFont(Font font) {
        valueFont = font;
        super.repaint();
    }

    public Font getValueFont() {
        return valueFont;
    }

    public void setScaleFont(Font font) {
        scaleFont = font;
        super.repaint();
    }

    public Font getScaleFont() {
        return scaleFont;
    }

    public void setMajorTick(double tick) {
        majorTick = tick;
        super.repaint();
    }

    public double getMajorTick() {
        return majorTick;
    }

    public void setBarWidth(int width) {
        barWidth = width;
        super.repaint();
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void setMinorTick(double tick) {
        minorTick = tick;
        super.repaint();
    }

    public double getMinorTick() {
        return minorTick;
    }

    /**
     * Being synchronized, two paint calls cannot interleave on the shared buffer and its Graphics.
     */
    @Override
    public synchronized void paint(Graphics g) {
        Dimension d = super.getSize();
        if (buffer == null || d.width != bufferSize.width || d.height != bufferSize.height) {
            // createImage returns null while the component is not displayable; in that case
            // drawing goes to the supplied Graphics.
            buffer = super.createImage(d.width, d.height);
            bufferSize = d;
        }
        if (buffer == null) {
            bufferGraphics = g;
            if (Config.mode != 0) {
                bufferGraphics = buffer.getGraphics();
            }
        } else {
            bufferGraphics = buffer.getGraphics();
        }
        drawGauge(bufferGraphics);
        if (buffer != null) {
            // Copies the finished frame to the screen in one step.
            g.drawImage(buffer, 0, 0, null);
        }
    }

    @Override
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Standalone demo: a 100x220 gauge at value 20 in a frame. Close operation 3 is
     * JFrame.EXIT_ON_CLOSE.
     */
    public static void main(String args[]) {
        JFrame test = new JFrame();
        GaugeChart gc = new GaugeChart();
        gc.setSize(100, 220);
        gc.setDialColor(Color.white);
        gc.setBandColor(Color.blue);
        gc.setMajorTick(2D );
        gc.setMaximum(100D);
        gc.setMinimum(0D );
        gc.setValue(20D);
        gc.setNeedleColor(Color.black);
        test.getContentPane().add(gc);
        test.setDefaultCloseOperation(3);
        test.show();
    }
    /**
     * Slot 0 supplies the font name for both fonts, slot 1 the initial label, and slot 2 the
     * suffix for out-of-range tick labels.
     */
    private static final String[]strings;
    // decode the string table
    static{String[]table=new String[3];String[]target=table;int index=0;String text="";int state=-1;while(true){
        int current=state;
        char[] chars=text.toCharArray();
        int length=chars.length;
        for(int pos=0;length>pos;pos++){
            char ch=chars[pos];
            int slot=pos%5;
            int key=0;
            switch(slot){
                case 0:
                    key=64;
                    break;
                case 1:
                    key=83;
                    break;
                case 2:
                    key=76;
                    break;
                case 3:
                    key=14;
                    break;
                case 4:
                    key=23;
                    break;
                }
            chars[pos]=(char)(((int)ch^key));
        }
        text=new String(chars);
        text=text.intern();
        // Three passes: the default branch fills slot 0, state 0 fills slot 1, and state 1 fills
        // slot 2 and publishes the table. Each pass XORs the characters with a five-value key
        // chosen by position modulo 5.
        switch(current){
            case 0:target[index]=text; target=table; index=2; text=""; state=1;continue;
            case 1:target[index]=text; strings=table;break;
            default:target[index]=text; target=table; index=1; text=""; state=0;continue;
                }
        break;		}}
}
