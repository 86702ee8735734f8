/*
 * Prints one prebuilt report page through the java.awt.print Printable callback. The constructor
 * renders the page data once. appendText accumulates text and keeps the report document from its
 * first call. print searches that text for two markers and fires an event before and after
 * drawing, with values read from the document. No events fire until appendText has supplied text.
 */
package bios.report.hazelnut;

import bios.report.engine.ReportDocument;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class ReportPrintable implements Printable {

   private PageRenderer pageRenderer;

   public ReportPrintable(ReportDocument reportView, int pageIndex, PageSetup pageSetup) {
      // Page data is built once here, and every print call redraws this same renderer whatever
      // pageIndex the printer passes.
      this.pageRenderer = ReportRenderer.buildPageData(reportView, pageIndex, pageSetup, false);
   }

   private ReportDocument reportData;
   private static final String[] messages = new String[5];
   static {
      messages[0] = decode("");
      messages[1] = decode("");
      messages[2] = decode("");
      messages[3] = decode("");
      messages[4] = decode("");
   }

   // Restores an encoded message text.
   private static String decode(String text) {
      char[] chars = text.toCharArray();
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
         case 0:
            key = 32;
            break;
         case 1:
            key = 64;
            break;
         case 2:
            key = 13;
            break;
         case 3:
            key = 99;
            break;
         default:
            key = 76;
            break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public void appendText(ReportDocument reportData, String newText) {
      // Only the first document passed is kept; later ones are ignored.
      if (this.reportData == null) {
         this.reportData = reportData;
      }
      // The first text is stored and the method returns, unless PageSetup.flipped is set, in which
      // case the same text is appended once more.
      if (pendingText == null) {
         pendingText = newText;
         if (!PageSetup.flipped)
            return;
      }
      pendingText += "" + newText;
   }

   private String pendingText;

   @Override
   public int print(Graphics screenGraphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
      if (pendingText != null) {
         // If the accumulated text contains messages[3], an event carrying that marker and three
         // document values fires before the page is drawn.
         if (pendingText.indexOf(messages[3]) >= 0) {
            PageUtil.fireEvent(messages[3], (String) reportData.getData(messages[2]),
                  (String[]) reportData.getData(messages[0]), (String) reportData.getData(messages[4]));
         }
      }
      // The factor 0.75 equals 72/96, so drawing sized at 96 per inch fits the page's 72-per-inch
      // units: a 612-point-wide page gives wx = 816, and 816 × 0.75 = 612.
      final double PAGE_SCALE_FACTOR = 0.75;

      Graphics2D g2d = (Graphics2D) screenGraphics;
      // The clip is set before scaling, so it is in page units and reaches one unit past the width
      // and height.
      g2d.setClip(0, 0, (int) pageFormat.getWidth() + 1, (int) pageFormat.getHeight() + 1);
      g2d.scale(PAGE_SCALE_FACTOR, PAGE_SCALE_FACTOR);
      int wx = (int) Math.round(pageFormat.getWidth() * 96.0 / 72.0);
      int wy = (int) Math.round(pageFormat.getHeight() * 96.0 / 72.0);
      pageRenderer.draw(g2d, 0, 0, wx, wy);
      if (pendingText != null) {
         // The second marker is checked only after drawing, so its event follows the page render.
         if (pendingText.indexOf(messages[1]) >= 0) {
            PageUtil.fireEvent(messages[1], (String) reportData.getData(messages[2]),
                  (String[]) reportData.getData(messages[0]), (String) reportData.getData(messages[4]));
         }
      }
      // PAGE_EXISTS is returned whatever pageIndex is, and this class never returns NO_SUCH_PAGE.
      return PAGE_EXISTS;
   }

}
