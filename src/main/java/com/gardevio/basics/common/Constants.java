/*
 * Holds the program's shared constants and stateless helper methods for screen and UI sizing,
 * colours, lighting tables, byte-level serialisation, string checks and simple batch drawing.
 * Sizing starts from GetPXFromInches, which uses Game.DENSITY: MIN_UI_SIZE_PX feeds
 * GetDimMinSizePX and GetDimMinFontHeight, and GetInchesFromPX plus GetTextDims drive the
 * font-scale search in GetTextNoBiggerThanInInches. The serialisation helpers write and read
 * big-endian values at an offset into a caller-owned array, and each Add method returns the
 * advanced offset so the caller can chain writes. The font helpers call setScale on the FontRef
 * they are given, so that font keeps whatever scale the last step set. The drawing helpers tint
 * the SpriteBatch and, in DrawOutLine, reset it to white afterwards.
 */
package com.gardevio.basics.common;

import com.gardevio.basics.ui.FontRef;
import com.gardevio.basics.ui.Rectangle2;
import com.gardevio.the_hinterlands.world.ItemInWorld;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;

public class Constants
{
    public static final int LEAD_ENEMIES_KILLED = 0;
    public static final int LEAD_MINUTES_PLAYED = 1;

    // screen size constants
    public static final int WIDTH_SCREEN_MAX = 1920;
    public static final int HEIGHT_SCREEN_MAX = 1200;

    /**
     * These values are exactly half of the maximum width and height.
     */
    public static final int WIDTH_SCREEN_MAX_HALF = 960;
    public static final int HEIGHT_SCREEN_MAX_HALF = 600;

    /**
     * The buffer size is the maximum screen size times 1.5 on each axis (1920 x 1.5 = 2880, 1200 x
     * 1.5 = 1800), which matches SCREEN_BUFFER_PERCENT_X and _Y.
     */
    public static final int WIDTH_SCREEN_BUFFER = 2880;
    public static final int HEIGHT_SCREEN_BUFFER = 1800;

    public static final int WIDTH_SCREEN_BUFFER_HALF = 1440;
    public static final int HEIGHT_SCREEN_BUFFER_HALF = 900;

    public static final float SCREEN_BUFFER_PERCENT_X = 1.5f;
    public static final float SCREEN_BUFFER_PERCENT_Y = 1.5f;

    public static final float INVEN_DRAG_W_INCH = 0.5f;
    public static final float MIN_UI_SIZE_IN = 0.2f;

    public static float MIN_UI_SIZE_PX()
    {
        // A density argument of 1 means the result is inches x Game.DENSITY x 160. For example, if
        // Game.DENSITY were 2, 0.2 inches gives 64 px.
        return GetPXFromInches(1.0f, MIN_UI_SIZE_IN);
    }

    // gets the min sized UI element we can show on screen
    // which is the size of our min ui size in px that we calced from the screen
    // which is 0.2f inches
    // the smaller side is scaled to the min size, the other keeps the ratio.
    public static Vector2 GetDimMinSizePX(float w_p, float h_p)
    {
        // Division by the smaller side means both sides must be non-zero. With min_ui_px 64 and a
        // 10x20 input, scale is 6.4 and the result is 64x128.
        float min_ui_px = MIN_UI_SIZE_PX();
        Vector2 out = new Vector2();
        if(w_p < h_p)
        {
            float scale = min_ui_px / w_p;
            out.x = min_ui_px;
            out.y = h_p * scale;
        }
        else
        {
            float scale = min_ui_px / h_p;
            out.x = w_p * scale;
            out.y = min_ui_px;
        }

        return out;
    }

    public static Vector2 GetDimMinSizePX(Rectangle2 r)
    {
        return GetDimMinSizePX(r.width, r.height);
    }

    public static Vector2 GetDimMinSizePX(TextureRegion r)
    {
        return GetDimMinSizePX(r.getRegionWidth(), r.getRegionHeight());
    }

    /**
     * The longer side of the region is scaled to max and the other side keeps the aspect ratio.
     * For example, max 100 on a 200x50 region gives 100x25. A square region takes the else branch
     * and yields max x max.
     */
    public static Vector2 GetDimMaxSize(float max, TextureRegion r)
    {
        Vector2 out = new Vector2(max, max);
        // when width is bigger than height, we use width
        // for calculating scale. Else we use height.
        if(r.getRegionWidth() > r.getRegionHeight())
        {
            float scale = max / r.getRegionWidth();
            out.x = max;
            out.y = r.getRegionHeight() * scale;
        }
        else
        {
            float scale = max / r.getRegionHeight();
            out.x = r.getRegionWidth() * scale;
            out.y = max;
        }

        return out;
    }

