/*
 * Builds print jobs on a PrinterInstance. Each method that takes a printer calls init first, then
 * sends text, tables, barcodes or raster image bytes. The note and order printers read fixed
 * positions of caller-supplied string arrays, and printNoteNote passes its value array to
 * printTable1Note, which calls init again partway through the job. printTwoData pads two strings
 * to a 32-byte GBK line width using getBytesLength. The bitmap helpers crop and scale an image
 * (zoomBitmap) or turn it grey and resize it (convertToBlackWhite) before it is converted to
 * printer bytes.
 */
package com.android.print.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;

import com.android.print.sdk.Barcode;
import com.android.print.sdk.CanvasPrint;
import com.android.print.sdk.FontProperty;
import com.android.print.sdk.PrinterInstance;
import com.android.print.sdk.PrinterType;
import com.android.print.sdk.Table;
import com.android.print.sdk.util.Utils;

import java.nio.charset.Charset;

public class PrintUtils
{
	/**
	 * Width of one printed line in bytes, used by printTwoData; in GBK a Chinese character counts
	 * as two bytes and an ASCII character as one.
	 */
	private static final int LINE_BYTE_SIZE = 32;

	/**
	 * Resets the printer, prints the text, then sends setPrinter(1, 2); res is not read.
	 */
	public static void printText(Resources res, PrinterInstance mPrinter, String paramValue)
	{
		mPrinter.init();
		mPrinter.printText(paramValue);
		mPrinter.setPrinter(1, 2);
	}

	/**
	 * Converts the cropped bitmap once, then sends the same bytes size times, each copy followed
	 * by a newline; a size of zero or less sends only the leading empty array. isSaveImage and res
	 * are not read.
	 */
	public static void printNoteLabel(Resources res, PrinterInstance mPrinter, Bitmap bitmap, boolean isSaveImage, int size)
	{
		mPrinter.init();

		// A scale of 1,1 keeps the size, so this call only crops the image to at most 384 by 240
		// pixels.
		Bitmap result = zoomBitmap(bitmap, 1, 1);

		byte data[] = Utils.bitmap2PrinterBytes(result, 0);
		mPrinter.sendByteData(new byte[] {});
		for (int i = 0; i < size; i++)
		{
			mPrinter.sendByteData(new byte[]{});
			mPrinter.sendByteData(data);
			mPrinter.sendByteData(("\n").getBytes());
			mPrinter.sendByteData(new byte[]{});
			mPrinter.sendByteData(new byte[]{});
		}

    }

    /**
     * titleVal needs at least 14 entries (indices 0 to 13) and remarkVal at least one; valueVal is
     * laid out by printTable1Note, and shorter arrays throw ArrayIndexOutOfBoundsException.
     */
    public static void printNoteNote(Resources res, PrinterInstance mPrinter, boolean isSaveImage, String[] titleVal, String[] remarkVal,
            String[] valueVal)
    {
        mPrinter.init();

        mPrinter.sendByteData(new byte[] {});
        StringBuffer printStr = new StringBuffer();
        // 第一行
        mPrinter.setPrinter(13, 1);
        // The character multiple depends on the title length: a 10-character title takes
        // setCharacterMultiple(0, 1), and a 6-character one takes (1, 1).
        if (titleVal[0].length() > 8)
        {
            mPrinter.setCharacterMultiple(0, 1);
        }
        else
        {
            mPrinter.setCharacterMultiple(1, 1);
        }
        // Indices 0 and 1 print under the multiple chosen above, before it is reset to (0, 0).
        for (int i = 0; i < 2; i++)
        {
            mPrinter.printText(titleVal[i]);
        }
        mPrinter.setPrinter(13, 0);
        mPrinter.setCharacterMultiple(0, 0);
        printStr.append("\n");
        for (int i = 2; i < 9; i++)
        {
            printStr.append(titleVal[i]);
        }
        printStr.append("");
        mPrinter.printText(printStr.toString());
        // printTable1Note calls mPrinter.init() again before it prints the table.
        printTable1Note(res, mPrinter, isSaveImage, valueVal);
        mPrinter.printText("");
        // Keeps only the text after the first full-width colon and pushes it to the right end of a
        // 32-byte line; with no colon, indexOf returns -1 and the whole string is kept.
        mPrinter.printText(printTwoData("", titleVal[9].substring(titleVal[9].indexOf("：") + 1)));
        mPrinter.printText(printTwoData("", titleVal[10].substring(titleVal[10].indexOf("：") + 1)));
        mPrinter.printText(printTwoData("", titleVal[11].substring(titleVal[11].indexOf("：") + 1)));

        StringBuffer printStr1 = new StringBuffer();
        printStr1.append("");
        mPrinter.setPrinter(13, 0);
        mPrinter.setCharacterMultiple(0, 0);
        for (int i = 12; i < 14; i++)
        {
            printStr1.append(titleVal[i]);
        }
        printStr1.append("\n");
        // Every entry from index 14 on follows a newline, so extra title entries are printed
        // rather than dropped.
        for (int i = 14; i < titleVal.length; i++)
        {
            printStr1.append(titleVal[i]);
        }
        mPrinter.printText(printStr1.toString());

        mPrinter.printText("\n" + remarkVal[0] + "\n");
        mPrinter.setPrinter(13, 2);

    mPrinter.printText("");
    mPrinter.init();
    }

