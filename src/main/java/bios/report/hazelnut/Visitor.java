package bios.report.hazelnut;

/**
 * Visitor interface for ReportContext objects.
 * 
 */
public interface Visitor {

    /**
     * The visit method is called to allow access the object.
     * 
     * @param ctx
     *            the report context object.
     */
    void visit(ReportContext ctx);
}
