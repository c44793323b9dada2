package jmini3d.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for the jmini3d engine's image loader: an image file name is looked up as the drawable
 * resource of the same name, without its extension.
 */
public class ResourceLoader {
	private final Context context;

	public ResourceLoader(Context context) {
		this.context = context;
	}

	/** Returns the image's bitmap, or null when there is no such drawable. */
	public Bitmap loadImage(String fileName) {
		String name = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
		int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
	}
}