    /**
     * Title indices 0 and 1 are never printed here, and the multiple chosen from titleVal[0] is
     * reset at once; titleVal needs at least 10 entries.
     */
    public static void printOrderNote(Resources res, PrinterInstance mPrinter, boolean isSaveImage, String[] titleVal, String[] remarkVal,
            String[] valueVal)
    {
        mPrinter.init();

        mPrinter.sendByteData(new byte[] {});
        StringBuffer printStr = new StringBuffer();
        // 第一行
        mPrinter.setPrinter(13, 1);
        if (titleVal[0].length() > 8)
        {
            mPrinter.setCharacterMultiple(0, 1);
        }
        else
        {
            mPrinter.setCharacterMultiple(1, 1);
        }

        mPrinter.setPrinter(13, 0);
        mPrinter.setCharacterMultiple(0, 0);
        printStr.append("\n");
        for (int i = 2; i < 6; i++)
        {
            printStr.append(titleVal[i]);
        }
        printStr.append("");
        mPrinter.printText(printStr.toString());
        // Null or empty remarks are skipped. Each remaining remark is split on newlines, and every
        // line but the last is cut to 30 characters. The last line is split at the full-width
        // colon into a label and a value placed at the two line edges, e.g. "Total：12" gives
        // "Total", 25 spaces, then "12". A last line with no colon, or with nothing after it,
        // leaves no lastString[1] and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < remarkVal.length; i++)
        {
            if (remarkVal[i] == null || remarkVal[i].isEmpty())
            {
                continue;
            }
            String[] datas = remarkVal[i].split("\n");
            for (int j = 0; j < datas.length; j++)
            {
                if (j == datas.length - 1)
                {
                    String[] lastString = datas[datas.length - 1].split("：");
                    String lastStr1 = printTwoData("" + lastString[0], lastString[1]);
                    mPrinter.printText(lastStr1);
                }
                else
                {
                    if(datas[j].length() > 30){
                        mPrinter.printText(datas[j].substring(0,30));
                    }else{
                        mPrinter.printText(datas[j]);
                    }
                }
            
            }
            mPrinter.printText("");
        }
        mPrinter.setPrinter(13, 0);
        mPrinter.printText(titleVal[6]);
        StringBuffer printStr1 = new StringBuffer();
        printStr1.append("");
        mPrinter.setPrinter(13, 0);
        mPrinter.setCharacterMultiple(0, 0);
        for (int i = 7; i < 10; i++)
        {
            printStr1.append(titleVal[i]);
        }
        printStr1.append("\n\n\n");

        mPrinter.printText(printStr1.toString());

        mPrinter.init();
    }

    /**
     * When isSaveImage is true the bitmap goes through printImageStylus; otherwise the bytes from
     * bitmap2PrinterBytes are sent directly.
     */
    public static void printImage(Resources res, PrinterInstance mPrinter, Bitmap bitmap, boolean isSaveImage)
    {

        mPrinter.init();
        mPrinter.printText("");
        byte data[] = Utils.bitmap2PrinterBytes(bitmap, 0);
        mPrinter.sendByteData(new byte[] {});
        if (isSaveImage)
        {
            mPrinter.printImageStylus(bitmap, 1);
        }
        else
        {
            mPrinter.sendByteData(new byte[]{});
            mPrinter.sendByteData(data);
            mPrinter.sendByteData(new byte[]{});
        }

        mPrinter.setPrinter(1, 2);
    }

