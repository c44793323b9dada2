/*
 * A shader plugin that sets fragment_shader_rbkube.glsl as the program's fragment shader;
 * PuzzleShaderFactory creates it.
 */
package com.telbeza.rbkube.puzzle;

import jmini3d.shader.Program;

public final class PuzzleFragmentShader extends jmini3d.shader.ShaderPlugin {
  public PuzzleFragmentShader(final Program shaderFactory) {
    super(shaderFactory);
  }

  @Override
  public final void setShaderNames() {
    program.fragmentShaderName = "fragment_shader_rbkube.glsl";
  }
}
