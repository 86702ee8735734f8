package bios.report.hazelnut;

import java.io.InputStream;
import java.net.URL;

public class ResourceFactory {
    public ResourceFactory() {}
    
    public static ReportView open(String fileName) {
        return new ReportView(fileName);
    }
    
    public static ReportView open(InputStream in) {
        return new ReportView(in);
    }
    
    public static ReportView open(URL url) {
        return new ReportView(url);
    }
}
