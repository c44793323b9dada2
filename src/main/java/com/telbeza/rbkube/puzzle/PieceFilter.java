package com.telbeza.rbkube.puzzle;

import com.telbeza.rbkube.ListItem;

/**
 * Check if a list item matches some kind of filter.
 */
public interface PieceFilter {
  /**
   * Check if a ListItem matches some kind of filter.
   * 
   * @param item
   *          A list item.
   * @return True if the item matches.
   */
  boolean matches(ListItem item);
}
