/*
 * Part of the local replacement of the outside journal service, for this app's tests and start
 * (see JournalServer). Makes the files it serves from the sample data: an article's PDF, its video
 * file, and the solid-colour placeholder covers.
 */
package journalservice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

final class Media {

    private Media() {
    }

    /** A one-page PDF 1.4 with the article's title, authors, citation, abstract and keywords. */
    static byte[] pdf(Catalog catalog, Catalog.Article a) {
        List<String> lines = new ArrayList<>(); // font size, then the text
        wrap(lines, 16, a.title, 55);
        wrap(lines, 11, String.join("; ", a.authors), 90);
        wrap(lines, 9, catalog.citation(a) + ". doi:" + a.doi + ". (c) " + a.date.substring(0, 4) + " " + catalog.publisher, 105);
        lines.add("13");
        lines.add("Abstract");
        for (String p : a.abstracts) {
            wrap(lines, 11, p, 90);
        }
        wrap(lines, 10, "Keywords: " + String.join(", ", a.keywords), 95);
        StringBuilder text = new StringBuilder("BT 50 800 Td");
        for (int i = 0; i < lines.size(); i += 2) {
            int size = Integer.parseInt(lines.get(i));
            text.append(" /F1 ").append(size).append(" Tf 0 -").append(size + 8).append(" Td (").append(pdfText(lines.get(i + 1)))
                .append(") Tj");
        }
        text.append(" ET");
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Title(" + pdfText(a.title) + ")/Author(" + pdfText(String.join("; ", a.authors)) + ")>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objects.length + 1).append("/Root 1 0 R/Info 6 0 R>>\nstartxref\n")
           .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    private static void wrap(List<String> lines, int size, String text, int width) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + word.length() >= width) {
                lines.add(String.valueOf(size));
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(String.valueOf(size));
        lines.add(line.toString());
    }

    private static String pdfText(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?");
    }

    /** A small MP4 file (ftyp, a movie header, and the video's caption in a free box). */
    static byte[] video(Catalog.Article a) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(24);
        out.writeBytes("ftypisom");
        out.writeInt(0);
        out.writeBytes("isommp41");
        out.writeInt(116);
        out.writeBytes("moov");
        out.writeInt(108);
        out.writeBytes("mvhd");
        out.write(new byte[12]); // version, flags, creation and modification time
        out.writeInt(1000); // time scale
        out.writeInt(0); // duration
        out.writeInt(0x10000); // rate 1.0
        out.writeShort(0x100); // volume 1.0
        out.write(new byte[10]);
        for (int m : new int[] {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) {
            out.writeInt(m);
        }
        out.write(new byte[24]);
        out.writeInt(1); // next track id
        byte[] caption = (a.videoNumber + ": " + a.caption + " (doi:" + a.doi + ")").getBytes(StandardCharsets.UTF_8);
        out.writeInt(8 + caption.length);
        out.writeBytes("free");
        out.write(caption);
        return bytes.toByteArray();
    }

    /** A 120x160 JPEG of one colour, given as hex RGB such as "2a6f97". */
    static byte[] cover(String rgb) throws IOException {
        BufferedImage image = new BufferedImage(120, 160, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[120 * 160];
        Arrays.fill(pixels, Integer.parseInt(rgb, 16));
        image.setRGB(0, 0, 120, 160, pixels, 0, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }
}
