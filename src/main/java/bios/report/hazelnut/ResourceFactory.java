/*
 * Static entry points that open a ReportDocument from a file name, an input stream or a URL, each
 * passing its source to the matching constructor.
 */
package bios.report.hazelnut;

import bios.report.engine.ReportDocument;

import java.io.InputStream;
import java.net.URL;

public class ResourceFactory {
    public ResourceFactory() {}
    
    public static ReportDocument open(String fileName) {
        return new ReportDocument(fileName);
    }
    
    public static ReportDocument open(InputStream in) {
        return new ReportDocument(in);
    }
    
    public static ReportDocument open(URL url) {
        return new ReportDocument(url);
    }
}
