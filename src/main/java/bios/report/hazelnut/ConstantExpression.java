package bios.report.hazelnut;

public class ConstantExpression extends Expression
{
  protected Object value;

  public ConstantExpression( Object value )
  {
    this.value = value;
  }

  @Override
  public Object calculate()
  {
    // the operators change a list in place: each evaluation gets its own copy of a constant list
    return value instanceof java.util.List ? new java.util.ArrayList( (java.util.List) value ) : value;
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
