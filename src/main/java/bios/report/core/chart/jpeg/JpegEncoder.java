/*
 * Encodes one AWT image as JPEG into a caller's stream: the constructor keeps the image and stream
 * and clamps the quality, and encode flattens the image onto an opaque RGB buffer before handing
 * it to the first JPEG writer ImageIO offers.
 */
package bios.report.core.chart.jpeg;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Writes an image as JPEG through javax.imageio.
 */
public class JpegEncoder {

    private Image image;

    /** 0 to 100. */
    private int quality;

    private OutputStream out;

    public JpegEncoder(Image image, int quality, OutputStream out) {
        this.image = image;
        // Out-of-range quality is clamped, so 150 becomes 100 and -5 becomes 0.
        this.quality = Math.max(0, Math.min(100, quality));
        this.out = out;
    }

    public void encode() throws IOException {
        if (image == null) {
            throw new IOException("no image");
        }
        // AWT reports -1 for a size it does not know yet, so an image still loading is rejected
        // here.
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            throw new IOException("image not loaded");
        }
        // the JPEG writer takes no alpha: draw onto an opaque white RGB image
        BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        // Transparent pixels are painted over the white background, so they come out white.
        g.drawImage(image, 0, 0, Color.white, null);
        g.dispose();
        Iterator writers = ImageIO.getImageWritersByFormatName("jpeg");
        if (!writers.hasNext()) {
            throw new IOException("no JPEG writer");
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        try {
            writer.setOutput(stream);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            // Maps the 0 to 100 scale onto ImageIO's 0 to 1 scale: 75 becomes 0.75.
            param.setCompressionQuality(quality / 100f);
            writer.write(null, new IIOImage(rgb, null, null), param);
            // Pushes the cached bytes to out before the stream is closed.
            stream.flush();
        } finally {
            writer.dispose();
            stream.close();
        }
    }
}
