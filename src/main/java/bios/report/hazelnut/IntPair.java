/*
 * Immutable pair of non-negative ints that compares and hashes by both components, so it can serve
 * as a hash key. toString joins them with no separator, so (1,23) and (12,3) print alike even
 * though equals tells them apart.
 */
package bios.report.hazelnut;

public final class IntPair
{
  private final int f, s;

  public IntPair( int f, int s )
  {
    try
    {
      // Rejects negatives: (-1, 0) throws IllegalArgumentException.
      if( f < 0 || s < 0 )
        throw new IllegalArgumentException();
      this.f = f;
      this.s = s;
    }
    catch( IllegalArgumentException iae )
    {
      throw iae;
    }
  }

  public int getFirst(){ return f; }
  public int getSecond(){ return s; }

  @Override
  public boolean equals( Object o )
  {
    boolean check = false;
    if( o instanceof IntPair )
    {
      IntPair p = (IntPair)o;
      try
      {
        check = f == p.f;

        try
        {
          check = check && s == p.s;
        }
        catch( IllegalArgumentException iae )
        {
          throw iae;
        }
      }
      catch( IllegalArgumentException iae )
      {
        throw iae;
      }
    }
    return check;
  }

  @Override
  public int hashCode()
  {
    // (1, 2) hashes to 32715; large first values wrap on int overflow.
    return f*32713+s;
  }

  @Override
  public String toString()
  {
    return f+""+s;//$NON-NLS-1$
  }
}
