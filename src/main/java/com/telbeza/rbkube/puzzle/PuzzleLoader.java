/*
 * Reads the serialized puzzle model for a type from the app assets at puzzles/<name>/model.rbk and
 * returns it, turning any read or class error into an unchecked RuntimeException.
 */
package com.telbeza.rbkube.puzzle;

import android.content.Context;

import com.telbeza.rbkube.puzzle.io.AbstractPuzzleDataModel;
import com.telbeza.rbkube.puzzle.io.PuzzleDataModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

public final class PuzzleLoader {
  public static AbstractPuzzleDataModel loadModel(final Context context, final PuzzleType type) {
    String lowerCaseName = type.lowerCaseName();
    ObjectInputStream ois = null;
    InputStream is = null;
    try {
      is = context.getAssets().open("puzzles/" + lowerCaseName + "/model.rbk");
      ois = new ObjectInputStream(is);
      PuzzleDataModel result = (PuzzleDataModel) ois.readObject();
      is.close();
      return result;
    } catch (ClassNotFoundException | IOException e) {
      throw new RuntimeException(e);
    } finally {
      // Errors while closing are swallowed, so they cannot replace the returned model or the
      // exception already being thrown.
      if (ois != null) {
        try {
          ois.close();
        } catch (Exception e) {
          // Errors while closing are ignored.
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (Exception e) {
          // Errors while closing are ignored.
        }
      }
    }
  }
}
