package bios.report.hazelnut;

/** Static flag read and written by BmpDecoder. */
public class FlowState {
    public static int mode;
}
