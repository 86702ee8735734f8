/*
 * Static DOM helpers: reading a node's first-child text, finding the first descendant element with
 * a tag name, removing a node's children, and rewriting text through chained regex replacements. A
 * static initializer fills the shared strings table that transXmlChar and main read, and class
 * loading runs it before either can use it. The public stopRequested flag changes how clearContent
 * behaves, and it is read once per call. main is a test driver that parses a file with external
 * entities turned off and clears one element.
 */
package bios.report.core.model.utils;

import java.io.FileInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 封装DOM 结构中部分操作的静态方法工具类，仅限内部使用。
 */
public class XMLHelper {
  /**
   * 为true时，clearContent移除第一个子节点后即停止
   */
  public static boolean stopRequested;

  /**
   * When true, ChineseToPinyinResource.getPinyinIdxArr stops after its first character.
   */
  public static boolean loopFlag;

  /**
   * Holds seven entries, set once in the static block. Slots 0 to 4 are replacement texts for
   * transXmlChar, slot 5 is the file path used by main and slot 6 is the tag name used by main.
   */
  private static final String[] strings;
  
  static {
  	String[] ENCODED = new String[7];
  	int index = -1;
  	// Each pass XORs the characters against a key that repeats every five positions and stores the
  	// result in the next slot. index starts at -1, so the first pass lands in slot 0, and the pass
  	// that fills slot 6 leaves the loop.
  	for (String encoded = ""; true; encoded = "") {
  		char[] chars = encoded.toCharArray();
  		int size = chars.length;
  		for (int i = 0; i < size; i++) {
  			char c = chars[i];
  			int j = i % 5;
  			switch(j) {
  				case 0: j = 90; 
  						break;
  				case 1: j = 47;
  						break;
  				case 2: j = 103;
  						break;
  				case 3: j = 24;
  						break;
  				default: j = 4;
  			}
  			chars[i] = (char) (c ^ j);
  		}
  		String decodedStr = new String(chars).intern();
  		
  		switch(index) {
  			case 0: ENCODED[1] = decodedStr; index = 1; encoded = ""; continue;
  			case 1: ENCODED[2] = decodedStr; index = 2; encoded = ""; continue;
  			case 2: ENCODED[3] = decodedStr; index = 3; encoded = ""; continue;
  			case 3: ENCODED[4] = decodedStr; index = 4; encoded = ""; continue;
  			case 4: ENCODED[5] = decodedStr; index = 5; encoded = ""; continue;
  			case 5: ENCODED[6] = decodedStr; break;
  			
  			default:
  				ENCODED[0] = decodedStr; index = 0; encoded = ""; continue;
  		}
  		break;
  	}
  	
  	strings = ENCODED;
  }
  
  /**
   * 取出节点的文本信息
   * @param node 有文本内容的节点
   * @return 内容，没有子节点时返回空字符串
   */
  public static String getNodeText(Node node) {
    String str = "";
    
    // Only the first child is read. If it is an element rather than text, DOM gives it a null node
    // value, so null is returned instead of the empty default.
    Node childTextNode = node.getFirstChild();
    if (childTextNode != null) {
        str = childTextNode.getNodeValue();
    }
    return str;
  }

  /**
   * 查询父节点下的第一个子节点，该节点的名称为name
   * @param parent 父节点
   * @param name   要查找的节点名称
   * @return 找到的第一个节点，没有则返回null
   */
  public static Element getChildByName(Element parent, String name) {
    Element doc = null;
    
    // getElementsByTagName searches all descendants in document order, so the result can be a
    // grandchild rather than a direct child.
    NodeList children = parent.getElementsByTagName(name);
    
    if (children != null && children.getLength() > 0) {
      doc = (Element)(children.item(0)); // 如果多于1个，则只取第一个
    }
    
    return doc;
  }
  
  /**
   * 清空node节点所有子节点
   * @param node 要清空的节点
   */
  public static void clearContent(Node node) {    
    // The flag is copied once, so changing it while the loop runs has no effect on this call.
    boolean stop = stopRequested;
    NodeList list = node.getChildNodes();
    if (list == null) {
      return;
    }
    int size = list.getLength();
    // The child list is live, so removing item 0 shifts the rest down. Removing index 0 size times
    // therefore empties the node, and with the flag set only the first child is removed.
    for (int i = 0; i < size; i++) {
        node.removeChild(list.item(0));
        if (stop) {
          break;
        }
    }
  }
  
  /**
   * 转换内容中的XML字符
   * @param content 要转换的内容
   * @return 转换后的内容，content为null时返回null
   */
  public static String transXmlChar(String content) {
    if (content == null)
      return null;

    // Five passes run in a fixed order, each on the previous pass's output, so reordering them can
    // change the result.
    return content.replaceAll("", strings[4]).replaceAll("", strings[0]).replaceAll("", strings[3]).
    		replaceAll("", strings[1]).replaceAll("", strings[2]);
  }

  /**
   * 测试代码
   * @param args 未使用
   */
  public static void main(String[] args) {
    try {
      // parse
      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
      // 不解析外部实体
      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      DocumentBuilder db = dbFactory.newDocumentBuilder();
      InputSource in = new InputSource(new FileInputStream(strings[5]));      
      org.w3c.dom.Document doc = db.parse(in);
    
      // test
      Element rootElement = doc.getDocumentElement();
      // If no element has this tag, item(0) is null and clearContent fails. That failure, like a
      // missing file or a parse error, ends in the catch block, which only prints the stack trace.
      Node target = rootElement.getElementsByTagName(strings[6]).item(0);
      clearContent(target);
    }
    catch (Exception exc) {
      exc.printStackTrace();
    }
  }
}
