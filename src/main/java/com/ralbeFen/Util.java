/*
 * Static helpers for the WeChat code: a one-level XML reader, used on the unified-order answer,
 * and bitmap helpers that shrink an image to thumbnail size and encode it as PNG bytes.
 */
package com.ralbeFen;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class Util {

	// 微信分享缩略图的最大边长
	private static final int THUMB_SIZE = 150;

	/**
	 * 解析一层的XML，如 <xml><a>1</a><b>2</b></xml>，返回子节点名与文本；出错返回null
	 */
	public static Map<String, String> decodeXml(String content) {
		try {
			Map<String, String> map = new HashMap<String, String>();
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(content));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Depth 2 means direct children of the root; nextText then reads the text and
				// moves to that element's end tag. A child holding nested elements makes nextText
				// throw, so the whole result becomes null.
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					String name = parser.getName();
					// A repeated child name keeps the last value.
					map.put(name, parser.nextText());
				}
				event = parser.next();
			}
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapFactory.decodeResource(res, id);
	}

	/**
	 * 缩小到缩略图大小（最大边长THUMB_SIZE），原图被缩小时回收原图
	 */
	public static Bitmap bmpCompress(Bitmap bmp) {
		if (bmp == null) {
			return null;
		}
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		if (width <= THUMB_SIZE && height <= THUMB_SIZE) {
			return bmp;
		}
		// The smaller ratio keeps the aspect: 600x300 gives min(0.25, 0.5) = 0.25 and a 150x75
		// thumbnail.
		float scale = Math.min((float) THUMB_SIZE / width, (float) THUMB_SIZE / height);
		// Math.max keeps each side at least 1, e.g. 6000x10 scales by 0.025 to 150x0.25, which
		// rounds to 0 and becomes 1.
		Bitmap thumb = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(width * scale)),
				Math.max(1, Math.round(height * scale)), true);
		// createScaledBitmap may return the same object, so the original is recycled only when a
		// new bitmap was made; callers must not use the passed bitmap afterwards.
		if (thumb != bmp) {
			bmp.recycle();
		}
		return thumb;
	}

	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		if (bmp == null) {
			return null;
		}
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycled only after compress, since compress reads the pixels.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
