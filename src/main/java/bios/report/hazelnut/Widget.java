package bios.report.hazelnut;

import java.awt.Point;

/**
 * <p>
 * 报表控件的抽象基类。
 * </p>
 * <p>
 * 持有用于索引的{@link CellStyle 单元格样式}，以及控件占据的宽度和高度。
 * </p>
 */
public abstract class Widget implements StyledCellPainter {

  /**
   * 控件使用的{@link CellStyle 单元格样式}。
   */
  private CellStyle model;

  /**
   * 水晶报表控件在水平方向占据的单元格个数
   */
  private int width;

  /**
   * 水晶报表控件在垂直方向占据的单元格个数
   */
  private int height;

  /**
   * 控件的当前位置
   */
  protected Point position;

  /**
   * 用于绘制当前水晶报表控件的单元格渲染器
   */
  protected CellLayerRenderer renderer;
  
  public static int counter = 0;

  /**
   * 构造方法
   */
  public Widget() {
    this(1, 1);
  }

  public Widget(CellStyle node) {
    this(node == null ? new CellStyle() : node, 1, 1);
  }

  /**
   * 使用给定的宽度和高度，将{@link CellStyle 单元格样式}创建为默认值。
   * 
   * @param width 水晶报表控件占据的单元格个数
   * @param height 水晶报表控件占据的单元格个数
   */
  public Widget(int width, int height) {
    this(new CellStyle(), width, height);
  }

  /**
   * 构造方法。通过给定的{@link CellStyle 单元格样式}，宽度和高度来新建水晶报表控件。
   * 
   * @param model 用于定位控件的单元格
   * @param width 宽度对应单元格个数
   * @param height 高度对应单元格个数
   * @throws IllegalArgumentException 如果模版为null，则抛出非法参数异常
   */
  public Widget(CellStyle model, int width, int height) {
    if (model == null) {
      throw new IllegalArgumentException(strings[1]);
    }

    this.model = model;
    setWidth(width);
    setHeight(height);
  }

  /**
   * 获取索引使用的单元格
   * @return 返回实现{@link StyledCellPainter 索引节点}接口的节点
   */
  @Override
  public CellStyle getNode() {
    return model;
  }

  /**
   * 设置索引使用的单元格
   * @param model 需要设置的单元格样式
   */
  @Override
  public void setNode(CellStyle model) {
    if (model == null) {
      throw new IllegalArgumentException(strings[0]);
    }

    this.model = model;
  }

  /**
   * 获取widget在行方向占据的单元格个数
   */
  @Override
  public int getWidth() {
    return width;
  }

  /**
   * 设置widget在行方向占据的单元格个数
   * 
   * @param width widget在行方向占据的单元格个数
   * @throws IllegalArgumentException 小于1的参数值抛出非法参数异常
   */
  public void setWidth(int width) {
    if (width < 1) {
      throw new IllegalArgumentException(strings[2]);
    }
    this.width = width;
  }

  /**
   * 获取widget在列方向占据的单元格个数
   */
  @Override
  public int getHeight() {
    return height;
  }

  /**
   * 设置widget在列方向占据的单元格个数
   * 
   * @param height widget在列方向占据的单元格个数
   * @throws IllegalArgumentException 小于1的参数值抛出非法参数异常
   */
  public void setHeight(int height) {
    if (height < 1) {
      throw new IllegalArgumentException(strings[3]);
    }

    this.height = height;
  }

  /**
   * 设置水晶报表控件的位置
   * 
   * @param position 位置值
   */
  public void setPosition(Point position) {
    this.position = position;
  }

  public CellLayerRenderer getRenderer() {
    return renderer;
  }

  public void setRenderer(CellLayerRenderer renderer) {
    this.renderer = renderer;
  }
  
  
  private static final String[] strings;
  
  static {
  	String[] ENCODED = new String[4];
  	int index = -1;
  	for (String encoded = ""; true; encoded = "") {
  		char[] chars = encoded.toCharArray();
  		int size = chars.length;
  		for (int i = 0; i < size; i++) {
  			char c = chars[i];
  			int j = i % 5;
  			switch(j) {
  				case 0: j = 86; 
  						break;
  				case 1: j = 5;
  						break;
  				case 2: j = 116;
  						break;
  				case 3: j = 70;
  						break;
  				default: j = 24;
  			}
  			chars[i] = (char) (c ^ j);
  		}
  		String decodedStr = new String(chars).intern();
  		
  		switch(index) {
  			case 0: ENCODED[1] = decodedStr; index = 1; encoded = ""; continue;
  			case 1: ENCODED[2] = decodedStr; index = 2; encoded = ""; continue;
  			case 2: ENCODED[3] = decodedStr; break;
  			
  			default: ENCODED[0] = decodedStr; index = 0; encoded = ""; continue;
  		}
  		break;
  	}
  	
  	strings = ENCODED;
  }
}