    public static float GetDimMinFontHeight(FontRef f)
    {
        // steps the scale until the line height crosses the minimum size
        float offset = 0.1f;
        // The search always starts from scale 1 and moves in steps of 0.1 until the font's line
        // height crosses min_size.
        float size = 1f;
        f.setScale(size);
        float min_size = MIN_UI_SIZE_PX() * 0.4f;
        if(Gdx.app.getType() == Application.ApplicationType.Desktop)
        {
            // On desktop the target is 2.2 times larger, so text ends up bigger there than the
            // same physical-size target would give on mobile.
            min_size *= 2.2f;
        }
        if(f.getLineHeight() < min_size)
        {
            while(f.getLineHeight() < min_size)
            {
                size += offset;
                f.setScale(size);
            }
            // This takes back the step that crossed the threshold, so the returned scale is the
            // last one below min_size. The font itself stays at the crossing scale.
            size -= offset;
        }
        else
        {
            while(f.getLineHeight() > min_size)
            {
                size -= offset;
                f.setScale(size);
            }
            // In the shrinking branch this goes back to the last scale that was still above
            // min_size. The font again remains at the scale set inside the loop.
            size += offset;
        }

        LOG.d("COnstants: GetDimMinFontHeight: min_size: " + min_size + ", lineheight: " + f.getLineHeight() + ", scale: " + size);
        return size;
    }

    public static Vector2 GetTextDims(FontRef f, String text, float setsize)
    {
        // This sets the scale on the shared font before measuring, so the caller's font keeps
        // setsize after the call returns.
        f.setScale(setsize);
        GlyphLayout glyphLayout = new GlyphLayout();
        glyphLayout.setText(f.GetFont(), text);
        return new Vector2(glyphLayout.width, glyphLayout.height);
    }

    // colors
    public static final Color COLOR_BLUE = new Color(0.3f, 0.5f, 0.7f, 1f);
    public static final Color COLOR_RED = new Color(0.4f, 0.0f, 0.0f, 1f);
    public static final Color COLOR_YELLOW = new Color(0.9f, 1.0f, 0.3f, 1f);
    public static final Color COLOR_GREEN = new Color(0.1f, 0.5f, 0.1f, 1f);
    public static final Color RED = new Color(1.0f, 0, 0, 1f);
    public static final Color GREEN = new Color(0, 1.0f, 0, 1f);
    public static final Color BLUE = new Color(0, 0, 1.0f, 1f);
    public static final Color YELLOW = new Color(1.0f, 1.0f, 0, 1f);


    /**
     * Matching is exact and case-sensitive, and any other string returns null. The shared static
     * Color instances are returned, so changing the result changes the constant for every user.
     */
    public static Color GetColorFromString(String color)
    {
        Color c = null;
        if(color.equals("red"))
        {
            c = COLOR_RED;
        }
        else if(color.equals("green"))
        {
            c = COLOR_GREEN;
        }
        else if(color.equals("blue"))
        {
            c = COLOR_BLUE;
        }
        else if(color.equals("yellow"))
        {
            c = COLOR_YELLOW;
        }

        return c;
    }

    //utility functions
    public static Vector2Int Get2dIndexPos(int index,
                                           int sideformat,
                                           int max)
    {
        // index / max is integer division, so Math.floor sees an already truncated value. For
        // example, index 7 with max 3 gives y 2 and remainder 1, returned as (2, 1) with the row
        // first.
        int y = (int) Math.floor(index / max);

        return new Vector2Int(y, index - (max * y));
    }

    public static Vector2Int Get2dIndexPosFromPx(float x_px,
                                                 float y_px,
                                                 float width,
                                                 float height)
    {
        // Floor division maps a pixel position to a cell. For example, (130, 45) with 32x32 cells
        // gives cell (4, 1), and negative pixels give negative cells.
        int x = (int) Math.floor(x_px / width);
        int y = (int) Math.floor(y_px / height);
        return new Vector2Int(x, y);
    }

    // SD CARD Serialziation methods
    // ========================================================================
    // ========================================================================
    // ========================================================================
    public static int AddIntToByteArray(byte[] bytes,
                                        int sd,
                                        int number)
    {
        // writes the int big-endian, one byte at a time
        bytes[sd++] = (byte) (number >> 24);
        bytes[sd++] = (byte) (number >> 16);
        bytes[sd++] = (byte) (number >> 8);
        bytes[sd++] = (byte) (number);
        return sd;
    }

