/*
 * A text area whose content is capped at limit characters. Every write path either appends and
 * then deletes from the front, or applies the change and then truncate keeps only the last limit
 * characters, so the oldest text is dropped first.
 */
package ggs.ggsa.main;

import java.awt.TextArea;

public class LimitedTextArea extends TextArea {
	/**
	 * Setting a smaller limit does not shorten the current text until the next write.
	 */
	private int limit = 10000;

	public LimitedTextArea() {
		super();
	}

	public LimitedTextArea(int r, int c) {
		super(r, c);
	}

	public LimitedTextArea(String t) {
		super(t);
	}

	public LimitedTextArea(String t, int r, int c) {
		super(t, r, c);
	}

	public LimitedTextArea(String t, int r, int c, int s) {
		super(t, r, c, s);
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	private void truncate() {
		String txt = getText();
		int l = txt.length();
		if (l > limit) {
			// Keeps the tail. With limit 5, "abcdefg" becomes "cdefg". This goes through the
			// overridden setText.
			setText(txt.substring(l-limit, l));
		}
	}

	public void clear() {
		setText("");
	}

	public void append(String str) {
		int l1 = str.length();
		int l2 = getText().length();

		if (l1 + l2 <= limit) {
			super.append(str);
		}
		else {
			super.append(str);
			// Deletes the oldest excess characters. With limit 10, 8 existing characters and 5
			// appended, the first 3 are removed. super is called here so truncate does not run a
			// second time.
			super.replaceRange("", 0, l1 + l2 - limit);
		}
	}

	public void insert(String str, int pos) {
		super.insert(str, pos);
		truncate();
	}

	public void replaceRange(String str, int start, int end) {
		super.replaceRange(str, start, end);
		truncate();
	}

	public void setText(String str) {
		int l = str.length();
		if (l <= limit) {
			super.setText(str);
		}
		else {
			super.setText(str.substring(l-limit, l));
		}
	}
}
