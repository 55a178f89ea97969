/*
 * Lays out a container's children in one horizontal row, ordered as the container lists them, with
 * h_gap pixels between neighbours. The align bit flags choose horizontal mode (spread, left or
 * right) and vertical placement, and say whether children stretch to the container's inner height.
 * In spread mode each child needs constraints registered through setConstraints before layout.
 * Fixed children keep their preferred width, while adjustable children, glue gaps and the optional
 * edge phantoms split the leftover width by weight. Sizes come from calcLayoutSize, and
 * layoutContainer places children with setLocation and setSize.
 */
package ggs.ggsa.main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Hashtable;

public class HoriLayout implements LayoutManager {
	/* alignment-flags */
	public static final int V_PARENT       = 1;
	public static final int H_PARENT       = 2;
	public static final int V_TOP          = 4;
	public static final int V_BOTTOM       = 8;
	public static final int V_CENTER       = 0;
	public static final int H_LEFT         = 16;
	public static final int H_RIGHT        = 32;
	public static final int H_SPREAD       = 0;
	/**
	 * Phantoms are invisible shares of free space before the first and after the last child in
	 * spread mode, each weighted p_weight; these flags switch them off.
	 */
	public static final int NO_LEFT_PHANTOM   = 64;
	public static final int NO_RIGHT_PHANTOM  = 128;

	private static final int P_WEIGHT_DEF     = 1;

	private static final int PREFERRED = 0;
	private static final int MINIMUM   = 1;
	private static final int MAXIMUM   = 2;

	private int align;
	private int h_gap; // horizontal gap between components
	private int p_weight; // weight for the phantom-component

	public boolean is_V_PARENT()  { return (align & V_PARENT) != 0;}
	public boolean is_H_PARENT()  { return (align & H_PARENT) != 0;}
	public boolean is_V_TOP()     { return (align & V_TOP) != 0;}
	public boolean is_V_BOTTOM() { return (align & V_BOTTOM) != 0;}
	public boolean is_V_CENTER() { return !is_V_TOP() && !is_V_BOTTOM();}
	public boolean is_H_LEFT()   { return (align & H_LEFT) != 0;}
	public boolean is_H_RIGHT()  { return (align & H_RIGHT) != 0;}
	public boolean is_H_SPREAD() { return !is_H_LEFT() && !is_H_RIGHT();}

  /* (default:) add a left/right phantom-component with some p_weight */
	public boolean is_LEFT_PHANTOM()    { return (align & NO_LEFT_PHANTOM) == 0;}
	public boolean is_RIGHT_PHANTOM()   { return (align & NO_RIGHT_PHANTOM) == 0;}

	/**
	 * Holds a copy of each child's constraints. It is filled only by setConstraints and emptied
	 * per child by removeLayoutComponent.
	 */
	private Hashtable<Component, HoriLayoutConstraints> components = new Hashtable<Component, HoriLayoutConstraints>();

	public HoriLayout(int align, int h_gap) {
		this(align, h_gap, P_WEIGHT_DEF);
	}

	public HoriLayout(int align, int h_gap, int p_weight) {
		this.align = align;
		this.h_gap = h_gap;
		this.p_weight = p_weight;
	}

	/**
	 * Stores nothing, so a child added only by name has no constraints and makes spread-mode
	 * layoutContainer throw.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		components.remove(comp);
	}

	/**
	 * Adjustable children are rejected unless the layout is H_PARENT. A copy is stored, so later
	 * changes to the caller's object have no effect until this is called again.
	 */
	public void setConstraints(Component comp, HoriLayoutConstraints constraints) {
		if (!is_H_PARENT() && constraints.is_ADJ())
			throw new Error("adj. component in !H_PARENT-conainer");

		try {
			components.put(comp, (HoriLayoutConstraints) constraints.clone());
		}
		catch (CloneNotSupportedException e) {
		}
	}

	/**
	 * Returns a fresh copy, so callers cannot change the stored constraints; returns null for an
	 * unregistered child.
	 */
	public HoriLayoutConstraints getConstraints(Component comp) {
		HoriLayoutConstraints constraints = components.get(comp);
		if (constraints != null)
			try {
				return (HoriLayoutConstraints) constraints.clone();
			}
			catch (CloneNotSupportedException e) {
				return null;
			}
		else
			return null;
	}

	public Dimension minimumLayoutSize(Container target) {
		return calcLayoutSize(target, MINIMUM);
	}

	public Dimension preferredLayoutSize(Container target) {
		return calcLayoutSize(target, PREFERRED);
	}

