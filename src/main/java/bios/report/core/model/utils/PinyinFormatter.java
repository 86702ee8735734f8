/*
 * Holds a ChineseToPinyinResource given at construction, next to shared parenthesis and comma
 * string constants.
 */
package bios.report.core.model.utils;

/**
 * 拼音格式化工具
 */
class PinyinFormatter {
  /**
   * 左右括号字符
   */
  static final String OPEN_PAREN = "(";
  static final String CLOSE_PAREN = ")";
  
  /**
   * 逗号字符
   */
  static final String COMMA = ",";

  final ChineseToPinyinResource resource;

 PinyinFormatter(ChineseToPinyinResource resource) {
    this.resource = resource;
  }
}
