package jmini3d.shader;

/**
 * Stand-in for the jmini3d engine's shader: setShaderNames() fills in the program description it was
 * built for.
 */
public class ShaderPlugin {
	protected final Program program;

	public ShaderPlugin(Program program) {
		this.program = program;
		setShaderNames();
	}

	/** Sets the shader asset names on the program description. */
	public void setShaderNames() {
	}
}
