package bios.report.hazelnut;

public class ConstantExpression extends Expression2
{
  protected Object value;

  public ConstantExpression( Object value )
  {
    this.value = value;
  }

  @Override
  public Object calculate()
  {
    return value;
  }

  @Override
  public String toText( int flag )
  {
    return ValueUtil.format( value, flag );
  }

  @Override
  protected boolean canOptimized()
  {
    return true;
  }
}
