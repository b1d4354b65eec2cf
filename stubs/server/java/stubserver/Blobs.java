// Part of the stand-in for the academy's backend (see AcademyServer): request bodies, multipart uploads, placeholder images and the bill PDF.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Byte-level helpers of the academy backend stand-in: request bodies, placeholder images, invoice PDFs.
 */
final class Blobs {

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private Blobs() {
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bo.write(buf, 0, n);
        }
        return bo.toByteArray();
    }

    /**
     * Parses a multipart/form-data body: text parts go into params (UTF-8); file parts go into files as
     * {filename, content type, bytes}.
     */
    static void multipart(byte[] body, String contentType, Map<String, String> params, Map<String, Object[]> files) {
        int i = contentType.indexOf("boundary=");
        if (i < 0) {
            return;
        }
        String boundary = contentType.substring(i + 9).split(";")[0].trim().replace("\"", "");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = all.split(Pattern.quote("--" + boundary));
        for (int p = 1; p < parts.length; p++) {
            String part = parts[p];
            int h = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || h < 0) {
                continue;
            }
            String head = part.substring(0, h);
            String data = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            Matcher n = NAME.matcher(head);
            if (!n.find()) {
                continue;
            }
            Matcher f = FILE.matcher(head);
            if (f.find()) {
                Matcher t = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
                files.put(n.group(1), new Object[]{f.group(1), t.find() ? t.group(1) : "application/octet-stream",
                        data.getBytes(StandardCharsets.ISO_8859_1)});
            } else {
                params.put(n.group(1), new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static final Map<String, byte[]> PNGS = new HashMap<>();

    /** A 64x64 solid-colour PNG whose colour follows the name. */
    static synchronized byte[] png(String name) {
        byte[] b = PNGS.get(name);
        if (b == null) {
            BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            int rgb = 0x404040 + (name.hashCode() & 0x7f7f7f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    im.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            try {
                ImageIO.write(im, "png", bo);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            b = bo.toByteArray();
            PNGS.put(name, b);
        }
        return b;
    }

    /** A one-page PDF (Helvetica) with the given lines; characters outside ASCII print as '?'. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 18 TL\n");
        for (String l : lines) {
            StringBuilder e = new StringBuilder();
            for (char c : l.toCharArray()) {
                e.append(c > 126 || c < 32 ? "?" : (c == '(' || c == ')' || c == '\\') ? "\\" + c : String.valueOf(c));
            }
            text.append('(').append(e).append(") Tj T*\n");
        }
        text.append("ET");
        String[] objs = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 5 0 R>>",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