	/**
	 * The canvas type follows a fixed priority: is58mm wins over isTIII, and T9 is used when both
	 * are false.
	 */
	public static void printCustomImage(Resources res, PrinterInstance mPrinter, boolean is58mm, boolean isTIII)
	{
		mPrinter.init();

		CanvasPrint cp = new CanvasPrint();


		if (is58mm)
		{
			cp.init(PrinterType.T5);
		}
		else if (isTIII)
		{
			cp.init(PrinterType.TIII);
		}
		else
		{
			cp.init(PrinterType.T9);
		}

     
        cp.setUseSplit(true);
        cp.setTextAlignRight(true);
        FontProperty fp = new FontProperty();
        // Font size 25 applies to the drawText call below; size 30 is set only after it.
        fp.setFont(false, false, false, false, 25, null);
        cp.setFontProperty(fp);

        cp.drawText("");

        fp.setFont(false, false, false, false, 30, null);
        cp.setFontProperty(fp);

        mPrinter.printText("");
        // The same is58mm flag chooses both the T5 canvas and printImageStylus; every other case
        // goes through printImage.
        if (is58mm) // 针式打印机
        {
         mPrinter.printImageStylus(cp.getCanvasImage(), 1);
        }
        else
        // 热敏打印机
        {
            mPrinter.printImage(cp.getCanvasImage());
        }
        mPrinter.setPrinter(1, 2);
    }

    /**
     * data[0] is the title, data[1] and data[2] are single rows, pairs from index 3 are joined
     * into one row each, and the last element is its own row. For length 8 the rows are 1, 2, 3+4,
     * 5+6, then 7. Fewer than three entries throws ArrayIndexOutOfBoundsException.
     */
    public static void printTable(Resources res, PrinterInstance mPrinter, boolean isSaveImage, String[] data)
    {
        mPrinter.init();

        mPrinter.setCharacterMultiple(0, 0);
        String title = data[0];
        String left = ""; //左表头
        // Two columns of width 16, which add up to the 32 used by LINE_BYTE_SIZE.
        int right[] = new int[] { 16, 16 };
        Table localTable = new Table(title, left, right);
        localTable.setColumnAlignRight(false);
        for (int k = 1; k < 3; k++)
        {
            localTable.addRow(data[k]);
        }

        for (int i = 3; i < data.length - 1; i += 2)
        {
            localTable.addRow(data[i] + "" + data[i + 1]);
        }
        localTable.addRow(data[data.length - 1]);

        mPrinter.printTable(localTable);
        mPrinter.printText("\n\n");
        mPrinter.setPrinter(1, 1);
    }

    /**
     * The title comes from data[3]+data[4] and the single row from data[5]+data[6], so data needs
     * at least 7 entries and indices 0 to 2 are not read. Columns are 16,16 when is58mm is true
     * and 22,22 otherwise.
     */
    public static void printTable1Label(Resources res, PrinterInstance mPrinter, boolean is58mm, String[] data)
    {
        mPrinter.init();
        String title = data[3] + "" + data[4];
        String left = ""; //左表头

        int right[];
        Table localTable;
        if (is58mm)
        {
            right = new int[] { 16, 16 };
            localTable = new Table(title, left, right);
        }
        else
        {
            right = new int[] { 22, 22 };
            localTable = new Table(title, left, right);
        }

        localTable.setColumnAlignRight(false);

        localTable.addRow(data[5] + "" + data[6]);

        mPrinter.printTable(localTable);

    }

    /**
     * Each even index adds a blank row before its value, so values are grouped in pairs; {a, b, c}
     * gives the rows " ", a, b, " ", c. The table has an empty title and an empty column-width
     * array.
     */
    public static void printTable1Note(Resources res, PrinterInstance mPrinter, boolean isSaveImage, String[] data)
    {
        mPrinter.init();
        String title = "";
        String left = "";
        int right1[] = new int[] {};
        Table localTable = new Table(title, left, right1);
        localTable.setColumnAlignRight(true);
        for (int i = 0; i < data.length; i++)
        {
            if (i % 2 == 0)
            {
                localTable.addRow(" ");
                localTable.addRow(data[i]);
            }
            else
            {
                localTable.addRow("" + data[i]);
            }
        }
        mPrinter.printTable(localTable);

    }

    /**
     * Pads with spaces so the right string ends at byte 32: spaces = 32 - bytes(left) -
     * bytes(right), e.g. "Total" (5) and "12" (2) give 25. When the two strings together exceed 32
     * bytes the loop adds nothing and the result runs past one line.
     */
    public static String printTwoData(String leftStr, String rightStr)
    {
        StringBuilder sb = new StringBuilder();
        int n = getBytesLength(leftStr);
        int m = getBytesLength(rightStr);
        sb.append(leftStr);

        int howManyColumn = LINE_BYTE_SIZE - n - m;
        for (int k = 0; k < howManyColumn; k++)
        {
            sb.append(" ");
        }
        sb.append(rightStr);
        return sb.toString();
    }

