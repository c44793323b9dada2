package jmini3d.g;

/**
 * Stand-in for the jmini3d engine's shader: a() fills in the program description it was built for.
 */
public class b {
	protected final a a;

	public b(a program) {
		a = program;
		a();
	}

	/** Sets the shader asset names on the program description. */
	public void a() {
	}
}
