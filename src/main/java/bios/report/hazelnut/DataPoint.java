/*
 * Holds one numeric value that may be absent, plus an optional label, a color, a group and level
 * number and an opaque extra object, and can be serialized. A null value means unset: getLongValue
 * then gives 0, getDoubleValue gives NaN and hasValue gives false, and hasValue also treats a
 * stored NaN as absent. toString prints the group and level, then whichever of label and value are
 * present, taking text from a static string table for the value-only and empty cases.
 */
package bios.report.hazelnut;

import java.awt.Color;
import java.io.Serializable;

public class DataPoint implements Serializable
{
  protected Double value;
  protected String label;
  Color color;

  /**
   * No constructor sets group, so it stays 0 until setGroup is called.
   */
  private int group, level;
  Object extra;

  public DataPoint( int level )
  {
    this.level = level;
  }
  public DataPoint( int level, double value )
  {
    this.level = level;
    this.value = new Double(value);
  }

  public DataPoint( int level, double value, String label, Object extra )
  {
    this.level = level;
    this.value = new Double(value);
    this.label = label;

    this.extra = extra;
  }

  public void setValueAndLabel( double value, String label, Object extra )
  {
    this.value = new Double(value);
    this.label = label;

    this.extra = extra;
  }

  public void setValue( double v )
  {
    this.value = new Double(v);
  }
  /**
   * Truncates toward zero, so 2.9 gives 2 and -2.9 gives -2.
   */
  public long getLongValue()
  {
    return value!=null?value.longValue():0;
  }
  public double getDoubleValue()
  {
    return value!=null?value.doubleValue():Double.NaN;
  }
  public boolean hasValue()
  {
    return value != null && !value.isNaN();
  }
  public void clearValue()
  {
    value = null;
  }
  public void setLabel( String label )
  {
    this.label = label;
  }
  public String getLabel()
  {
    return label;
  }

  public void setColor( Color color )
  {
    this.color = color;
  }

  public void setLevel( int level )
  {
    this.level = level;
  }
  public int getLevel()
  {
    return level;
  }

  public void setGroup( int group )
  {
    this.group = group;
  }
  public int getGroup()
  {
    return group;
  }

  public Object getExtra()
  {
    return extra;
  }

  @Override
  public String toString()
  {
    // Group and level are joined with no separator, so group 1 level 23 and group 12 level 3 both
    // start with 123.
    if( label != null && value != null )
      return group + "" + level + " " + label + " " + value.doubleValue();
    else if( value != null )
      return group + "" + level + " " + strings[0] + value.doubleValue();
    else if( label != null )
      return group + "" + level + " " + label;
    else
      return group + "" + level + " " + strings[1];
  }

  private final static String[] strings;

  // decodes the string table
  static
  {
    String[] decoded = new String[2];
    String string = "";
    int i = -1;

    // Runs two passes: i starts at -1, so the first pass fills decoded[0] and sets i to 0, and the
    // second fills decoded[1] and leaves the loop.
    decode:
    while( true )
    {
      char[] charArray = string.toCharArray();
      int j = charArray.length;

      for( int k = 0; j > k; k++ )
      {
        char c = charArray[k];

        // Each character is XORed with one of five keys, chosen by its position modulo 5.
        switch( k % 5 )
        {
          case 0:
            c ^= 'v';
            break;
          case 1:
            c ^= 'z';
            break;
          case 2:
            c ^= 0x0C;
            break;
          case 3:
            c ^= 0x1B;
            break;
          default:
            c ^= 0x1A;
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
