/*
 * Draws text with up to four bitmap fonts. Each font is a sprite-sheet image plus a metrics
 * resource, parsed into static tables indexed by font slot. loadFont must fill a slot before
 * setFont selects it, and setGraphics must supply the target before drawString runs. Drawing clips
 * to one glyph cell at a time and shifts the sheet so the glyph's cell lands at the pen, then
 * restores the caller's clip. Pen advance comes from per-glyph widths rather than the cell size,
 * so text can be proportionally spaced.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont
{
    public static Image[] images = new Image[4];
    public static int[] frameWidths = new int[4];
    public static int[] frameHeights = new int[4];
    public static int[] columns = new int[4];
    public static String[] charMaps = new String[4];
    public static int[][] charWidths = new int[4][];
    // Хранит количество символов в шрифте
    public static int[] charCounts = new int[4];
    public static int currentFont = 0;
    // Смещение между символами
    public static int spacing = 0;
    public static int lineGap = 0;

    public static Graphics graphics;
    public static int savedClipX = 0;
    public static int savedClipY = 0;
    /**
     * setClip intersects each glyph cell with these values when clipEnabled is true; drawString
     * reloads them from graphics on every call.
     */
    public static int savedClipWidth = 200000;
    public static int savedClipHeight = 200000;
    public static boolean clipEnabled = false;

    public static void loadFont(String sdn, Image image, int i, Class resourceClass)
    {
        images[i] = image;
        parseFont(readResource(sdn, resourceClass), i);
    }

    /**
     * Reads in two passes because the length is unknown: the first counts bytes until a read
     * throws, and the second reopens the resource and reads exactly that many. Any failure is
     * swallowed, so a missing resource yields a zero-length array.
     */
    private static byte[] readResource(String name, Class resourceClass)
    {
        DataInputStream dis = null;
        int length = 0;

        // First pass counts the bytes, second pass reads them
        try
        {
            dis = new DataInputStream(resourceClass.getResourceAsStream(name));
            try
            {
                while(true)
                {
                    dis.readByte();
                    ++length;
                }
            }
            catch(Exception ex)
            {
                dis.close();

            }
        }
        catch (Exception exc) {}
        byte[] data = new byte[length];
        try
        {
            dis = new DataInputStream(resourceClass.getResourceAsStream(name));
            dis.readFully(data);
            dis.close();
        }
        catch (Exception exc) {}
        return data;
    }

    public static char decodeChar(byte b)
    {
        if(b < 0)
        {
            switch(b)
            {
            case -88:
                return (char)(b+9-64432);
            case -72:
                return (char)(b+73-64432);
            case -71:
                return (char)(b+7437-64432);
            default:
                return (char)(b-64432);
            }
        }
        return (char)b;
    }

    /**
     * Parses the metrics layout: the character map up to '\r', then the decimal frame width, frame
     * height and column count, each ended by '\r', then one width per mapped character. Each '\r'
     * is followed by one byte that is skipped.
     */
    private static void parseFont(byte data[], int i)
    {
        int pos = 0;
        StringBuffer buff = new StringBuffer();
        while(data[pos] != '\r')
            buff.append(decodeChar(data[pos++]));
        charMaps[i] = new String(buff);
        charCounts[i] = charMaps[i].length();
        charWidths[i] = new int[charCounts[i]];
        pos++;
        // Builds each number digit by digit as value*10 + (byte - 48); "12" gives 1, then 12.
        for(frameWidths[i] = 0; data[++pos] != '\r'; frameWidths[i] += data[pos] - 48) 
            frameWidths[i] *= 10;
        pos++;
        for(frameHeights[i] = 0; data[++pos] != '\r'; frameHeights[i] += data[pos] - 48) 
            frameHeights[i] *= 10;
        pos++;
        for(columns[i] = 0; data[++pos] != '\r'; columns[i] += data[pos] - 48) 
            columns[i] *= 10;
        pos++;
        // Widths are separated by a single space or '\r', and the next number starts right after
        // the separator.
        for(int j = 0; j < charCounts[i]; j++)
        {
            for(charWidths[i][j] = 0; data[++pos] != ' ' && data[pos] != '\r'; charWidths[i][j] += data[pos] - 48)
                charWidths[i][j] *= 10;

        }
    }

    public static void setFont(int i)
    {
        currentFont = i;
    }

    public static void setSpacing(int i)
    {
        spacing = i;
    }

    public static int getLineHeight()
    {
        return frameHeights[currentFont] + lineGap;
    }

    public static void setGraphics(Graphics g)
    {
        graphics = g;
    }

    /**
     * With clipping enabled, this takes the overlap with the saved clip. Saved x 0 and width 100
     * with a glyph at x 95 and width 10 gives nx 95 and nw min(5, 10) = 5.
     */
    private static void setClip(int x, int y, int w, int h)
    {
        if(clipEnabled)
        {
            int nx = max(x, savedClipX);
            int nw = min(savedClipWidth + savedClipX - nx, x + w - nx);
            int ny = max(y, savedClipY);
            int nh = min(savedClipHeight + savedClipY - ny, y + h - ny);
            graphics.setClip(nx, ny, nw, nh);
        }
        else graphics.setClip(x, y, w, h);
    }
    private static int min(int a, int b)
    {
        return a < b ? a : b;
    }
    private static int max(int a, int b)
    {
        return a > b ? a : b;
    }

    /**
     * Returns 0 only when neither c nor a space is in the map.
     */
    private static int charWidth(char c)
    {
        int i = charIndex(c);
        return i < 0 ? 0 : charWidths[currentFont][i];
    }

    /**
     * Spacing is added after every character, including the last; widths 5 and 6 with spacing 1
     * give 13.
     */
    public static int stringWidth(String s)
    {
        int w = 0;
        for(int i = 0; i < s.length(); i++)
            w += charWidth(s.charAt(i)) + spacing;

        return w;
    }

    /**
     * Characters missing from the map fall back to the space's index, or -1 if the map has no
     * space.
     */
    private static int charIndex(int c)
    {
        int i = 0;
        if((i = charMaps[currentFont].indexOf(c)) < 0)
            return charMaps[currentFont].indexOf(' ');
        else
            return i;
    }

    /**
     * y is always taken as the top edge, and vertical anchor bits are ignored.
     */
    public static void drawString(String s, int x, int y, int anchor)
    {
        savedClipX = graphics.getClipX();
        savedClipY = graphics.getClipY();
        savedClipWidth = graphics.getClipWidth();
        savedClipHeight = graphics.getClipHeight();

        // Bit 1 (Graphics.HCENTER) shifts left by half the width; otherwise bit 8 (Graphics.RIGHT)
        // shifts left by the full width.
        if((anchor & 1) != 0)
            x -= stringWidth(s) / 2;
        else
        if((anchor & 8) != 0)
            x -= stringWidth(s);
        int i = 0;
        for(int j = 0; j < s.length(); j++)
        {
            i = charIndex(s.charAt(j));
            // Spaces and unmapped characters draw nothing but still advance the pen below.
            if(s.charAt(j) != ' ' && i >= 0)
            {
                setClip(x, y, frameWidths[currentFont], frameHeights[currentFont]);
                // With 16 columns, index 35 gives row 2 and column 3, so the sheet is drawn 3
                // cells left and 2 cells up. That places that cell at (x, y) inside the clip;
                // anchor 20 is TOP|LEFT.
                int row = i / columns[currentFont];
                int col = i % columns[currentFont];
                graphics.drawImage(images[currentFont], x - col * frameWidths[currentFont], y - row * frameHeights[currentFont], 20);
            }
            // Advances by the glyph's own width, not the cell width.
            x += (i < 0 ? 0 : charWidths[currentFont][i]) + spacing;
        }

        // Restores the caller's clip, which per-glyph setClip calls replaced.
        graphics.setClip(savedClipX, savedClipY, savedClipWidth, savedClipHeight);
    }
}
