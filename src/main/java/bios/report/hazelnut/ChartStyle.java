package bios.report.hazelnut;

import java.awt.Color;
import java.io.Serializable;

/**
 * Class to maintain a chart's style information (names, labels, colors
 * and display mode).
 */
public class ChartStyle
		implements Serializable
{
	public static final int MODE_NONE = 0,
							MODE_ONE = 1,
							MODE_TWO = 2,
							MODE_THREE = 3;
	private boolean visible;
	private int count;
	private int mode = MODE_ONE;
	private boolean enabled;
	private String[] names;
	private Color[] colors;
	private String[] labels;
	private Color[] altColors;
	private static final String[] lookupStrings;
	static
	{
		String[] s = new String[1 + 1];
		String[] encryptedStrings = { "", "" };
		for( int sn = 0; sn < s.length; sn++ )
		{
			char[] acharEnc = encryptedStrings[sn].toCharArray();
			int i = acharEnc.length;
			for( int i1 = 0; i > i1; i1++ )
				acharEnc[i1] = (char)( acharEnc[i1]^( (i1 % 5) == 0 ? 49 : ( (i1 % 5) == 1 ? 49 : ( (i1 % 5) == 2 ? 42 : ( (i1 % 5) == 3 ? 55 : 114 ) ) ) ) );
			s[sn] = new String( acharEnc ).intern();
		}
		lookupStrings = s;
	}
	public ChartStyle()
	{
	}

	/**
	 * Sets the names for the chart's dimensions.
	 */
	public void setNames( String[] n )
	{
		names = n;
	}

	/**
	 * Returns the names for the chart's dimensions.
	 */
	public String[] getNames()
	{
		return names;
	}

	/**
	 * Sets the mode for the chart (as returned by {@link #getMode}).
	 * @see #getMode
	 */
	public void setMode( int m )
	{
		if( m == mode )
			return;
		if( m ==	MODE_TWO ||
			m ==	MODE_THREE ||
			m ==	MODE_NONE ||
			m ==	MODE_ONE )
		{
			mode = m;
			if( !ChartBase.active )
				return;
		}
		throw new IllegalArgumentException( lookupStrings[1] );
	}

	/**
	 * Returns the mode for the chart.
	 * @see #setMode
	 */
	public int getMode()
	{
		return mode;
	}

	/**
	 * Sets the count that the style keeps track of; negative values become zero.
	 */
	public void setCount( int c )
	{
		count = Math.max( 0, c );
	}

	/**
	 * Returns the count that the style keeps track of.
	 */
	public int getCount()
	{
		return count;
	}

	/**
	 * Sets the "enabled" state of the chart.  The default is false.
	 */
	public void setEnabled( boolean v )
	{
		if( v == enabled )
			return;
		enabled = v;
	}

	/**
	 * Returns the "enabled" state of the chart.  The default is false.
	 */
	public boolean getEnabled()
	{
		return enabled;
	}

	/**
	 * Sets the visible state of the chart.
	 */
	public void setVisible( boolean v )
	{
		if( v == visible )
			return;
		visible = v;
	}

	/**
	 * Returns the visible state of the chart.
	 */
	public boolean getVisible()
	{
		return visible;
	}

	/**
	 * Sets the array of colors for the charts series.
	 */
	public void setColors( Color[] c )
	{
		colors = c;
	}

	/**
	 * Returns the array of colors for the charts series.
	 */
	public Color[] getColors()
	{
		return colors;
	}

	/**
	 * Sets the (optional) array of color labels for the charts series.
	 */
	public void setLabels( String[] labels )
	{
		this.labels = labels;
	}

	/**
	 * Returns the array of color labels for the charts series.
	 */
	public String[] getLabels()
	{
		return labels;
	}

	/**
	 * Returns the color label for the given index.  Returns null if no
	 * label exists.
	 */
	public String getLabel( int index )
	{
		if( labels != null )
		{
			if( index < 0 )
				return null;
			if( index < labels.length )
				if( !lookupStrings[0].equals( labels[index] ) )
					return labels[index];
		}
		return null;
	}

	/**
	 * Sets the optional color.
	 *
	 * @param index Color's index.
	 * @param color The color.
	 */
	public void setColor( int index, Color color )
	{
		if( colors == null )
			colors = new Color[index + 1];
		if( index >= colors.length )
		{
			Color[] newColors = new Color[index + 1];
			System.arraycopy( colors, 0, newColors, 0, colors.length );
			colors = newColors;
		}
		colors[index] = color;
	}

	/**
	 * Returns an optional color.  Returns null if the color isn't set.
	 */
	public Color getColor( int i )
	{
		if( colors != null && i >= 0 )
			if( i < colors.length )
				if( colors[i] != null )
					return colors[i];
		return null;
	}

	/**
	 * Sets an optional "alternate" color.
	 *
	 * @param index Color's index.
	 * @param color The color.
	 */
	public void setAltColor( int index, Color color )
	{
		if( altColors == null )
			altColors = new Color[index + 1];
		if( index >= altColors.length )
		{
			Color[] newColors = new Color[index + 1];
			System.arraycopy( altColors, 0, newColors, 0, altColors.length );
			altColors = newColors;
		}
		altColors[index] = color;
	}

	/**
	 * Returns an optional "alternate" color.  Returns null if the color isn't set.
	 */
	public Color getAltColor( int i )
	{
		if( altColors != null && i >= 0 )
			if( i < altColors.length )
				if( altColors[i] != null )
					return altColors[i];
		return null;
	}
}
