/*
 * Static helpers for pausing, centring text, converting and shortening string arrays, regex
 * splitting and printing messages; split and err end the process instead of returning an error.
 */
package ggs.shared;

import java.util.Vector;
import java.util.regex.PatternSyntaxException;

public class Misc
{
  public static void sleep(int _milliseconds)
  {
    // An interrupt is swallowed, so the pause may end early without the caller noticing.
    try {
      Thread.sleep(_milliseconds);
    }
    catch (InterruptedException e) {
    }
  }

  /**
   * A string longer than n is cut to n characters; otherwise an odd leftover space goes on the
   * right, e.g. "ab" in width 5 gets one space before and two after.
   */
  public static String center(String s, int n)
  {
    String pad = "";
    int len = s.length();

    if (n < len) {
      return s.substring(0, n);
    }

    for ( int i = 0; i < (n-len)/2; ++i) {
      pad += ' ';
    }

    String res = pad + s;
    pad = "";

    for ( int i = 0; i < (n-len+1)/2; ++i) {
      pad += ' ';
    }

    res += pad;

    return res;
  }

  public static String[] vec2arr(final Vector vec)
  {
    int n = vec.size();
    String[] arr = new String[n];
    int i;

    for (i = 0; i < n; ++i) {
      arr[i] = (String) vec.elementAt(i);
    }

    return arr;
  }

  /**
   * An empty array comes back as the same object; any other result drops element 0 and is one
   * shorter.
   */
  public static String[] remove_first(final String[] arr)
  {
    String[] res;
    int n = arr.length;
    int i;

    if (n > 0) {
      res = new String[n-1];

      for ( i = 0; i < n-1; ++i) {
        res[i] = arr[i+1];
      }
    }
    else {
      res = arr;
    }

    return res;
  }

  static public String[] split(final String s, final String regex)
  {
    String[] rc = null;

    try {
      // Limit 0 drops trailing empty strings; a bad pattern exits with status 30.
      rc = s.split(regex,
                   0);
    }
    catch (PatternSyntaxException e) {
      System.out.println("pattern syntax error: " + regex);
      System.exit(30);
    }

    return rc;
  }

  public static void msg(final String str)
  {
    System.out.println(str);
  }

  public static void err(final String str)
  {
    msg("*** " + str);
    System.exit(20);
  }
}
