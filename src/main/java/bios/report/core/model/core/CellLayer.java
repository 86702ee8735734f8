/*
 * Describes one image layer over a report cell, either a background (TYPE_BG) or a floating
 * (TYPE_FLOAT) layer, with an image path, an opacity defaulting to 100, a fit-to-cell flag and
 * optional raw image bytes. A layer is built from a type, from XML through ParamFactory, or by
 * buildLayer lifting the image out of an ICell. toXML writes type and path every time, plus
 * whichever of fit or opacity applies to the type.
 */
package bios.report.core.model.core;

import bios.report.core.model.Saveable;
import bios.report.core.model.utils.XMLHelper;
import bios.report.hazelnut.ParamFactory;
import bios.report.hazelnut.ReportLog;

import java.io.Serializable;

/**
 * 单元格图层
 */
public class CellLayer implements Serializable, Saveable {

	private static final long serialVersionUID = 1L;

	/**
	 * 类型:描述层的类型,背景图｜浮动图
	 */
	private int type = TYPE_FLOAT;
	
	public static final int TYPE_BG = 1;
	
	public static final int TYPE_FLOAT = 2;

	/**
	 * 图层信息:URI
	 */
	private String imgPath = "";

	/**
	 * 透明度
	 */
	private int opacity = 100;

	/**
	 * 单元格适应:true｜false 仅在图层位于底层有效
	 */
	private boolean fitCell = false;

	/**
	 * 图层数据
	 */
	private byte[] layerImg;

	private static final String[] texts;

	static {
		texts = new String[] { decode(""), decode(""), decode(""), decode(""),
				decode(""), decode(""), decode("") };
	}

	/**
	 * 还原加密的字符串
	 */
	private static String decode(String s) {
		char[] e = s.toCharArray();
		for (int i = 0; i < e.length; ++i) {
			switch (i % 5) {
			case 0:
				e[i] ^= 40;
				break;
			case 1:
				e[i] ^= 49;
				break;
			case 2:
				e[i] ^= 92;
				break;
			case 3:
				e[i] ^= 87;
				break;
			default:
				e[i] ^= 117;
			}
		}
		return new String(e).intern();
	}

	public CellLayer(int ptype) {
		type = ptype;
	}

	public CellLayer(String xml) {
		// Null or empty XML keeps the defaults (floating type, empty path, opacity 100, no
		// fitting); parse failures are logged, not thrown.
		if (xml == null || xml.length() == 0)
			return;
		try {
			ParamFactory.populate(this, ParamFactory.parse(xml));
		} catch (Exception ex) {
			ReportLog.logWarning(texts[6], true);
		}

	}

	public CellLayer copy() {
		// The copy shares the layerImg array with the original.
		CellLayer tl = new CellLayer(type);
		tl.fitCell = fitCell;
		tl.opacity = opacity;
		tl.imgPath = imgPath;
		tl.layerImg = layerImg;
		return tl;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the imgPath
	 */
	public String getImgPath() {
		return imgPath;
	}

	/**
	 * @param imgPath
	 *            the imgPath to set
	 */
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	/**
	 * @return the opacity
	 */
	public int getOpacity() {
		return opacity;
	}

	/**
	 * @param opacity
	 *            the opacity to set
	 */
	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	/**
	 * @return the fitCell
	 */
	public boolean isFitCell() {
		return fitCell;
	}

	/**
	 * @param fitCell
	 *            the fitCell to set
	 */
	public void setFitCell(boolean fitCell) {
		this.fitCell = fitCell;
	}

	@Override
	public String toXML() {
		StringBuffer xml = new StringBuffer();
		xml.append(texts[5]);
		xml.append(texts[4]).append(type).append("");
		xml.append(texts[3]).append(XMLHelper.transXmlChar(imgPath)).append("");
		// fitCell is written only for a background layer that fits, and opacity only for a
		// floating layer whose opacity is not 100: a floating layer at 70 writes an opacity entry,
		// one at 100 writes none.
		if (type == TYPE_BG && fitCell)
			xml.append(texts[2]).append("").append("");
		
		if (type == TYPE_FLOAT && opacity != 100)
			xml.append(texts[1]).append(opacity).append("");
		xml.append(texts[0]);
		return xml.toString();
	}

	/**
	 * @return layerImg
	 */
	public byte[] getLayerImg() {
		return layerImg;
	}

	/**
	 * @param layerImg
	 *            要设置的 layerImg
	 */
	public void setLayerImg(byte[] layerImg) {
		this.layerImg = layerImg;
	}

	/**
	 * 将单元格中的图片信息转为浮动图层，并重置单元格的图片信息和类型
	 * 
	 * @param isLayer
	 *            isLayer
	 * @param cell
	 *            cell
	 * @return 构造的图层
	 */
	public static CellLayer buildLayer(String isLayer, ICell cell) {
		// When isLayer equals the compared literal the new layer gets opacity 70; otherwise it
		// keeps 100.
		CellLayer tl = new CellLayer(TYPE_FLOAT);
		if ("".equals(isLayer)) {
			// 具有透明度的浮动图层
			tl.setOpacity(70);
		}
		// The path is the first nonblank of property 30, props[1] and props[0]; if all are blank
		// the layer keeps its empty default. trim is called on each value directly, so none of
		// them may be null.
		String imgPath = cell.getPropValue(30);
		if (imgPath.trim().length() == 0)
			imgPath = cell.getProps()[1];
		if (imgPath.trim().length() == 0)
			imgPath = cell.getProps()[0];
		if (imgPath.trim().length() > 0)
			tl.setImgPath(imgPath);

		// 重置单元格
		cell.setPropValue(30, "");
		cell.setPropValue(1, "");
		cell.setPropValue(0, "");
		// With properties 30, 1 and 0 cleared and the type reset to 0, the image now lives only in
		// the returned layer.
		cell.setType(0);
		return tl;

	}

}
