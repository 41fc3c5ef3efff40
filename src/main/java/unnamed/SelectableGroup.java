package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/** 
 * Element that has a focus cycle between two or more children.
 */
public final class SelectableGroup extends Element {
	public boolean selectable = true, autoAdvance = true, cyclic = true;

	public final void copyFrom(Element source) {
		super.copyFrom(source);

		SelectableGroup src;
		// Each item is deep-copied into a new AnimatedSprite so the two groups do not share item
		// state.
		if (source != null && source instanceof SelectableGroup) {
			src = (SelectableGroup) source;
			allocate(src.frames.length);
			for (int i=0; i < src.frames.length; i++) {
				AnimatedSprite item = (AnimatedSprite) src.frames[i];
				AnimatedSprite selectableSprite = new AnimatedSprite();
				selectableSprite.copyFrom(item);
				frames[i] = selectableSprite;
			}
		}
	}

	public final void readFrom(DataInputStream in, int scalePercent) throws IOException {
		super.readFrom(in, scalePercent);
		
		// A negative count leaves the loop empty, but allocate still receives it.
		final short count = in.readShort();
		allocate(count);
		for (int i=0; i < count; i++) {
			short itemID = in.readShort();

			// each item will be an animated sprite (item type 3)
			AnimatedSprite item = (AnimatedSprite) Project.getInstance().getItem(3, itemID);
			frames[i] = item;
		}
		
		// size depends on items
		setSize(getWidth(), getHeight());
	}

	private void selectIndex(int selectIndex) {
		// Deactivates the old selection and activates the new one; the same or an out-of-range
		// index is ignored.
		if (selectedIndex != selectIndex
				&& selectIndex < frames.length) {
			activateSelected();
			selectedIndex = selectIndex;
			activateSelected();
		}
	}

	/**
	 * Slot 0 is the rest position and slot 1 the advance slot; groups with fewer than two items
	 * never change selection.
	 */
	public final void setFocused(boolean active) {
		super.setFocused(active);
		if (!autoAdvance || frames == null || frames.length <= 1)
			return;
		
		if (active) {
			// select the item to the advance slot
			selectIndex(1);
		} else {
			// reset selection to start.
			selectIndex(0);
		}
	}
	
	private void activateSelected() {
		int selectedIndex = this.selectedIndex;
		if (selectedIndex < 0 ||
				selectedIndex >= frames.length ||
				frames[selectedIndex] == null) return;
		
		// get the selected frame of the item's sprite
		// each item is an animated sprite
		AnimatedSprite itemSprite = (AnimatedSprite) ((AnimatedSprite) frames[selectedIndex]);

		// The layout group selected inside the item's own sprite is the one laid out and reported.
		LayoutGroup selectedItem = (LayoutGroup) itemSprite.getFrame(itemSprite.selectedIndex);
		if (selectedItem == null) {
			return;
		} else {
			selectedItem.layout();
			mergeDirtyFrom(selectedItem);
		}
	}
	
	/**
	 * Disabled groups ignore activation entirely, including the selection change.
	 */
	public final void setActive(boolean active) {
		if (!enabled) return;
		super.setActive(active);
		// when active, something has to be selected.
		if (active) {
			setFocused(true);
		} else {
			setFocused(false);
		}
	}
	
	/**
	 * Re-enabling resets to slot 0; disabling moves to slot 2 only when a third item exists.
	 */
	public final void setInteractive(boolean interactive) {
		this.enabled = interactive;
		
		// go back to the first index
		if (this.enabled) {
			setFocused(false);
		} else {
			// set selection to the "exit" point if item exists
			if (frames != null && frames.length > 2) {
				selectIndex(2);
			}
		}
	}
}
