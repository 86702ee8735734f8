/*
 * Value object for one border line, made of a width, a color string and a style code from the
 * LINE_* constants. The no-argument and width-only constructors use width 1 or the given width,
 * with color texts[0] and LINE_SOLID. Equality and hashing both use all three fields, and toString
 * joins them with INFO_SEPARATOR in width, color, style order.
 */
package bios.report.core.model.core;

import java.io.Serializable;

/**
 * 边框单
 * 
 * 每个边框单包含以下内容 
 * 
 * 1、线宽
 * 
 * 2、线的颜色
 * 
 * 3、线型
 * 
 * 
 */
public class BorderPiece implements Cloneable, Serializable {

	private static final long serialVersionUID = 1001L;

	/**
	 * 线的基本风格
	 */
	public static final int LINE_SOLID = 1; // 实线

	public static final int LINE_DASH = 2; // 虚线

	public static final int LINE_DOT = 3; // 点线

	public static final int LINE_DASHDOT = 4; // 点划线

	public static final String INFO_SEPARATOR = "";

	public static final String PIECE_SEPRARTOR = "";

	/**
	 * 线条边框块
	 */
	private int width; // 线宽

	private String color; // 线颜色

	private int style; // 线型

	public static final String NO_BORDER;
	private static final String[] texts;

	static {
		NO_BORDER = decode("");
		texts = new String[] { decode(""), decode("") };
	}

	/**
	 * 还原加密的字符串
	 */
	private static String decode(String s) {
		// The same position-based XOR scheme as AttachFile, with its own five constants cycling
		// every five characters.
		char[] e = s.toCharArray();
		for (int i = 0; i < e.length; ++i) {
			switch (i % 5) {
			case 0:
				e[i] ^= 23;
				break;
			case 1:
				e[i] ^= 117;
				break;
			case 2:
				e[i] ^= 75;
				break;
			case 3:
				e[i] ^= 71;
				break;
			default:
				e[i] ^= 119;
			}
		}
		return new String(e).intern();
	}

	public BorderPiece(int width, String color, int style) {
		this.width = width;
		this.color = color;
		this.style = style;
	}

	public BorderPiece() {
		this(1, texts[0], LINE_SOLID);
	}
	
	public BorderPiece(int width){
		this(width, texts[0], LINE_SOLID);
	}

	/**
	 * @return width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @param width
	 *            要设置的 width
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * @return color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @param color
	 *            要设置的 color
	 */
	public void setColor(String color) {
		this.color = color;
	}

	/**
	 * @return style
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            要设置的 style
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	/**
	 * @return 复制的边框单
	 */
	@Override
	public Object clone() {
		try {
			// Object.clone copies the int and String fields, and strings are immutable, so the
			// clone is independent; the catch is not reached because the class implements
			// Cloneable.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(texts[1]);
		}
	}

	/**
	 * 判断两个线条是否相等.
	 * 
	 * @param obj
	 * @return
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		else if (!(obj instanceof BorderPiece))
			return false;
		else {
			BorderPiece piece = (BorderPiece) obj;
			return (width == piece.width) && (color.equals(piece.color))
					&& (style == piece.style);
		}

	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal pieces give equal hash
		// codes.
		return java.util.Objects.hash(width, color, style);
	}

	@Override
	public String toString() {
		return width + INFO_SEPARATOR + color + INFO_SEPARATOR + style;
	}

}
