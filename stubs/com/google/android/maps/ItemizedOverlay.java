// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: holds the items a subclass populates and routes taps to onTap(int); markers are not drawn.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<>();

	/**
	 * The marker would be drawn for every item; nothing is drawn here, so it is not kept.
	 */
	protected ItemizedOverlay(Drawable defaultMarker) {
	}

	/**
	 * Builds item i of {@link #size()}; called by {@link #populate()}.
	 */
	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Rebuilds the item list by calling {@link #createItem(int)} for 0 to size() - 1. Call it
	 * after every change to the subclass's items; getItem and taps see only what was populated.
	 */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * The populated item at position; throws IndexOutOfBoundsException past the populated items.
	 */
	public final Item getItem(int position) {
		return items.get(position);
	}

	/**
	 * Called when the item at index is tapped. Returns whether the tap was handled; this default
	 * handles nothing.
	 */
	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Hands a tap at p to {@link #onTap(int)} for the populated item at exactly that point, the
	 * last-added first. There is no renderer, so a tap is never near a marker, only on it.
	 */
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getPoint() != null && items.get(i).getPoint().equals(p)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * Used by {@link MapView#tapItem(int, int)}: a tap on the populated item at index.
	 */
	boolean tapItem(int index) {
		if (index < 0 || index >= items.size()) {
			return false;
		}
		return onTap(index);
	}
}