    public static int GetIntFromByteArray(byte[] bytes, int sd)
    {

        // Each byte is masked to 0..255 so sign extension cannot set high bits. Because the shift
        // leaves the low 8 bits zero, the XOR acts as an OR. Reading 00 00 01 02 returns 258.
        int n = bytes[sd++] & 0xFF;
        n <<= 8;
        n ^= bytes[sd++] & 0xFF;
        n <<= 8;
        n ^= bytes[sd++] & 0xFF;
        n <<= 8;
        n ^= bytes[sd++] & 0xFF;
        return n;
    }

    /**
     * Only the low 16 bits are stored, high byte first. The method returns sd + 2.
     */
    public static int AddShortToByteArray(byte[] bytes, int sd, short data)
    {
        bytes[sd++] = (byte) (data >> 8);
        bytes[sd++] = (byte) (data);
        return sd;
    }

    public static int AddFloatToByteArray(byte[] bytes, int sd, float data)
    {
        // The raw IEEE 754 bits are stored, so GetFloatFromByteArray restores the same value.
        // floatToIntBits collapses every NaN to one canonical bit pattern.
        return AddIntToByteArray(bytes, sd, Float.floatToIntBits(data));
    }

    public static float GetFloatFromByteArray(byte[] bytes, int sd)
    {
        int i = bytes[sd++] & 0xFF;
        i <<= 8;
        i ^= bytes[sd++] & 0xFF;
        i <<= 8;
        i ^= bytes[sd++] & 0xFF;
        i <<= 8;
        i ^= bytes[sd++] & 0xFF;
        return Float.intBitsToFloat(i);
    }

    public static short GetShortFromByteArray(byte[] bytes, int sd)
    {

        // The cast back to short keeps the sign of the high byte, so FF FE reads as -2.
        short n = (short) (bytes[sd++] & 0xFF);
        n = (short) (n << 8);
        n ^= (short) (bytes[sd++] & 0xFF);
        return n;
    }

