package jmini3d;

/**
 * Stand-in for the jmini3d engine's colour value: red, green, blue and alpha from 0 to 255.
 */
public final class Color4 {
	public float r, g, b, a = 255;

	/** Builds a colour from its red, green, blue and alpha. */
	public static Color4 fromRgba(float red, float green, float blue, float alpha) {
		Color4 color = new Color4();
		color.r = red;
		color.g = green;
		color.b = blue;
		color.a = alpha;
		return color;
	}

	/** Sets the colour from a packed ARGB value. */
	public void setAll(long argb) {
		a = (argb >>> 24) & 0xff;
		r = (argb >>> 16) & 0xff;
		g = (argb >>> 8) & 0xff;
		b = argb & 0xff;
	}
}
