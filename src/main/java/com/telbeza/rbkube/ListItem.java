/*
 * Base data for list rows: name, description, image name and bitmap, plus a helper that resolves a
 * string resource by its name.
 */
package com.telbeza.rbkube;

import android.graphics.Bitmap;
import android.util.Log;

public class ListItem {

	protected static String resolveString(String stringVar) {		
		String packageName = RBKube.getAppContext().getPackageName();
		int resource = RBKube.getAppContext().getResources()
				.getIdentifier(stringVar, "string", packageName);
		String result;
		// An unknown name gives id 0 and getString then throws, so the row shows <unknown> and
		// logs instead of crashing.
		try {
			result = RBKube.getAppContext().getString(resource);
		} catch (Exception e) {
			Log.e("RBKube", "Resource not found: " + stringVar + " " + resource);
			result = "<unknown>";
		}
		return result;
	}
	
	protected String name;	
	protected String description;
	protected Bitmap bitmap;	
	protected String imageName;
	
	public final String getName() {
		return name;
	}	
	
	public final String getDescription() {
		return description;
	}
	
	public final Bitmap getBitmap() {
		return bitmap;
	}	
	
	public final String getImageName() {
		return imageName;
	}

}
