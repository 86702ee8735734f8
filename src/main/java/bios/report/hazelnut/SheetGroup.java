/*
 * Groups an array of sheets and writes them out as one XML fragment for Saveable. toXML emits a
 * tab and the second entry of a static string table, then each sheet's own XML in array order,
 * then a tab and the first entry. The string table is built once, when the class loads.
 */
package bios.report.hazelnut;

import bios.report.core.model.Saveable;
import bios.report.core.model.Sheet;

public class SheetGroup implements Saveable
{
  private Sheet[] sheets;

  public SheetGroup( Sheet[] sheets )
  {
    // Keeps the caller's array itself, so later changes to it show up in getSheets and toXML.
    this.sheets = sheets;
  }

  public Sheet[] getSheets(){ return sheets; }

  @Override
  public String toXML()
  {
    StringBuffer sb = new StringBuffer();
    sb.append("\t").append(strings[1]);
    // An empty array gives only the two tab-prefixed entries; a null element throws
    // NullPointerException.
    for( int i = 0, end = sheets.length; i < end; i ++ )
    {
      sb.append( sheets[i].toXML() );
    }
    sb.append("\t").append(strings[0]);
    return sb.toString();
  }

  private final static String[] strings;

  // decodes the string table
  static
  {
    String[] decoded = new String[2];
    String string = "";
    int i = -1;

    decode:
    while( true )
    {
      char[] charArray = string.toCharArray();
      int j = charArray.length;

      for( int k = 0; j > k; k++ )
      {
        char c = charArray[k];

        switch( k % 5 )
        {
          case 0:
            c ^= ';';
            break;
          case 1:
            c ^= 0x1B;
            break;
          case 2:
            c ^= ' ';
            break;
          case 3:
            c ^= 0x07;
            break;
          default:
            c ^= 0x11;
        }

        charArray[k] = c;
      }

      string = new String(charArray).intern();

      switch( i )
      {
        case 0:
          decoded[i+1] = string;
          break decode;
        default:
          decoded[i+1] = string;
          string = "";
          i = 0;
      }
    }
    strings = decoded;
  }
}
