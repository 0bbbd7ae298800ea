/*
 * Static helpers that copy byte arrays and compare them, either stopping at the first differing
 * byte or OR-ing every byte difference into one accumulator.
 */
package app.http;

public final class ByteArrays
{
  public static byte[] copyBytes(byte[] data)
  {
    if (data == null) {
      return null;
    }
    byte[] copy = new byte[data.length];
    System.arraycopy(data, 0, copy, 0, data.length);
    return copy;
  }
  
  public static boolean areEqual(byte[] first, byte[] second)
  {
    if (first == second) {
      return true;
    }
    if ((first == null) || (second == null)) {
      return false;
    }
    if (first.length != second.length) {
      return false;
    }
    for (int i = 0; i != first.length; i++) {
      if (first[i] != second[i]) {
        return false;
      }
    }
    return true;
  }
  
  public static boolean constantTimeAreEqual(byte[] first, byte[] second)
  {
    // Unlike areEqual, two null arrays give false, as this null check precedes the identity check.
    if ((first == null) || (second == null)) {
      return false;
    }
    if (first == second) {
      return true;
    }
    int length = first.length < second.length ? first.length : second.length;
    // Seeding diff with the XOR of the lengths makes unequal lengths fail: lengths 3 and 5 give 6,
    // never 0.
    int diff = first.length ^ second.length;
    for (int i = 0; i != length; i++) {
      diff |= first[i] ^ second[i];
    }
    // walks the rest of the second array so the work does not stop at the shorter length
    for (int i = length; i < second.length; i++) {
      diff |= second[i] ^ ~second[i];
    }
    return diff == 0;
  }
}
