package ggs.shared;

import java.util.Hashtable;

/**
 * The option table: values by key.
 */
public class Options
{
  public void put(String key, Object value)
  {
    table.put(key, value);
  }

  // key bekommt den Wert von src
  public void put2i(String key, String src)
  {
    // A missing src leaves key as it was.
    Object value = table.get(src);

    if (value != null) {
      table.put(key, value);
    }
  }

  // key bekommt den Text text, im Typ des Werts, den key schon hat;
  // eine Zahl, die sich nicht lesen laesst, wirft NumberFormatException
  public void putText(String key, String text)
  {
    Object value = table.get(key);

    // The type comes from the value key already holds; a key without a value gets the text as a
    // String.
    if (value instanceof Boolean) {
      table.put(key, Boolean.valueOf(text));
    } else if (value instanceof Integer) {
      // decode also reads hex and octal: "0x10" and "010" both give 16 and 8 respectively.
      table.put(key, Integer.decode(text));
    } else {
      table.put(key, text);
    }
  }

  public String getString(String key)
  {
    return (String) table.get(key);
  }

  public boolean getBoolean(String key)
  {
    // For a missing key the unboxing throws NullPointerException.
    return (Boolean) table.get(key);
  }

  public Integer getInteger(String key)
  {
    return (Integer) table.get(key);
  }

  private Hashtable<String, Object> table = new Hashtable<String, Object>();
}