    /**
     * Measures in GBK, so a Chinese character counts as the two bytes it takes in that encoding
     * and mixed text lines up by byte width.
     */
    private static int getBytesLength(String paramString)
    {
        return paramString.getBytes(Charset.forName("GBK")).length;
    }

    /**
     * Prints eleven fixed barcodes in turn, separated by empty text calls; they differ only in the
     * type byte, the size arguments and the content.
     */
    public static void printBarCode(PrinterInstance mPrinter)
    {
        mPrinter.init();
        mPrinter.setCharacterMultiple(0, 0);
        mPrinter.setLeftMargin(15, 0);
        mPrinter.printText("");
        Barcode barCoede1 = new Barcode((byte)0, 2, 150, 2, 
        					"123456789012");
        mPrinter.printBarCode(barCoede1);
        mPrinter.printText("");
        Barcode barCoede2 = new Barcode((byte)2, 2, 150, 2, 
				"123456789012");
        mPrinter.printBarCode(barCoede2);
        mPrinter.printText("");
        Barcode barCoede3 = new Barcode((byte)3, 2, 150, 2, 
        					"1234567");
        mPrinter.printBarCode(barCoede3);
        mPrinter.printText("");
        Barcode barCoede4 = new Barcode((byte)4, 2, 150, 2, 
        					"123456");
        mPrinter.printBarCode(barCoede4);
        mPrinter.printText("");
        Barcode barCoede5 = new Barcode((byte)5, 2, 150, 2, 
        					"123456");
        mPrinter.printBarCode(barCoede5);
        mPrinter.printText("");
        Barcode barCoede6 = new Barcode((byte)6, 2, 150, 2, 
        					"123456");
        mPrinter.printBarCode(barCoede6);
        mPrinter.printText("");
        Barcode barCoede7 = new Barcode((byte)72, 2, 150, 2, 
							"123456");
        mPrinter.printBarCode(barCoede7);
        mPrinter.printText("");
        Barcode barCoede8 = new Barcode((byte)73, 2, 150, 2, 
							"");
        mPrinter.printBarCode(barCoede8);
        mPrinter.printText("");
        Barcode barCoede9 = new Barcode((byte)100, 2, 3, 6, 
							"");
        mPrinter.printBarCode(barCoede9);
        mPrinter.printText("");
        Barcode barCoede10 = new Barcode((byte)101, 2, 3, 6, 
							"");
        mPrinter.printBarCode(barCoede10);
        mPrinter.printText("");
        Barcode barCoede11 = new Barcode((byte)102, 2, 3, 6, 
							"");
        mPrinter.printBarCode(barCoede11);
        mPrinter.setPrinter(1, 1);
    }

    /**
     * Turns each pixel grey with full alpha, then stores the result as RGB_565 and has
     * extractThumbnail crop and scale it to 380 by 460 whatever the input size.
     */
    public static Bitmap convertToBlackWhite(Bitmap bmp)
    {
        int width = bmp.getWidth(); // 获取位图的宽
        int height = bmp.getHeight(); // 获取位图的高
        int[] pixels = new int[width * height]; // 通过位图的大小创建像素点数组

        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        int alpha = 0xFF << 24;
        for (int i = 0; i < height; i++)
        {
            for (int j = 0; j < width; j++)
            {
                int grey = pixels[width * i + j];

                int red = ((grey & 0x00FF0000) >> 16);
                int green = ((grey & 0x0000FF00) >> 8);
                int blue = (grey & 0x000000FF);

                // The weights sum to 1.0, so grey stays within 0 to 255 and fits each 8-bit
                // channel; pure red (255, 0, 0) gives 76.5, truncated to 76.
                grey = (int)(red * 0.3 + green * 0.59 + blue * 0.11);
                grey = alpha | (grey << 16) | (grey << 8) | grey;
                pixels[width * i + j] = grey;
            }
        }
        Bitmap newBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        newBmp.setPixels(pixels, 0, width, 0, 0, width, height);
        newBmp = ThumbnailUtils.extractThumbnail(newBmp, 380, 460);
        return newBmp;
    }


    /**放大缩小图片
     * @param bitmap
     * @param w
     * @param h
     * @return
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, float w, float h)
    {
        // Crops from the top-left corner to at most 384 by 240 before scaling, so w and h apply
        // only to the cropped part; a 500x300 image with w = h = 0.5 ends up 192x120.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(384, bitmap.getWidth()),
                Math.min(240, bitmap.getHeight()), null, false);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(w, h); // 长和宽放大缩小的比例
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

    }
}
