/*
 * A widget that draws a string, optionally over an image layer, with its own colours, font,
 * alignment, angle, indent and flags. paint renders the layer into cachedImage once and reuses it.
 * It then sets up the Graphics2D and hands the text to DrawingUtil.drawText, wrapping it with
 * wrapLines when wrap is set. The splitLines flag is used up on the next paint, where
 * insertNewlines rewrites the text and clears the flag. The shared ChartBase.alternate flag
 * changes the constructor, the layer drawing and the line splitting.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class TextElement extends Widget
{
    public TextElement()
    {
        // Empty text, with i and j both 1, matching what the one-argument constructor passes.
        this("", 1, 1);
    }

    public TextElement(String s)
    {
        this(s, 1, 1);
    }

    public TextElement(String s, int i, int j)
    {
        super(i, j);
        align = 0;
        angle = 0;
        indent = 0;
       
        // setText rejects null, so new TextElement(null) throws IllegalArgumentException and text
        // is never null afterwards.
        setText(s);
        // While ChartBase.alternate is set, every construction flips the shared Toggles.state, so
        // its value depends on how many elements have been built.
        if (ChartBase.alternate)
            Toggles.state = !Toggles.state;
    }

    @Override
    public void paint(Graphics2D g2, int x, int y, int w, int h) {

        if (renderer != null) {
            // The layer is rendered only on the first paint. Later calls reuse this image, so a
            // change to the layer after that is not picked up.
            if (cachedImage == null)
                cachedImage = CellLayerRenderer.renderLayer(renderer.getLayer());

            renderer.setImage(cachedImage);

            // layers of type 2 are only positioned here, not clipped and drawn
            boolean onTop = renderer.getLayer().getType() == 2;
            if (onTop) {
                renderer.setOffset(x, y);
            }
            // With ChartBase.alternate set, a type-2 layer is also clipped and drawn here, and its
            // offset is set twice.
            if (!onTop || ChartBase.alternate) {
                renderer.setOffset(x, y);
                renderer.setClipSize(w, h);
                renderer.drawClipped(g2);
            }
        }
        // Whitespace-only text draws nothing, although the layer above has already been handled.
        // The null Graphics2D check is only reached once there is text to draw.
        if (text != null && text.trim().length() != 0) {
            if (g2 == null)
                throw new IllegalArgumentException(STRINGS[1]);
            if (splitLines)
                insertNewlines();
            
            g2.setBackground(background);
            g2.setColor(foreground);
            g2.setFont(font);
            
            // Alignment 4 does not shift x by the indent, but the width passed on below is still
            // reduced by it.
            if (align != 4)
                x += indent;
            
            // Wrapping measures against the same reduced width given to drawText: for example, w
            // 100 with indent 10 wraps at 90 pixels.
            String shown = wrap ? wrapLines(text, g2.getFontMetrics(), w - indent) : text;
            DrawingUtil.drawText(g2, shown, x, y, w-indent, h, align, angle, vertical, bold);
        }
    }
        
    public Color getBackground()
    {
        return background;
    }

    public void setBackground(Color color)
    {
        background = color;
    }

    public Font getFont()
    {
        return font;
    }

    public void setFont(Font font1)
    {
        font = font1;
    }

    public Color getForeground()
    {
        return foreground;
    }

    public void setForeground(Color color)
    {
        foreground = color;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String s)
    {
        if (s == null)
            throw new IllegalArgumentException(STRINGS[0]);
        else
        {
            text = s;
            return;
        }
    }

    public int getAlign()
    {
        return align;
    }

    public void setAlign(int i)
    {
        align = i;
    }

    public int getAngle()
    {
        return angle;
    }

    public void setAngle(int i)
    {
        angle = i;
    }

    public int getIndent()
    {
        return indent;
    }

    public void setIndent(int i)
    {
        indent = i;
    }

    public boolean isBold()
    {
        return bold;
    }

    public void setBold(boolean flag)
    {
        bold = flag;
    }

    public boolean isVertical()
    {
        return vertical;
    }

    public void setVertical(boolean flag)
    {
        vertical = flag;
    }

    /**
     * Puts a newline after every character, then cuts the last one, so "abc" becomes "a\nb\nc".
     * With ChartBase.alternate set the loop stops after the first character, so "abc" becomes "a".
     * Empty text would make the substring end -1, but paint only calls this for non-blank text.
     */
    private void insertNewlines()
    {
        boolean alternate = ChartBase.alternate;
        StringBuffer stringbuffer = new StringBuffer(text.length() * 2);
        for(int i = 0; i < text.length(); i++)
        {
            stringbuffer.append(text.charAt(i)).append('\n');
            if (alternate)
                break;
        }
        text = stringbuffer.substring(0, stringbuffer.length() - 1);
        // Clearing the flag keeps a later paint from splitting the already split text again.
        splitLines = false;
    }

    public boolean isWrap()
    {
        return wrap;
    }

    public void setWrap(boolean flag)
    {
        wrap = flag;
    }

    // breaks each line where it gets wider than the width, after the last blank if there is one
    public static String wrapLines(String s, FontMetrics fm, int width)
    {
        StringBuffer out = new StringBuffer(s.length() + 16);
        // A limit of -1 keeps trailing empty pieces, so "a\n" stays two lines and the output keeps
        // its final newline.
        String[] lines = s.split("\n", -1);
        for (int n = 0; n < lines.length; n++)
        {
            if (n > 0)
                out.append('\n');
            String line = lines[n];
            // A line of one character is never split, even when it is wider than the width, which
            // keeps the loop from cutting forever.
            while (line.length() > 1 && fm.stringWidth(line) > width)
            {
                int end = 1;
                // end is the number of chars that fit, but at least one: if "abcd" fits only up to
                // "ab", end stops at 2.
                while (end < line.length() && fm.stringWidth(line.substring(0, end + 1)) <= width)
                    end++;
                // lastIndexOf searches back from index end, so a blank right after the fitting
                // part also counts. A blank at index 0 is ignored so that no empty piece is
                // emitted.
                int blank = line.lastIndexOf(' ', end);
                if (blank > 0)
                    end = blank;
                out.append(line.substring(0, end)).append('\n');
                // Trimming drops the blank at the break: "ab cd" at a width fitting three chars
                // gives end 3, then blank 2, so the output is "ab" and "cd".
                line = line.substring(end).trim();
            }
            out.append(line);
        }
        return out.toString();
    }

    public boolean isSplitLines()
    {
        return splitLines;
    }

    public void setSplitLines(boolean flag)
    {
        splitLines = flag;
    }

    private Color foreground;
    private Color background;
    private int align;
    private int angle;
    private int indent;
    private Font font;
    private String text;
    private boolean splitLines;
    private boolean bold;
    private boolean vertical;
    private boolean wrap;
    /**
     * Layer image kept from the first paint; nothing in this class resets it.
     */
    private BufferedImage cachedImage;
    /**
     * Messages for setText's null check and for paint's null Graphics2D check, filled once by the
     * static block.
     */
    private static final String STRINGS[];
	static {
		// decodes the string table
		String table[] = new String[2];
		String target[] = table;
		int i = 0;
		java.lang.String s = "";
		int j = -1;
		do
		{
			char chars[] = s.toCharArray();
			int k = chars.length;
			int l = 0;
			char buf[] = chars;
			do
			{
				if (k <= l)
					break;
				char c = buf[l];
				char key;
				switch (l % 5)
				{
				case 0: // '\0'
					key = 'W';
					break;

				case 1: // '\001'
					key = 'H';
					break;

				case 2: // '\002'
					key = '6';
					break;

				case 3: // '\003'
					key = 'Z';
					break;

				default:
					key = 'h';
					break;
				}
				buf[l] = (char)(c ^ key);
				l++;
			} while (true);
			String decoded = (new String(buf)).intern();
			switch (j)
			{
			case 0: // '\0'
				target[i] = decoded;
				STRINGS = table;
				break;

			default:
				target[i] = decoded;
				target = table;
				i = 1;
				s = "";
				j = 0;
				continue;
			}
			break;
		} while (true);
	}
}