	/**
	 * Before reading sizes, each child is resized to the container's inner height (V_PARENT) or
	 * inner width (H_PARENT). Width is the sum of the children's sizes plus gaps, height is the
	 * tallest child, and insets are added to both. Example with no insets and h_gap 5: children of
	 * 40x20 and 60x30 give 105x30.
	 */
	private Dimension calcLayoutSize(Container target, int min_pref) {
		int target_height = 0;
		int target_width = 0;
		Component comp = null;

		// arrange the components from left to right

		Dimension size = target.getSize();
		for (int i = 0; i < target.getComponentCount(); i++) {
			comp = target.getComponent(i);
			Dimension csize = comp.getSize();
			if (is_V_PARENT())
				csize.height = size.height - target.getInsets().top - target.getInsets().bottom;
			if (is_H_PARENT())
				csize.width = size.width - target.getInsets().right - target.getInsets().left;
			comp.setSize(csize);

			Dimension s;
			if (min_pref == PREFERRED)
				s = comp.getPreferredSize();
			else if (min_pref == MINIMUM)
				s = comp.getMinimumSize();
			else
				s = comp.getMaximumSize();

			if (s.height > target_height)
				target_height = s.height;

			target_width += s.width + h_gap;
		}
		// The loop adds a gap after every child, including the last one, so one gap is taken back
		// here.
		target_width -= h_gap;

		target_width += (target.getInsets().left + target.getInsets().right);
		target_height += (target.getInsets().top + target.getInsets().bottom);

		// Axes that follow the parent report the container's current size rather than the
		// children's sizes.
		if (is_V_PARENT())
			target_height = target.getSize().height;
		if (is_H_PARENT())
			target_width = target.getSize().width;

		return new Dimension(target_width, target_height);
	}

	public void layoutContainer(Container target) {
		// best case: calculate some values needed for placing the components

		Dimension best = calcLayoutSize(target, PREFERRED);

		// Inner area available to the children, after the insets are removed.
		int width  = target.getSize().width  - target.getInsets().left - target.getInsets().right;
		int height = target.getSize().height - target.getInsets().top  - target.getInsets().bottom;

		/* universal case: layout components from left to right */
		if (!is_H_LEFT() && !is_H_RIGHT()) {
			int total_p_weight = 0;
			int total_comp_width = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component comp = target.getComponent(i);
				HoriLayoutConstraints constraints = getConstraints(comp);
				if (constraints == null)
					throw new Error("no hori_constraint found");
				if (constraints.is_FIX())
					total_comp_width += comp.getPreferredSize().width;
				else
					total_p_weight += constraints.get_ADJ_weight();

				// Glue weight, for fixed and adjustable children alike, reserves a weighted share
				// of free space after that child.
				total_p_weight += constraints.get_glue_weight();
				total_comp_width += h_gap;
			}
			total_comp_width -= h_gap;

			if (is_LEFT_PHANTOM())
				total_p_weight += p_weight;
			if (is_RIGHT_PHANTOM())
				total_p_weight += p_weight;

			// Becomes negative when fixed widths and gaps exceed the inner width, and then every
			// weighted share is negative too.
			int free_space = width - total_comp_width;
			int x = target.getInsets().left;
			int dy = target.getInsets().top;

			if (is_LEFT_PHANTOM()) {
				x += Math.round((double) p_weight/(double)total_p_weight * free_space);
			}

			for (int i = 0; i < target.getComponentCount(); i++) {
				Component comp = target.getComponent(i);
				Dimension comp_ps = comp.getPreferredSize();
				int dx, y, dest_height;

				if (is_V_PARENT()) {
					y = dy; dest_height = height;
				}
				else {
					y = dy; dest_height = comp_ps.height;
					// Centered, top or bottom within the inner height; the child keeps its
					// preferred height.
					if (is_V_CENTER())
						y += (height-dest_height)/2;
					else if (is_V_TOP())
						{}
					else
						y += height - dest_height;
				}

				HoriLayoutConstraints constraints = getConstraints(comp);
				if (constraints == null)
					throw new Error("no hori_constraint found");
				// Each share is rounded on its own, so the placed widths can differ from
				// free_space by a pixel or so.
				if (constraints.is_ADJ())
					dx = (int) (Math.round((double) constraints.get_ADJ_weight() / (double) total_p_weight * free_space));
				else
					dx = comp_ps.width;

				comp.setLocation(x,y);
				comp.setSize(dx, dest_height);

				x += dx + h_gap;

				int glue_weight = constraints.get_glue_weight();

				if (glue_weight > 0) {
					x += (int) (Math.round((double) glue_weight/(double)total_p_weight * free_space));
				}
			}
			return;
		}

		// Left or right mode ignores weights and constraints; every child keeps its preferred
		// width.
		int x;
		if (is_H_RIGHT()) {
			int total_comp_width = 0;
			for (int i = 0; i < target.getComponentCount(); i++) {
				Component comp = target.getComponent(i);
				total_comp_width += comp.getPreferredSize().width + h_gap;
			}
			total_comp_width -= h_gap;
			// The row ends at the container's right inset.
			x = target.getSize().width - target.getInsets().right - total_comp_width;
		}
		else {
			x = target.getInsets().left;
		}
 		int dy = target.getInsets().top;

		for (int i = 0; i < target.getComponentCount(); i++) {
			Component comp = target.getComponent(i);
			Dimension comp_ps = comp.getPreferredSize();
			int dx, y, dest_height;

			if (is_V_PARENT()) {
				y = dy; dest_height = height;
			}
			else {
				y = dy; dest_height = comp_ps.height;
				if (is_V_CENTER())
					y += (height-dest_height)/2;
				else if (is_V_TOP())
					{}
				else
					y += height - dest_height;
			}
			dx = comp_ps.width;

			comp.setLocation(x, y);
			comp.setSize(dx, dest_height);

			x += dx + h_gap;
		}
	}
}
