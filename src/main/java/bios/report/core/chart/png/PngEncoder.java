/*
 * Encodes an AWT image as PNG into a caller's stream. encode first turns the image into a
 * BufferedImage through toBufferedImage, then takes the first PNG writer ImageIO offers. It maps
 * the 0 to 9 deflate level onto ImageIO's compression quality only when the writer's parameters
 * support compression. Images that are not already buffered are drawn onto an ARGB buffer, so
 * transparency survives.
 */
package bios.report.core.chart.png;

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
 * Writes an image as PNG through javax.imageio.
 */
public class PngEncoder {

    /** Deflate level, 0 (none) to 9 (smallest output). */
    private int compressionLevel;

    public PngEncoder(int compressionLevel) {
        // Out-of-range levels are clamped, so 12 becomes 9 and -1 becomes 0.
        this.compressionLevel = Math.max(0, Math.min(9, compressionLevel));
    }

    public void encode(Image image, OutputStream out) throws IOException {
        BufferedImage buffered = toBufferedImage(image);
        Iterator writers = ImageIO.getImageWritersByFormatName("png");
        if (!writers.hasNext()) {
            throw new IOException("no PNG writer");
        }
        ImageWriter writer = (ImageWriter) writers.next();
        ImageOutputStream stream = new MemoryCacheImageOutputStream(out);
        try {
            writer.setOutput(stream);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // A writer without compression support writes with its default parameters, and the
            // level is ignored.
            if (param.canWriteCompressed()) {
                // Level 9 gives quality 0, level 0 gives 1, and level 6 gives about 0.33.
                param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
                // quality 1 = no compression, 0 = most compression
                param.setCompressionQuality(1f - compressionLevel / 9f);
            }
            writer.write(null, new IIOImage(buffered, null, null), param);
            stream.flush();
        } finally {
            // The finally block releases the writer and the stream even when write throws.
            writer.dispose();
            stream.close();
        }
    }

    private static BufferedImage toBufferedImage(Image image) throws IOException {
        if (image == null) {
            throw new IOException("no image");
        }
        // A BufferedImage is used as it is, without a copy or the size checks below.
        if (image instanceof BufferedImage) {
            return (BufferedImage) image;
        }
        // AWT reports -1 for a size it does not know yet, so an image still loading is rejected.
        int width = image.getWidth(null);
        int height = image.getHeight(null);
        if (width <= 0 || height <= 0) {
            throw new IOException("image not loaded");
        }
        BufferedImage buffered = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return buffered;
    }
}
