package jmini3d;

/**
 * Stand-in for the jmini3d engine's colour value: red, green, blue and alpha from 0 to 255.
 */
public final class a_2 {
	public float a, b, c, d = 255;

	/** Builds a colour from its red, green, blue and alpha. */
	public static a_2 a(float red, float green, float blue, float alpha) {
		a_2 color = new a_2();
		color.a = red;
		color.b = green;
		color.c = blue;
		color.d = alpha;
		return color;
	}

	/** Sets the colour from a packed ARGB value. */
	public void a(long argb) {
		d = (argb >>> 24) & 0xff;
		a = (argb >>> 16) & 0xff;
		b = (argb >>> 8) & 0xff;
		c = argb & 0xff;
	}
}
