package jmini3d.shader;

/**
 * Stand-in for the jmini3d engine's shader program description: the asset name of its fragment
 * shader.
 */
public class Program {
	public String fragmentShaderName = "fragment_shader.glsl";
}
