package com.telbeza.rbkube.puzzle;

import jmini3d.g.a;

/**
 * Fragment shader built by PuzzleShaderFactory, tied to the fragment_shader_rbkube.glsl asset.
 */
public final class PuzzleFragmentShader extends jmini3d.g.b {
  public PuzzleFragmentShader(final a shaderFactory) {
    super(shaderFactory);
  }

  @Override
  public final void a() {
    a.g = "fragment_shader_rbkube.glsl";
  }
}
