/* Stand-in for the printer SDK's text table: a title, a left header, then rows whose columns (split on ';')
 * are laid out in the column widths, counted in the printer's bytes. */
package com.android.print.sdk;

import java.nio.charset.Charset;

public class Table {
    static final Charset GBK = Charset.forName("GBK");
    private final StringBuilder text = new StringBuilder();
    private final int[] widths;
    private boolean alignRight;

    /** left is the left header, printed above the rows. */
    public Table(String title, String left, int[] widths) {
        this.widths = widths;
        text.append(title).append('\n');
        if (!left.isEmpty()) text.append(left).append('\n');
    }

    /** Aligns every column after the first to the right of its width. */
    public void setColumnAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    public void addRow(String row) {
        String[] cells = row.split(";", -1);
        for (int i = 0; i < cells.length; i++) {
            int pad = i < widths.length ? widths[i] - cells[i].getBytes(GBK).length : 0;
            String spaces = " ".repeat(Math.max(0, pad));
            text.append(alignRight && i > 0 ? spaces + cells[i] : cells[i] + (i < cells.length - 1 ? spaces : ""));
        }
        text.append('\n');
    }

    String getText() {
        return text.toString();
    }
}
