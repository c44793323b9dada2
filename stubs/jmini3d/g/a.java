package jmini3d.g;

/**
 * Stand-in for the jmini3d engine's shader program description: the asset name of its fragment
 * shader (g).
 */
public class a {
	public String g = "fragment_shader.glsl";
}
