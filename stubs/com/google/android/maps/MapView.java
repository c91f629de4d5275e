// Stand-in for the Google Maps v1 add-on's MapView: keeps centre, zoom and overlays, renders nothing but a plain background.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MapView extends FrameLayout {
	private static final int MIN_ZOOM = 1;
	private static final int MAX_ZOOM = 21;
	private static final int BACKGROUND = 0xFFE8E4DC;

	private final MapController controller = new MapController(this);
	// The app changes overlays from Timer threads as well as the UI thread.
	private final List<Overlay> overlays = Collections.synchronizedList(new ArrayList<>());
	private volatile GeoPoint center = new GeoPoint(0, 0);
	private volatile int zoomLevel = MIN_ZOOM;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (getBackground() == null) {
			setBackgroundColor(BACKGROUND);
		}
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * Accepted and ignored: no zoom controls are shown.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * The live overlay list, bottom first; add to it or clear it directly.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	/**
	 * Stand-in only (the add-on turns screen touches into this): hands a tap at p to the overlays,
	 * topmost (last in getOverlays()) first, until one's onTap(GeoPoint, MapView) returns true.
	 * Returns whether any overlay handled it.
	 */
	public boolean tapAt(GeoPoint p) {
		Overlay[] snapshot;
		synchronized (overlays) {
			snapshot = overlays.toArray(new Overlay[0]);
		}
		for (int i = snapshot.length - 1; i >= 0; i--) {
			if (snapshot[i].onTap(p, this)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stand-in only: a tap on populated item itemIndex of the ItemizedOverlay at overlayIndex in
	 * getOverlays(); calls its onTap(int) and returns the result. Returns false when that overlay
	 * is not an ItemizedOverlay or either index is out of range.
	 */
	public boolean tapItem(int overlayIndex, int itemIndex) {
		Overlay overlay;
		synchronized (overlays) {
			if (overlayIndex < 0 || overlayIndex >= overlays.size()) {
				return false;
			}
			overlay = overlays.get(overlayIndex);
		}
		if (!(overlay instanceof ItemizedOverlay)) {
			return false;
		}
		return ((ItemizedOverlay<?>) overlay).tapItem(itemIndex);
	}

	void moveTo(GeoPoint point) {
		center = Objects.requireNonNull(point, "point");
	}

	int zoomTo(int level) {
		zoomLevel = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
		return zoomLevel;
	}
}
