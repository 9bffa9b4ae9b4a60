/* Stand-in for the printer SDK's canvas: a white picture as wide as the paper, drawn on to be printed. */
package com.android.print.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class CanvasPrint {
    private static final int MAX_HEIGHT = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PrinterType type;
    private Bitmap bitmap;
    private Canvas canvas;
    private boolean useSplit, alignRight;
    private float cursor, bottom;

    public void init(PrinterType type) {
        this.type = type;
        bitmap = Bitmap.createBitmap(type.width, MAX_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        canvas = new Canvas(bitmap);
        paint.setColor(Color.BLACK);
        cursor = bottom = 0;
    }

    public void setFontProperty(FontProperty fp) {
        paint.setFakeBoldText(fp.bold);
        paint.setUnderlineText(fp.underline);
        paint.setTextSkewX(fp.italic ? -0.25f : 0);
        paint.setStrikeThruText(fp.strike);
        paint.setTextSize(fp.size);
        paint.setTypeface(fp.typeface);
    }

    /** Wraps text that is wider than the paper onto further lines. */
    public void setUseSplit(boolean useSplit) {
        this.useSplit = useSplit;
    }

    public void setTextAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
    }

    /** Draws the text below what was drawn before, line after line. */
    public void drawText(String text) {
        for (String line : text.split("\n", -1)) {
            while (true) {
                int fit = useSplit ? Math.max(1, paint.breakText(line, true, bitmap.getWidth(), null)) : line.length();
                String part = line.substring(0, Math.min(fit, line.length()));
                drawText(alignRight ? bitmap.getWidth() - paint.measureText(part) : 0, cursor, part);
                cursor = bottom;
                line = line.substring(part.length());
                if (line.isEmpty()) break;
            }
        }
    }

    /** Draws the text with the top of its line at y. */
    public void drawText(float x, float y, String text) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        canvas.drawText(text, x, y - fm.ascent, paint);
        bottom = Math.max(bottom, y + fm.descent - fm.ascent);
    }

    public void drawImage(float x, float y, Bitmap image) {
        canvas.drawBitmap(image, x, y, null);
        bottom = Math.max(bottom, y + image.getHeight());
    }

    /** The picture down to the lowest thing drawn, and at least a whole label. */
    public Bitmap getCanvasImage() {
        int height = Math.max(type.height, (int) Math.ceil(bottom));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), Math.max(1, height));
    }
}
