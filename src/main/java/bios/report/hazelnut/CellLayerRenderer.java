package bios.report.hazelnut;

import bios.report.core.model.core.CellLayer;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;

/**
 * Renders and draws the image of a cell layer
 */
public class CellLayerRenderer
{
	/**
	 * The constructor
	 * 
	 * @param cl cell layer
	 */
	public CellLayerRenderer( CellLayer cl)
	{
		this.layer = cl;
	}
	
	/**
	 * Sets offset 
	 * 
	 * @param _x offset for x axis
	 * @param _y offset for y axis
	 */
	public void setOffset(int _x, int _y)
	{
		x = _x;
		y = _y;
	}
	
	/**
	 * Sets clip if the layer is clipped
	 * 
	 * @param width of the clipped area
	 * @param height of the clipped area
	 */
	public void setClipSize(int width, int height)
	{
		clipWidth = width;
		clipHeight = height;
	}
	
	/**
	 * Sets image if already contains a picture, do not have to use method 
	 * renderLayer()
	 * 
	 * @param img image of the rendered layer
	 */
	public void setImage(BufferedImage img)
	{
		image = img;
	}
	
	/**
	 * 
	 * @return the cell layer
	 */
	public CellLayer getLayer()
	{
		return layer;
	}
	
	/**
	 * Draws the layer automatically in size of given image
	 * 
	 * @param g2 given Graphics2D object
	 */
	public void draw(Graphics2D g2)
	{
		if (image == null)
			image = renderLayer(layer);
		if (image != null)
			g2.drawImage(image, x, y, null);
	}
	
	/**
	 * Draws the layer in given clip area size
	 * 
	 * @param g2 given Graphics2D object
	 */
	public void drawClipped(Graphics2D g2)
	{
		if (image == null)
			image = renderLayer(layer);
		if (image != null)
		{
			Shape oldClip = g2.getClip();
			g2.setClip(x, y, clipWidth, clipHeight);
			g2.drawImage(image, x, y, null);
			g2.setClip(oldClip);
		}
	}
	
	/**
	 * Renders the layer of cells to an image
	 * 
	 * @param layer cell layer
	 * @return rendered image
	 */
	public static BufferedImage renderLayer( CellLayer layer)
	{
		int flag = CellLayerRenderer.guardFlag;
		BufferedImage img = ImageElement.loadImage( layer.getLayerImg(), null);

		if (layer.getType() == 2)
		{
			if (layer.getOpacity() >= 100)
				return img;
			
			// opacity changes
			float opacId = (float)layer.getOpacity()/(float)100;
			int opac = (int)(1*255*opacId);
			
			for (int i = img.getMinY(); i < img.getHeight(); i++)
			{
				for (int j = img.getMinX(); j < img.getWidth(); j++)
				{
					int color = img.getRGB(j, i);
					if (color != 0xffffff)
						img.setRGB(j, i, color & 0xffffff | (opac & 0xff) << 24);
					if (flag != 0)
						break;
				}
				if (flag != 0)
					break;
			}
			if (flag == 0)
				return img;
		}
		
		if (layer.getType() == 1)
		{
		}
		
		return img;
	}
	
	private CellLayer layer;
	private int x;
	private int y;
	
	private int clipWidth;
	private int clipHeight;
	
	private BufferedImage image;
	public static int guardFlag;
	
}