    public static byte[] ConvertNameToByteArray(String playername)
    {
        String safeteyname = "";
        // Only the first MAX_NAME_SIZE (32) characters are kept. The UTF-8 result can still be
        // longer than 32 bytes when characters need several bytes each.
        for(int i = 0; i < MAX_NAME_SIZE; i++)
        {
            if(i < playername.length())
            {
                safeteyname += playername.charAt(i);
            }
        }
        byte[] result;
        try
        {
            result = safeteyname.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            // If UTF-8 is reported as unsupported, a single byte of value 1 is returned instead of
            // the name.
            result = new byte[]{1};
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] ConvertStringToByteArray(String text)
    {
        String safeteyname = "";

        for(int i = 0; i < text.length(); i++)
        {
            safeteyname += text.charAt(i);
        }

        byte[] result;
        try
        {
            result = safeteyname.getBytes("UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            result = new byte[]{1};
            e.printStackTrace();
        }
        return result;
    }

    public static byte[] ConvertIntToByteArray(int data)
    {
        // The array is sized by SIZE_INT to match the four bytes written by AddIntToByteArray. The
        // same pattern with SIZE_SHORT, SIZE_FLOAT and SIZE_BOOLEAN gives exactly sized arrays in
        // the following methods.
        byte[] result = new byte[SIZE_INT];
        int s = 0;
        s = AddIntToByteArray(result, s, data);
        return result;
    }

    public static byte[] ConvertShortToByteArray(short data)
    {
        byte[] result = new byte[SIZE_SHORT];
        int s = 0;
        s = AddShortToByteArray(result, s, data);
        return result;
    }

    public static byte[] ConvertFloatToByteArray(float data)
    {
        byte[] result = new byte[SIZE_FLOAT];
        int s = 0;
        s = AddFloatToByteArray(result, s, data);
        return result;
    }

    public static byte[] ConvertBooleanToByteArray(Boolean data)
    {
        byte[] result = new byte[SIZE_BOOLEAN];
        int s = 0;
        s = AddBooleanToByteArray(result, s, data);
        return result;
    }

    public static String ConvertByteArrayToString(byte[] data)
    {
        String result = "";
        try
        {
            // Invalid UTF-8 sequences are replaced by the String constructor rather than raising
            // an error. An encoding exception leaves the result as the empty string.
            result = new String(data, "UTF-8");
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static String GetStringFromByteArrayWithLength(
            byte[] bytes, int sd, int name_length
    )
    {
        LOG.d("Constants: GetStringFromByteArrayWithLength: name_length: " + name_length);
        // name_length bytes are copied starting at sd. The source must hold sd + name_length
        // bytes, or the copy throws ArrayIndexOutOfBoundsException.
        byte[] by = new byte[name_length];
        int p = 0;
        while(p < by.length)
        {
            by[p++] = bytes[sd++];
        }

        return ConvertByteArrayToString(by);
    }

    public static Boolean GetBooleanFromByteArray(byte[] bytes, int sd)
    {
        Boolean result;

        // Only a byte equal to 1 reads as true, and every other value reads as false. This matches
        // AddBooleanToByteArray, which writes 1 or 0.
        if(bytes[sd++] == 1)
        {
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }

    public static int AddBooleanToByteArray(byte[] bytes, int sd, Boolean data)
    {
        bytes[sd++] = (byte) (data ? 1 : 0);

        return sd;
    }

    /**
     * The caller must size bytes so that data fits after sd. The returned offset is sd +
     * data.length.
     */
    public static int AddByteArrayToByteArray(byte[] bytes, int sd, byte[] data)
    {
        for(int i = 0; i < data.length; i++)
        {
            bytes[sd++] = data[i];
        }
        return sd;
    }

    public static byte[] GetByteArrayFromByteArray(byte[] bytes,
                                                   int sd,
                                                   int size
    )
    {
        byte[] result = new byte[size];
        for(int i = 0; i < size; i++)
        {
            result[i] = bytes[sd++];
        }
        return result;
    }


    public static float GetSystemTimeSec()
    {
        // nanoTime has an arbitrary origin, so only differences between two results are
        // meaningful. Float precision also coarsens as the value grows.
        return System.nanoTime() / 1000000000f;
    }

    public static final int MAX_NAME_SIZE = 32;

    public static FileHandle GetFileHandle(String fileloc)
    {

        FileHandle fileh;
        // External storage is used when Game reports an SD card, and local storage is used
        // otherwise.
        if(Game.SD_PRESENT())
        {
            fileh = Gdx.files.external(fileloc);
        }
        else
        {
            fileh = Gdx.files.local(fileloc);
        }
        return fileh;
    }

    // sends a crash report with the file location when
    // getting the external file handle fails
    public static FileHandle GetFileHandleSDCard(String fileloc)
    {
        try
        {
            if(Gdx.files == null)
            {
                // This RuntimeException is not a NullPointerException, so it passes the catch
                // below unreported. Only an NPE raised inside external() is reported and then
                // rethrown.
                throw new RuntimeException("Error, Gdx.files is null somehow");
            }
            return Gdx.files.external(fileloc);
        }
        catch(NullPointerException e)
        {
            boolean is_files_null = Gdx.files == null;

            Game.ainterface.SendCrashReport(e, "loc_"
                                            + fileloc
                                            + "_files_" + is_files_null
                                            + "_", true);
            throw e;
        }
    }

    public static FileHandle GetMODFileHandle(String fileloc)
    {
        // On desktop, mods are read relative to the working directory through local storage.
        // Elsewhere they go through GetFileHandle and its SD-card check, which matches the paths
        // returned by GetMODFileLoc.
        return Gdx.app.getType() == Application.ApplicationType.Desktop ?
                Gdx.files.local(fileloc) : GetFileHandle(fileloc);
    }

    public static String GetMODFileLoc()
    {
        String sdcard = Game.FOLDER_LOCATION_BASE + "/" + "mods" + "/";
        return Gdx.app.getType() == Application.ApplicationType.Desktop ?
                "mods" + "/" : sdcard;
    }

    public static float GetInchesFromPX(float density, float pixels)
    {
        // finds how much inches of the screen *density is
        // then figures out our target pixels inches based on that
        float inche_per_density = 160.0f / (density / Game.DENSITY);
        return (pixels / inche_per_density);
    }

    public static float GetPXFromInches(float density, float inches)
    {
        // converts inches to pixels using the screen density
        return (inches / density) * Game.DENSITY * 160;
    }

    public static Vector2 GetScreenSizeInches(
            float screen_width_pixel,
            float screen_height_pixel
    )
    {
        // The result is the pixel count divided by the density-scaled dpi, which is the
        // screen size in inches.
        float width_inches = screen_width_pixel / (160.0f * Gdx.graphics.getDensity());
        float height_inches = screen_height_pixel / (160.0f * Gdx.graphics.getDensity());
        return new Vector2(
                width_inches,
                height_inches
        );
    }

    public static float GetPXFromInchesMaxScreenWidthOrHeight(
            float default_size_inches,
            float current_cell_size,
            float width_or_height_percent
    )
    {
        // The physical size is capped at a fraction of the cell. For example, if 0.2 inch were 64
        // px and the cell were 1000 at 0.05, the result is 50. When force_max is true, the cap
        // applies regardless of size.
        float temp = GetPXFromInches(1.0f, default_size_inches);
        if(temp > current_cell_size * width_or_height_percent || force_max)
        {
            temp = current_cell_size * width_or_height_percent;
        }
        return temp;
    }

    public static float GetMinMaxScreenWidth(float percent, float max_width)
    {
        // The default physical size here is 1/5 inch, the same value as MIN_UI_SIZE_IN.
        return GetPXFromInchesMaxScreenWidthOrHeight(1.0f / 5.0f, max_width, percent);
    }

    public static Boolean StringEquals(String str, String eq)
    {
        boolean result;
        result = false;
        // This requires str to be at least as long as eq before it compares. The result is true
        // only for exact equality, and a null str throws.
        if(str.length() > eq.length() - 1)
        {
            if(str.equals(eq))
            {
                result = true;
            }
        }

        return result;
    }

    public static Boolean StringSubEquals(String str, String eq)
    {
        boolean result;
        result = false;
        int max_length = eq.length();
        // This is a prefix test: "hello" with "he" is true. An empty str is always false, even
        // when eq is empty.
        if(str.length() > 0)
        {
            if(str.length() > max_length - 1)
            {
                String string_sub = str.substring(0, max_length);
                if(string_sub.equals(eq))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    public static Boolean StringSubEquals(String str, String eq, int min, int max)
    {
        boolean result;
        result = false;
        // This compares the half-open range [min, max) of str, so it needs str.length() >= max.
        // For example, "abcdef", "cd", 2, 4 is true. A min greater than max makes substring throw.
        if(str.length() > min)
        {
            if(str.length() > max - 1)
            {
                String string_sub = str.substring(min, max);

                if(string_sub.equals(eq))
                {
                    result = true;
                }
            }
        }

        return result;
    }

    public static Boolean CharEquals(String str, char eq, int index)
    {
        boolean result;
        result = false;
        // An index past the end gives false instead of throwing. A negative index still throws.
        if(str.length() > index)
        {
            if(str.charAt(index) == eq)
            {
                result = true;
            }
        }

        return result;
    }


    public static String GetTFFromBool(Boolean c)
    {
        return c ? "t" : "f";
    }

    public static Boolean PortValid(int port)
    {
        // The range is 0..65535 inclusive at both ends.
        return !(port < PORT_MIN || port > PORT_MAX);
    }

    public static String PrintArray(short array[])
    {
        String out = "";
        for(int i = 0; i < array.length; i++)
        {
            // The output is formatted as "[0] : 5, [1] : 7", with no separator after the last
            // element.
            out += "[" + i + "] : " + array[i];
            if(i < array.length - 1)
            {
                out += ", ";
            }
        }
        return out;
    }

    public static final Boolean LEFT = true;
    public static final Boolean RIGHT = false;
    /**
     * The alignment codes sit at the bottom of the signed byte range, with ALIGN_NONE at -128.
     * This keeps them far from small positive values.
     */
    public static final byte ALIGN_LEFT = -127;
    public static final byte ALIGN_RIGHT = -126;
    public static final byte ALIGN_CENTER = -125;
    public static final byte ALIGN_TOP = -124;
    public static final byte ALIGN_BOTTOM = -123;
    public static final byte ALIGN_NONE = -128;

    public static Color GetRGB(float hue, float saturation, float brightness)
    {
        float r;
        float g;
        float b;
        // With zero saturation the colour is grey, and all three channels equal brightness.
        if(saturation == 0)
        {
            b = brightness;
            r = b;
            g = r;
        }
        else
        {
            // Hue is in degrees and 360 wraps to 0. After dividing by 60, i selects one of six
            // sectors and f is the position inside it. Hues above 360 fall into the default
            // branch.
            if(hue == 360)
            {
                hue = 0;
            }

            hue /= 60.0f;
            int i = (int) hue;
            float f = hue - i;
            float p = brightness * (1.0f - saturation);
            float q = brightness * (1.0f - (saturation * f));
            float t = brightness * (1.0f - (saturation * (1.0f - f)));
            switch(i)
            {
                case 0:
                    r = brightness;
                    g = t;
                    b = p;
                    break;

                case 1:
                    r = q;
                    g = brightness;
                    b = p;
                    break;

                // This is hue 120, saturation 1, brightness 1: i is 2 and f is 0, so r = p = 0, g
                // = 1 and b = t = 0, which is pure green.
                case 2:
                    r = p;
                    g = brightness;
                    b = t;
                    break;

                case 3:
                    r = p;
                    g = q;
                    b = brightness;
                    break;

                case 4:
                    r = t;
                    g = p;
                    b = brightness;
                    break;

                case 5:
                default:
                    r = brightness;
                    g = p;
                    b = q;
                    break;
            }
        }
        // Each channel is rounded to the nearest 8-bit step and then converted back to 0..1. For
        // example, 0.5 becomes 128/255.
        int _r = (int) (r * 255 + 0.5);
        int _g = (int) (g * 255 + 0.5);
        int _b = (int) (b * 255 + 0.5);

        return new Color(_r / 255f, _g / 255f, _b / 255f, 1);
    }

    /**
     * This is the inverse of GetRGB: it returns hue in degrees in [0, 360), and saturation and
     * brightness in 0..1. For example, (0, 1, 1) has g as max and delta 1, so hue = (2 + 1) x 60 =
     * 180.
     */
    public static float[] GetHSB(float r, float g, float b)
    {
        float[] hsb = new float[3];
        float max;
        float min;
        float hue;
        float saturation;
        float brightness;
        float delta;

        max = Math.max(r, g);
        max = Math.max(max, b);
        min = Math.min(r, g);
        min = Math.min(min, b);

        brightness = max;

        delta = max - min;

        if(max != 0.0f)
        {
            saturation = delta / max;
        }
        else
        {
            saturation = 0.0f;
        }

        if(delta != 0.0f)
        {
            if(r == max)
            {
                hue = (g - b) / delta;
            }
            else if(g == max)
            {
                hue = 2 + (b - r) / delta;
            }
            else
            {
                hue = (r - g) / delta + 4;
            }

            hue *= 60;
            // A red-dominant colour with b > g gives a negative hue, which is wrapped into [0,
            // 360).
            if(hue < 0)
            {
                hue += 360;
            }
        }
        else
        {
            hue = 0.0f;
        }

        hsb[0] = hue;
        hsb[1] = saturation;
        hsb[2] = brightness;

        return hsb;
    }

    /**
     * Every cell is filled in place and the same array is returned. Rows of different lengths are
     * handled because each row's own length is used.
     */
    public static boolean[][] Set2DBooleanArray(boolean[][] array, boolean value)
    {
        for(int i = 0; i < array.length; i++)
        {
            for(int j = 0; j < array[i].length; j++)
            {
                array[i][j] = value;
            }
        }
        return array;
    }

    public static String GetErrorAsString(Exception e)
    {
        // The full stack trace is captured as text instead of being printed to stderr.
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String GetErrorAsString(Error e)
    {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static final int FINGERS = 10;

    public static Boolean USE_DISTANCE_FIELD = true;

    // light_ranges.
    public static final byte TILE_BLACK = 0;
    /**
     * TILE_AIR shares the value 0 with TILE_BLACK, so the two cannot be told apart by value.
     */
    public static final byte TILE_AIR = 0;
    public static final byte TILE_FG = 1;
    public static final byte TILE_BG = 2;
    public static final byte TILE_LIGHT = 8;

    public static final byte LIGHTING_LEVELS_FG = 4;
    public static final byte LIGHTING_LEVELS_BG = 8;
    public static final byte LIGHTING_DECREASE_AIR = 1;
    public static final byte LIGHTING_DECREASE_FG = 3;
    public static final byte LIGHTING_DECREASE_BG = 1;
    public static final byte LIGHTING_NOON = 12;
    public static final byte LIGHTING_MIDNIGHT = 1;
    public static final byte LIGHTING_BLACK = 0;

    public static final byte LIGHTING_DAWN_TIME = 6;
    public static final byte LIGHTING_NOON_TIME = 12;
    public static final byte LIGHTING_DUSK_TIME = 18;
    public static final byte LIGHTING_MIDNIGHT_TIME = 23;

    /**
     * This table has 24 entries and peaks at 15 for indices 10 to 14. From there it falls back to
     * 4 at both ends.
     */
    public static final byte LIGHTING_PER_HOUR[] = {
            4,
            5,
            6,
            7,
            8,
            9,
            10,
            12,
            13,
            14,
            15,
            15,
            15,
            15,
            15,
            14,
            13,
            10,
            9,
            8,
            7,
            6,
            5,
            4
    };

    /**
     * There are 16 steps of 1/16 each, so the darkest entry is 15/16 and never a full 1.0.
     */
    public static final float DARKNESS_RANGE[] = {
            0.0f,
            1.0f / 16f,
            2.0f / 16f,
            3.0f / 16f,
            4.0f / 16f,
            5.0f / 16f,
            6.0f / 16f,
            7.0f / 16f,
            8.0f / 16f,
            9.0f / 16f,
            10.0f / 16f,
            11.0f / 16f,
            12.0f / 16f,
            13.0f / 16f,
            14.0f / 16f,
            15.0f / 16f,
    };


    public static final int SIZE_INT = 4;
    public static final int SIZE_SHORT = 2;
    public static final int SIZE_FLOAT = 4;
    public static final int SIZE_BYTE = 1;
    public static final int SIZE_BOOLEAN = 1;

    public static final int PORT_MIN = 0;
    public static final int PORT_MAX = 65535;

    public static final float LIGHTNESS_RANGE_SIMPLE[] = {
            0.0f,
            1.0f,
            0.5f,
    };

    public static float LIGHTNESS_RANGE(byte hour)
    {
        // Except for hour 1, which gives 0.95, the result falls linearly: hour 6 gives 0.5 and
        // hour 12 gives 0. Hours past 12 give negative values.
        return hour == LIGHTING_MIDNIGHT ? 0.95f : 1 - ((float) hour / (float) LIGHTING_NOON);
    }

    public static boolean GetItemDirFromPlayerDir(byte dir)
    {
        // Only -1 maps to LEFT, and any other byte, including 0, maps to RIGHT.
        // GetPlayerDirFromItemDir maps back to -1 or 1.
        boolean out = ItemInWorld.RIGHT;
        if(dir == -1)
        {
            out = ItemInWorld.LEFT;
        }

        return out;
    }

    public static byte GetPlayerDirFromItemDir(boolean dir)
    {
        return dir == ItemInWorld.LEFT ? (byte) -1 : (byte) 1;
    }

    public static byte FindStringInArray(String thename, String inarray[])
    {
        byte weapon_id = (byte) -1;
        String algo = "";
        // A null or empty name returns -1 without scanning.
        if(thename != null && thename.length() > 0)
        {
            for(int i = 0; i < inarray.length; i++)
            {
                // find exact match for names
                if(inarray[i].equals(thename))
                {
                    // The loop does not stop at the first match, so the last matching index wins.
                    // Indices above 127 wrap negative when cast to byte.
                    weapon_id = (byte) i;
                }
            }
            if(weapon_id == -1)
            {
                algo = "";

                for(int i = 0; i < inarray.length; i++)
                {
                    algo += "(" + i + ")" + inarray[i] + ", ";
                }
            }

        }

        return weapon_id;
    }

    public static final Boolean TIME_DISABLED = false;
    public static final Boolean REPACK_RESOUCRES = false;
    public static Boolean CREATE_NEW_LEVEL = true;
    public static String NEW_WORLD_NAME = "world_new_format";
    public static Boolean TEST_SAVING_AND_LOADING_NEW_WORLD = false;

    public static float GetFontSizeMaxVisible(
            float screen_width,
            float screen_height,
            FontRef startfont
    )
    {
        // The target is a text height of one inch, measured on the sample string used by
        // GetTextNoBiggerThanInInches.
        return GetTextNoBiggerThanInInches(startfont, 1f);
    }

    public static float GetTextNoBiggerThanInInches(FontRef startfont, float inches)
    {
        float newscale = 1.0f;
        int index_to_use = 0;
        // The search grows or shrinks the scale by the current step. It moves to the next smaller
        // step only when the direction reverses. It ends after four reversals, so the scale
        // settles to within about 0.05.
        float step_array[] = new float[]{0.5f, 0.25f, 0.1f, 0.05f};
        float size_given = GetInchesFromPX(1f, GetTextDims(startfont, "lorem ipsum ggg pp PP TT", 1).y);
        boolean comp1 = false;
        boolean comp2 = false;
        while(index_to_use < step_array.length)
        {
            // The step that crosses the target still uses the current size, and the smaller step
            // applies from the next pass. The returned scale can end just above or just below the
            // target.
            if(size_given < inches)
            {
                // make text bigger
                newscale += step_array[index_to_use];

                // only move to the next size down when we actually hit a limit
                if(comp2)
                {
                    index_to_use++;
                }
                comp1 = true;
                comp2 = false;
            }
            else
            {
                // make text smaller
                newscale -= step_array[index_to_use];
                // only move to the next size down when we actually hit a limit
                if(comp1)
                {
                    index_to_use++;
                }
                comp1 = false;
                comp2 = true;
            }
            // Each measurement calls setScale on the font, so the font is left at the final
            // newscale.
            size_given = GetInchesFromPX(1f, GetTextDims(startfont, "lorem ipsum ggg pp PP TT", newscale).y);
        }
        LOG.d("COnstants:GetTextNoBiggerThanInInches:Inch: " + size_given + ", Screen density: " + Game.DENSITY);

        return newscale;

    }

    public static float GetFontSizePXFromPt(float pt)
    {
        // Points are scaled by libGDX density only, with no 160-dpi factor.
        return pt * Gdx.graphics.getDensity();
    }

    public static float FixDeltaTimeOutliers(float delta)
    {
        // The frame delta is clamped to [0.014, 0.2] seconds. A 0.5 s hitch becomes 0.2, and 0.001
        // becomes 0.014.
        if(delta > 0.2f)
        {
            delta = 0.2f;
        }
        else if(delta < 0.014f)
        {
            delta = 0.014f;
        }
        return delta;
    }

    public static void GetFile(String near_center_world)
    {

    }

    public static void DrawOutLine(float x3,
                                   float y3,
                                   float w,
                                   float h,
                                   float thickness,
                                   SpriteBatch batch,
                                   Color col,
                                   TextureRegion texaat)
    {
        batch.setColor(col);
        // The top bar sits at y3 + h and the right bar at x3 + w, so the outline extends by
        // thickness beyond w and h on those two sides.
        batch.draw(texaat, x3, y3, w, thickness);
        batch.draw(texaat, x3, y3 + h, w, thickness);
        batch.draw(texaat, x3, y3, thickness, h);
        batch.draw(texaat, x3 + w, y3, thickness, h);
        // Resetting to opaque white keeps later draws in the same batch from inheriting the tint.
        batch.setColor(1, 1, 1, 1);
    }

    public static final Boolean force_max = false;

    public static void DrawGrid(float x2,
                                float y2,
                                float w,
                                float h,
                                float thickness,
                                SpriteBatch batch,
                                Color col,
                                TextureRegion texaat,
                                float cellsize,
                                Color col3,
                                Rectangle2 camera_rect)
    {
        // Integer cell counts stretch the step slightly so the lines divide w and h evenly. For
        // example, w 100 with cellsize 30 gives 3 cells of about 33.3.
        int xCount = (int) (w / cellsize);
        float x_step = w / xCount;
        int yCount = (int) (h / cellsize);
        float y_step = h / yCount;

        float right_side = x2 + w;
        float top_side = y2 + h;
        float tiny_grid_width = right_side - x2;
        float tiny_grid_height = top_side - y2;
        batch.setColor(col3);

        // set the drawing positions so we only draw
        // lines within the rectangle we could actually see
        // if the rectangles overlap in some shape or form
        float real_y = y2;
        float real_top_side = camera_rect.y + camera_rect.height;
        if(camera_rect.y > y2)
        {
            real_y = camera_rect.y;
            tiny_grid_height = top_side - real_y;
        }
        if(real_top_side < top_side)
        {
            tiny_grid_height = real_top_side - real_y;
        }

        // now draw the grids knowing where the y positions
        // will start and end and such
        for(int x = (int) x2; x < right_side; x = (int) (x + x_step))
        {
            float real_x = x;
            if(!(real_x < camera_rect.x || real_x > camera_rect.x + camera_rect.width))
            {
                batch.draw(texaat, real_x, real_y, thickness, tiny_grid_height);
            }
        }
        // This repeats the clipping on the x axis, so horizontal lines span only the visible part
        // of the grid's width.
        float real_x = x2;
        float real_right_side = camera_rect.x + camera_rect.width;
        // set the drawing positions for the x cooridnates
        if(camera_rect.x > x2)
        {
            real_x = camera_rect.x;
            tiny_grid_width = right_side - real_x;
        }
        if(real_right_side < right_side)
        {
            tiny_grid_width = real_right_side - real_x;
        }
        for(int y = (int) y2; y < top_side; y = (int) (y + y_step))
        {
            float real_y2 = y;
            if(!(real_y2 < camera_rect.y || real_y2 > camera_rect.y + camera_rect.height))
            {
                batch.draw(texaat, real_x, real_y2, tiny_grid_width, thickness);
            }
        }
    }

    public static final int ACH_AXE_MAN = 0;
    public static final int ACH_CRAFTY_CHAR = 1;
    public static final int ACH_TAR_WHISPERER = 2;
    public static final int ACH_FROG_MAN = 3;
    public static final int ACH_LAZARUS_MAN = 4;
    public static final int ACH_MOLE_MAN = 5;
    public static final int ACH_15MIN_SURVIVER = 6;
    public static final int ACH_TAR_HARVESTER = 7;
    public static final int ACH_THE_HUNGER = 8;
    public static final int ACH_UNLUCKY = 9;
    public static final int ACH_MARKSMAN = 10;
    public static final int ACH_DIAMONDS = 11;



    public static String GetHoursAndMinsFromMins(int minutes)
    {
        // For example, 135 minutes gives hours 2 and mins 15, formatted as "02:15".
        int hours = (minutes / 60);
        int mins = (minutes - (hours * 60));

        return (String.format("%02d", hours) + ":" +
                String.format("%02d", mins));
    }

    public static int GetIndexFrom2dArray(int x, int y, int x_max, int y_max)
    {
        // The layout is column-major: each x column holds y_max entries. For example, x 2, y 3
        // with y_max 10 gives index 23.
        return y + (x * y_max);
    }
}
