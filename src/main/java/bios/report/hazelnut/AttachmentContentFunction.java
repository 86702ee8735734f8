/*
 * Evaluates a two-argument expression function. The first argument must evaluate to an AttachFile,
 * and the second must be a string option matched case-insensitively against three accepted values.
 * One option reads the attachment's temporary file into a byte array, and the other two return a
 * map that holds the option and the temporary file itself. A missing temporary file, or any
 * exception while reading, yields null. A wrong argument count, type or option raises
 * EvalException with one of the decoded messages.
 */
package bios.report.hazelnut;

import bios.report.core.model.core.AttachFile;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class AttachmentContentFunction extends Function {
    private final static String[] STRINGS;

    static {
        // Each message is decoded once at class load, so every index into STRINGS names a fixed
        // message for the lifetime of the class.
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) STRINGS[i] = decode(encoded[i]);
    }

    // Embedded strings are XOR-encoded with a five-character key.
    private static String decode(String s) {
        // XORs each character with one of five keys picked by its position modulo five, so the
        // sixth character reuses the first key and applying decode twice restores the input;
        // interning lets equal results share one instance.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 108;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public Object calculate() {
        int flag = StateFlags.value;
        // Checked before any argument is read, so arguments.get(1) further down cannot go out of
        // range.
        if (arguments.size() < 2) throw new EvalException(STRINGS[5]);

        ExpressionParser arg1 = arguments.get(0);
        if (arg1 != null) {
            Object obj = arg1.evaluate();
            // A null result also fails here, because instanceof is false for null.
            if (!(obj instanceof AttachFile)) throw new EvalException(STRINGS[4]);
            AttachFile attachFile = (AttachFile) obj;
            if (flag != 0) throw new EvalException(STRINGS[5]);

            ExpressionParser arg2 = arguments.get(1);
            if (arg2 != null) {
                obj = arg2.evaluate();
                if (obj instanceof String) {
                    // Lowercasing means an uppercase or mixed-case spelling selects the same
                    // branch as its lowercase form.
                    String option = ((String) obj).toLowerCase();
                    if (STRINGS[1].equals(option) || STRINGS[3].equals(option) || STRINGS[8].equals(option)) {
                        if (flag != 0) throw new EvalException(STRINGS[0]);
                        File tmpFile = attachFile.getTmpFile();
                        // Checked before any stream is opened, so a missing file returns null
                        // directly instead of going through the catch.
                        if (tmpFile == null || !tmpFile.exists()) return null;
                        BufferedInputStream bis = null;
                        try {
                            // Only this option reads the file; the other two accepted options
                            // leave the file on disk and hand back a reference to it.
                            if (STRINGS[8].equals(option)) {
                                bis = new BufferedInputStream(new FileInputStream(attachFile.getTmpFile()));
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Reads in 1024-byte chunks and writes only the count actually
                                // read, so a 2500-byte file is copied as writes of 1024, 1024 and
                                // 452 bytes.
                                byte[] buffer = new byte[1024];
                                int read;
                                while (((read = bis.read(buffer)) != -1)) {
                                    bos.write(buffer, 0, read);
                                    if (flag != 0) break;
                                }
                                bos.flush();
                                return bos.toByteArray();
                            }

                            // Raw map with two entries under decoded keys, the lowercased option
                            // and the File object, left for the caller to act on.
                            Map param = new HashMap();
                            param.put(STRINGS[6], option);
                            param.put(STRINGS[2], attachFile.getTmpFile());
                            return param;
                        } catch (Exception e) {
                            return null;
                        } finally {
                            // bis stays null on the map branch, so a stream is closed only when
                            // the byte branch opened one.
                            if (bis != null) {
                                try {
                                    bis.close();
                                } catch (Exception ex) {
                                    // close failures are ignored
                                }
                            }
                        }
                    } else
                        throw new EvalException(STRINGS[7]);
                } else
                    throw new EvalException(STRINGS[0]);
            } else
                throw new EvalException(STRINGS[0]);
        } else
            throw new EvalException(STRINGS[5]);
    }

    /**
     * Always reports false, so this function never takes the path the base class uses when
     * canOptimized returns true.
     */
    @Override
    protected boolean canOptimized(){
        return false;
    }
}
