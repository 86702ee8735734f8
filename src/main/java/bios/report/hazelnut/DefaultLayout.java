/*
 * Gives MatrixSymbolInfo fixed values: ten codewords per block, and 156 or 155 blocks.
 */
package bios.report.hazelnut;

final class DefaultLayout extends MatrixSymbolInfo
{
  DefaultLayout()
  {
    super(false, 1558, 620, 22, 22, 36, -1, 62);
  }


  @Override
  public int getCodewordsPerBlock()
  {
    return 10;
  }
  
  @Override
  public int getBlockCountFor(int codewords)
  {
    // The block count is 156 for up to 8 codewords and 155 above that.
    return codewords <= 8 ? 156 : 155;
  }
}
