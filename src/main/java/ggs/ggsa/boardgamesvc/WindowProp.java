package ggs.ggsa.boardgamesvc;

import ggs.ggsa.main.Global;
import ggs.shared.Geometry;

import java.util.StringTokenizer;

/**
 * Window properties of one game from the options under prefix+".": the three window geometries
 * "ge1".."ge3" ("x y w h"), the selected one, and the split distances "ipw" (info panel width,
 * hsplit) and "tph" (talk panel height, vsplit).
 */
public class WindowProp
{ private String prefix;
  private int index = 0;

  public WindowProp(String prefix)
    { this.prefix = prefix+".";
    }

  public void set_index(int index) { this.index = index; }
  public int get_index() { return index; }
  public int get_geom_num() { return 3; }

  public Geometry get_geom()
    { StringTokenizer t = new StringTokenizer(Global.options.getString(prefix+"ge"+(index+1)));
      return new Geometry(Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()),
                          Integer.parseInt(t.nextToken()), Integer.parseInt(t.nextToken()));
    }

  public int get_hsplit() { return Global.options.getInteger(prefix+"ipw").intValue(); }
  public int get_vsplit() { return Global.options.getInteger(prefix+"tph").intValue(); }
}
