/*
 * Holds a name and its ExpressionParser in two fields set directly, with no constructor arguments.
 */
package bios.report.hazelnut;

class NamedExpression {

    NamedExpression() {
    }

    protected String name;
    protected ExpressionParser expression;
}
