/*
 * Per-child settings for HoriLayout: the ADJ bit in align marks an adjustable child, and
 * glue_weight requests weighted space after it.
 */
package ggs.ggsa.main;

public class HoriLayoutConstraints {
  /**
   * ADJ is a single high bit; the bits below it carry the adjustable weight, so ADJ | 3 means
   * weight 3.
   */
  public static final int ADJ = 65536;
  public static final int FIX = 0;

  public int align, glue_weight;

  public HoriLayoutConstraints() {
    this(FIX, 0);
  }

  public HoriLayoutConstraints(int align) {
    this(align, 0);
  }

  public HoriLayoutConstraints(int align, int glue_weight) {
    this.align = align;
    this.glue_weight = glue_weight;
  }

  public Object clone() throws CloneNotSupportedException {
    return new HoriLayoutConstraints(align, glue_weight);
  }

  public boolean is_ADJ()  { return (align & ADJ) != 0; }
  public boolean is_FIX()  { return !is_ADJ();}

  public int get_glue_weight() { return glue_weight; }
  public int get_ADJ_weight()  {
    if (!is_ADJ())
      throw new Error("no weight for FIX components");
    int w = (align & ~ADJ);
    // A bare ADJ with no weight bits counts as weight 1.
    if (w == 0)
      w = 1;
    return w;
  }
}
