/*
 * Reads a string word by word with the space character as the only separator, can hold one
 * pushed-back word that the next nextWord returns first, and can hand over the unread remainder.
 */
package ggs.shared;

import java.io.IOException;
import java.io.StringReader;

public class SReader extends StringReader
{
  public SReader(String str)
  {
    super(str);
  }

  public String nextWord()
  {
    String word = null;

    if (prev != null)
    {
      word = prev;
      prev = null;
      return word;
    }

    int c;

    try
    {
      // Skips leading spaces, then collects up to the next space or the end, so " ab  c" gives
      // "ab", then "c", then null; tabs count as word characters.
      do
      {
        c = read();
      }
      while (c == ' ');

      if (c < 0)
        return null;

      StringBuffer b = new StringBuffer();

      while ((c >= 0) && (c != ' '))
      {
        b.append((char)c);
        c = read();
      }

      word = b.toString();
    }
    catch (IOException ex)
    {
      return null;
    }

    return word;
  }

  public void pushBack(final String str)
  {
    prev = str;
  }

  /**
   * Ignores any pushed-back word; the space ending the last word was already consumed, so the
   * remainder starts after it.
   */
  public String rest()
  {
    StringBuffer sbRest;
    int c;

    sbRest = new StringBuffer();

    try
    {
      while ((c = read()) >= 0)
        sbRest.append((char)c);
    }
    catch(IOException ex) {
      return null;
    }

    return sbRest.toString();
  }

  String prev = null;
}
