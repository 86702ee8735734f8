/*
 * An exception that carries a start and end position along with a message, a cause or both, all
 * passed on to PositionalException. The first three constructors take the positions directly. The
 * other three read them from a TypedSegment through getStart and getEnd and delegate to the
 * matching positional constructor.
 */
package bios.report.hazelnut;

public class LocatedException extends PositionalException
{
  private static final long serialVersionUID = 1L;
  
  public LocatedException( final String msg,
                                     final int start,
                                     final int end,
                                     final Throwable cause )
  {
    super( msg, start, end, cause );
  }

  public LocatedException( final String msg,
                                     final int start,
                                     final int end)
  {
    super( msg, start, end );
  }

  public LocatedException( final Throwable cause,
                                     final int start,
                                     final int end)
  {
    super( cause, start, end );
  }

  /**
   * seg must be non-null; a null segment fails with NullPointerException before the superclass
   * constructor runs.
   */
  public LocatedException( final String msg,
                                     final TypedSegment seg,
                                     final Throwable cause )
  {
    this(msg, seg.getStart(), seg.getEnd(), cause);
  }

  public LocatedException( final String msg,
                                     final TypedSegment seg)
  {
    this(msg, seg.getStart(), seg.getEnd());
  }

  public LocatedException( final Throwable cause,
                                     final TypedSegment seg)
  {
    this(cause, seg.getStart(), seg.getEnd());
  }
}
