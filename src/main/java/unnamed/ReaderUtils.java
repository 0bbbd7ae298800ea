package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * A few readers helpers
 */
public final class ReaderUtils
{
    /** Open the given input stream for UTF-8 read mode */
    public static BufferedReader openUtf8Reader(InputStream is)
    {
        // The explicit charset keeps decoding independent of the platform default.
        return
            new BufferedReader(
            new InputStreamReader(
            is, Charset.forName("UTF-8")));
    }

    /** Drain a buffered reader */
    public static String readAllLines(BufferedReader br) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        // Line breaks are dropped: lines "a" and "b" give "ab".
        for (String s = br.readLine(); s != null; s = br.readLine())
            sb.append(s);
        return sb.toString();
    }
}
