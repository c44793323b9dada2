/*
 * Shows a grid of list items, one column in portrait and two in landscape, after passing them
 * through a PieceFilter. setPuzzles must be called before the view is created. onCreateView then
 * keeps the matching items, gives each one a bitmap and hands them to a PuzzleAdapter. The scroll
 * position is kept in a static field, so a newly created fragment resumes where the last one saved
 * it.
 */
package com.telbeza.rbkube;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telbeza.rbkube.puzzle.PieceFilter;

import java.util.ArrayList;
import java.util.List;

public final class PuzzleListFragment extends Fragment {
	
	static int savedScrollPosition = -1;
	
	private List<? extends ListItem> puzzles;
	private PieceFilter filter = new PieceFilter(){
		@Override
		public boolean matches(ListItem entry) {
			return true;
		}};
		
	public void setPuzzles(List<? extends ListItem> puzzles, PieceFilter filter) {
		this.puzzles = puzzles;
		this.filter = filter;
	}
	
	private RecyclerView recyclerView;
	GridLayoutManager layoutManager;
	RecyclerView.Adapter adapter;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
		Log.d("RBKube", "ListFragment onCreateView " + this);
		super.onCreate(savedInstanceState);		
		
	    View view = inflater.inflate(R.layout.puzzle_list_activity, rootView, false);
	    
	    recyclerView = (RecyclerView) view.findViewById(R.id.cardList);
		recyclerView.setHasFixedSize(true);
		
		boolean portrait = getActivity().getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT;
		
        int columns = portrait ? 1 : 2;        
        
		layoutManager = new GridLayoutManager(getActivity(), columns);
		recyclerView.setLayoutManager(layoutManager);


		jmini3d.android.ResourceLoader loader = new jmini3d.android.ResourceLoader(getActivity());
		ArrayList<ListItem> filteredItems = new ArrayList<ListItem>();
		// With no puzzles set, the list is empty and no toast appears.
		if (puzzles != null) {
			int i = 0;
			for (ListItem puzzle : puzzles) {
				if (!filter.matches(puzzle)) {
					continue;
				}

				i++;
				filteredItems.add(puzzle);

				// An item that already has a bitmap keeps it; the loaded one is stored only when
				// the field is null.
				Bitmap bitmap = loader.loadImage(puzzle.getImageName());
				if (puzzle.bitmap == null) {
					puzzle.bitmap = bitmap;
				}
			}
			
			if (i == 0) {
				Toast.makeText(getActivity(), R.string.no_items_match_filter, Toast.LENGTH_SHORT).show();	
			}
		}

		adapter = new PuzzleAdapter(getActivity(), filteredItems);
		recyclerView.setAdapter(adapter);
		
		// Restores the position saved by the last onSaveInstanceState of any instance.
		layoutManager.scrollToPosition(savedScrollPosition);
		
	    return view;
	}

	@Override
	public void onResume() {
		Log.d("RBKube", "ListFragment onResume " + this);
		super.onResume();
	}
  
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {    
    	// layoutManager is set in onCreateView, so this relies on the view having been created.
    	// The stored value is -1 when no item is fully visible.
    	Log.d("RBKube", "ListFragment onSaveInstanceState " + this);
    	
    	// Remember the first completely visible item
    	// Kept in the static field rather than the Bundle, so the next onCreateView of any
    	// instance reads it back.
    	savedScrollPosition = layoutManager.findFirstCompletelyVisibleItemPosition();    	
    	
    	super.onSaveInstanceState(savedInstanceState);
	}
}
