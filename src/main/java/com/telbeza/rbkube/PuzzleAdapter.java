/*
 * Feeds a RecyclerView with cards for either puzzle categories or single puzzles, chosen once from
 * the first item. onCreateViewHolder inflates the matching card, and onBindViewHolder fills it
 * from the item and from stored preferences such as best time, stars and availability. It then
 * attaches click and star listeners that hold the adapter and the item.
 */
package com.telbeza.rbkube;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/*
 * Adapter
 */

final class PuzzleAdapter extends RecyclerView.Adapter {

	/**
	 * Formats best times. The GMT zone keeps the device's offset from being added to a duration in
	 * milliseconds, so with a pattern like mm:ss, 83000 ms shows 01:23.
	 */
	private SimpleDateFormat df;

	protected ArrayList<ListItem> items;
	protected Activity activity;
	private boolean showingCategories;

	public PuzzleAdapter(Activity activity, ArrayList<ListItem> items) {		
		super();
		this.items = items;
		this.activity = activity;
		df = new SimpleDateFormat(activity.getString(R.string.time_format));
		df.setTimeZone(TimeZone.getTimeZone("GMT"));

		// Every item must be of the first item's kind: one layout serves all rows, and binding
		// casts each holder by the item's class. An empty list counts as puzzles.
		showingCategories = !items.isEmpty() && items.get(0) instanceof PuzzleCategory;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (showingCategories) {
			View categoryView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_category_view, parent, false);
			holder = new CategoryViewHolder(categoryView);
		} else {
			View puzzleView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.card_puzzle_view, parent, false);
			holder = new PuzzleViewHolder(puzzleView);
		}
		return holder;

    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
		final ListItem item = items.get(position);
		
		itemViewHolder.imageView.setImageBitmap(item.getBitmap());

		if (item instanceof PuzzleEntry) {
			final PuzzleEntry entry = (PuzzleEntry) item;
			PuzzleViewHolder viewHolder = (PuzzleViewHolder) itemViewHolder;			

			// Puzzle names are upper-cased; category names below are shown as stored.
			itemViewHolder.nameText.setText(item.getName().toUpperCase());
			viewHolder.difficultyText.setText(entry.difficulty.toString());			
			
			boolean portrait = activity.getResources().getConfiguration().orientation
					== Configuration.ORIENTATION_PORTRAIT;
			
			if (portrait) {
				viewHolder.difficultyLabel.setText(activity.getString(R.string.difficulty_level_long) + ":");
				viewHolder.bestTimeLabel.setText(activity.getString(R.string.best_time_long) + ":");
			} else {
				viewHolder.difficultyLabel.setText(activity.getString(R.string.difficulty_level_short) + ":");
				viewHolder.bestTimeLabel.setText(activity.getString(R.string.best_time_short) + ":");
			}

			// The new icon shows when PreferencesStore reports the type available. The lock icon
			// below uses PuzzleUnlocks and shows when the type is not available.
			viewHolder.newIcon.setVisibility(
					PreferencesStore.isPuzzleAvailable(entry.type) ?
							View.VISIBLE : View.GONE);

            // Mostrar el icono de candado si el puzzle no está disponible
            viewHolder.lockedIcon.setVisibility(
                    PuzzleUnlocks.isPuzzleAvailable(entry.type) ?
                            View.GONE : View.VISIBLE);

            // Tints the lock white at alpha 0xCC, about 80% opacity, keeping only the icon's
            // shape.
            viewHolder.lockedIcon.setColorFilter(0xCCFFFFFF, PorterDuff.Mode.SRC_IN);

			long bestTime = PreferencesStore.getBestTime(entry.type);
			// A stored time of zero or less means no solve yet and shows the not-solved text.
			viewHolder.bestTimeText.setText(
					bestTime > 0 ? df.format(bestTime) : activity.getString(R.string.not_solved_yet));
			// The new listener goes on before setChecked because holders are recycled: in the
			// other order, the previous row's listener would write this row's star state to the
			// previous puzzle. setChecked then fires the new listener, which stores the value just
			// read.
			viewHolder.starredBox.setOnCheckedChangeListener(new StarToggleListener(this, entry));
			viewHolder.starredBox.setChecked(PreferencesStore.isStarred(entry.type));
			viewHolder.clickArea.setOnClickListener(new PuzzleClickListener(this, entry));
		} else {
			PuzzleCategory category = (PuzzleCategory) item;
			CategoryViewHolder viewHolder = (CategoryViewHolder) itemViewHolder;
			itemViewHolder.nameText.setText(item.getName());
			viewHolder.description.setText(category.description2);
			// Shows the number of puzzles in the category, e.g. (5) for five.
			viewHolder.amountText.setText("(" + category.puzzles.size() + ")");
			viewHolder.clickArea.setOnClickListener(new CategoryClickListener(this, category));
		}

	}

	/**
	 * Views shared by both card kinds; each subclass sets clickArea to its own clickable view,
	 * cardView or categoryView.
	 */
	abstract class ItemViewHolder extends RecyclerView.ViewHolder {
		View clickArea;
		TextView nameText;
		ImageView imageView;

		ItemViewHolder(View itemView) {
			super(itemView);
			nameText = (TextView) itemView.findViewById(R.id.txtName);
			imageView = (ImageView) itemView.findViewById(R.id.item_image);
		}
	}

	final class PuzzleViewHolder extends ItemViewHolder {
		ImageView newIcon;
        ImageView lockedIcon;
		TextView difficultyText;
		TextView bestTimeText;
		TextView difficultyLabel;
		TextView bestTimeLabel;
		CheckBox starredBox;

		PuzzleViewHolder(View itemView) {
			super(itemView);
			newIcon = (ImageView) itemView.findViewById(R.id.iconNew);
            lockedIcon = (ImageView) itemView.findViewById(R.id.iconLocked);
			difficultyText = (TextView) itemView.findViewById(R.id.txtDifficulty);
			bestTimeText = (TextView) itemView.findViewById(R.id.txtBestTime);
			difficultyLabel = (TextView) itemView.findViewById(R.id.labelDifficulty);
			bestTimeLabel = (TextView) itemView.findViewById(R.id.labelBestTime);
			starredBox = (CheckBox) itemView.findViewById(R.id.cardStarred);
			clickArea = itemView.findViewById(R.id.cardView);
		}
	}

	final class CategoryViewHolder extends ItemViewHolder {
		TextView description;
		TextView amountText;

		CategoryViewHolder(View itemView) {
			super(itemView);
			description = (TextView) itemView.findViewById(R.id.txtDescription);
			amountText = (TextView) itemView.findViewById(R.id.puzzleAmount);
			clickArea = itemView.findViewById(R.id.categoryView);
		}
	}

}
