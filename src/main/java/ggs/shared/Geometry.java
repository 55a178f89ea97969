/*
 * Holds a rectangle's x, y position and w, h size, set once in the constructor and only read
 * afterwards.
 */
package ggs.shared;

/**
 * A window rectangle: position and size.
 */
public class Geometry
{
  public Geometry(int x, int y, int w, int h)
  {
    this.x = x;
    this.y = y;
    this.w = w;
    this.h = h;
  }

  public int get_x() { return x; }
  public int get_y() { return y; }
  public int get_w() { return w; }
  public int get_h() { return h; }

  private int x, y, w, h;
}
