/*
 * Paints an image into a given rectangle. If a renderer is present, it first paints its layer. The
 * image is then loaded from bytes or a file and placed by alignment, with optional downscaling.
 * The loaded image and the rendered layer are cached on first use, so later calls to setSource or
 * setData have no effect once an image is held.
 */
package bios.report.hazelnut;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Image drawn inside a rectangle, loaded from bytes or from a file.
 * 
 */
public class ImageElement extends Widget {

	private int hAlign = 0;
	private int vAlign = 0;

	private String source;
	private byte[] data;
	/** after loading the image is kept here */
	private BufferedImage image;
	/** image rendered from the renderer's layer */
	private BufferedImage sourceImage;

	/** Calculated offsets and draw sizes are kept here */
	private int offsetX, offsetY, drawX, drawY, drawWidth, drawHeight;
	/** if the image will be scaled to fit the rectangle */
	private boolean scaled;
	/** Calculated scale ratio */
	private float scale = 1.0F;

	/*
	 * Flow control flag; toggled on construction when FlowSwitch.active is set
	 */
	public static boolean flowFlag;
	public static boolean guardFlag;

	/**
	 * Both convenience constructors use a 1 by 1 size, and the no-argument one passes an empty
	 * source because setSource rejects null.
	 */
	public ImageElement() {
		this("", 1, 1);
	}

	public ImageElement(String source) {
		this(source, 1, 1);
	}

	public ImageElement(String source, int width, int height) {
		super(width, height);
		setSource(source);
		// Each construction while FlowSwitch.active is set flips this shared static flag, so its
		// value depends on how many elements have been built.
		if (FlowSwitch.active) {
			flowFlag = !flowFlag;
		}
	}

	@Override
	public void paint(Graphics2D g, int x, int y, int w, int h) {

		if (renderer != null) {
			try {
				if (sourceImage == null) {
					sourceImage = CellLayerRenderer.renderLayer(renderer.getLayer());
				}
				renderer.setImage(sourceImage);
				// layers of type 2 are only positioned here
				boolean positionOnly = renderer.getLayer().getType() == 2;
				if (positionOnly) {
					renderer.setOffset(x, y);
				}
				// A type 2 layer only receives the offset, unless flowFlag is set, in which case
				// it is also clipped and drawn.
				if (!positionOnly || flowFlag) {
					renderer.setOffset(x, y);
					renderer.setClipSize(w, h);
					renderer.drawClipped(g);
				}
			}
			catch (IllegalArgumentException iae) {
				throw iae;
			}
		}

		if (image == null) {
			try {
				image = loadImage(data, source);
			}
			catch (IllegalArgumentException iae) {
				throw iae;
			}
		}
		if (image == null) return;

		offsetX = offsetY = 0;
		scale = 1.0F;
		int ofsX = 0;
		int ofsY = 0;

		try {
			drawWidth = image.getWidth();
			drawHeight = image.getHeight();

			// Scaling only shrinks, using the larger of the two overflow ratios. For example, a
			// 200 by 100 image in a 100 by 100 rectangle gets scale 2 and a draw size of 100 by
			// 50.
			if (scaled && (drawWidth > w || drawHeight > h)) {
				scale = Math.max((float) drawWidth / w, (float) drawHeight / h);
				drawWidth = (int) (drawWidth / scale);
				drawHeight = (int) (drawHeight / scale);
			}

			// Alignment 0 centers, and 4 horizontally or 3 vertically pushes to the far edge. Any
			// other value leaves the offset at 0, which is the near edge.
			if (hAlign == 0) {
				ofsX = (w - drawWidth) / 2;
			} else if (hAlign == 4) {
				ofsX = (w - drawWidth);
			}

			if (vAlign == 0) {
				ofsY = (h - drawHeight) / 2;
			} else if (vAlign == 3) {
				ofsY = (h - drawHeight);
			}

			// If the image is larger than the drawing area, crop it
			// by offsetting the source origin accordingly
			if (ofsX > 0) x += ofsX;
			if (ofsX <= 0 || flowFlag) offsetX = -ofsX;
			if (ofsY > 0) y += ofsY;
			if (ofsY <= 0 || flowFlag) offsetY = -ofsY;

			drawX = x;
			drawY = y;
			// The destination is clamped to the rectangle, while the source extent stays
			// multiplied by scale. An oversized unscaled image therefore shows only the part
			// starting at offsetX, offsetY.
			drawWidth = Math.min(drawWidth, w);
			drawHeight = Math.min(drawHeight, h);

		} 
		catch (IllegalArgumentException iae) {
			throw iae;
		}

		try {
			if (image != null) {
				g.drawImage(image, drawX, drawY, drawX + drawWidth, drawY
						+ drawHeight, offsetX, offsetY, offsetX
						+ (int) (drawWidth * scale), offsetY + (int) (drawHeight * scale), null);
			}
		}
		catch (IllegalArgumentException iae) {
			throw iae;
		}
	}

	public static BufferedImage loadImage(byte[] data, String file) {
		BufferedImage img = null;

		// Data takes precedence over the file path. Read failures are swallowed and yield null.
		if (data != null) {
			try {
				img = ImageIO.read(new ByteArrayInputStream(data));
			} catch (Exception e) {
			}
		} else if (file != null && file.trim().length() > 0) {
			try {
				img = ImageIO.read(new File(file));
			} catch (Exception e) {
			}
		}

		return img;
	}

	public String getSource() {
		return source;
	}

	private static final int[] STRING_KEY = {12, 46, 56, 107, 94};

	private static final String NULL_SOURCE_MESSAGE;
	static {
		char[] s = "".toCharArray();
		for (int i = 0, length = s.length; i < length; i++) {
			s[i] = (char) (s[i] ^ STRING_KEY[i % 5]);
		}
		NULL_SOURCE_MESSAGE = new String(s).intern();
	}
	public void setSource(String source) {
		if (source == null) {
			try {
				throw new IllegalArgumentException(NULL_SOURCE_MESSAGE);
			}
			catch (IllegalArgumentException iae) {
				throw iae;
			}
		}
		this.source = source;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public int getHAlign() {
		return hAlign;
	}

	public void setHAlign(int align) {
		hAlign = align;
	}

	public int getVAlign() {
		return vAlign;
	}

	public void setVAlign(int align) {
		vAlign = align;
	}

	public void setScaled(boolean need) {
		this.scaled = need;
	}
}
