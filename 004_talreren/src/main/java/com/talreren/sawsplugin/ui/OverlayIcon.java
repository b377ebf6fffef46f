/*
 * Composes an icon by drawing a base image, or the default image when none is given, and then up
 * to four overlay descriptors on a canvas of the size given to the constructor. Overlays at
 * indexes 0 to 3 go to the top-left, top-right, bottom-right and bottom-left corners; further
 * entries are ignored.
 */
package com.talreren.sawsplugin.ui;

import org.eclipse.jface.resource.CompositeImageDescriptor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageDataProvider;
import org.eclipse.swt.graphics.Point;

public final class OverlayIcon extends CompositeImageDescriptor
		implements ImageDataProvider {
	static final int DEFAULT_WIDTH = 22, DEFAULT_HEIGHT = 16;

	private final Point m_size;
	private final ImageData m_base;
	private final ImageDescriptor[] m_overlays;

	public OverlayIcon(final ImageData base, final ImageDescriptor[] overlays,
			final Point size) {
		m_base = base;
		m_overlays = overlays;
		m_size = size;
	}

	/**
	 * Returns the same image data for every zoom, so drawImage uses the data exactly as supplied.
	 */
	protected static ImageDataProvider getUnzoomedImageDataProvider(
			final ImageData imageData) {
		return new ImageDataProvider() {
			public ImageData getImageData(final int zoom) {
				return imageData;
			}
		};
	}

	protected void drawBottomLeft(final ImageDescriptor overlay) {
		if (overlay == null)
			return;
		final ImageData id = overlay.getImageData(100);
		// Aligns the overlay's bottom edge with the icon's. For example, a 16-high icon with a
		// 7-high overlay draws it at y 9.
		drawImage(getUnzoomedImageDataProvider(id), 0, getSize().y - id.height);
	}

	protected void drawBottomRight(final ImageDescriptor overlay) {
		if (overlay == null)
			return;
		final ImageData id = overlay.getImageData(100);
		drawImage(getUnzoomedImageDataProvider(id), getSize().x - id.width,
				getSize().y - id.height);
	}

	protected void drawCompositeImage(final int width, final int height) {
		ImageData bg = m_base;
		if (bg == null) {
			bg = ImageDescriptor.DEFAULT_IMAGE_DATA;
		}

		drawImage(getUnzoomedImageDataProvider(bg), 0, 0);

		if (m_overlays != null) {
			if (m_overlays.length > 0) {
				drawTopLeft(m_overlays[0]);
			}
			if (m_overlays.length > 1) {
				drawTopRight(m_overlays[1]);
			}
			if (m_overlays.length > 2) {
				drawBottomRight(m_overlays[2]);
			}
			if (m_overlays.length > 3) {
				drawBottomLeft(m_overlays[3]);
			}
		}
	}

	protected void drawTopLeft(final ImageDescriptor overlay) {
		if (overlay == null)
			return;
		final ImageData id = overlay.getImageData(100);
		drawImage(getUnzoomedImageDataProvider(id), 0, 0);
	}

	protected void drawTopRight(final ImageDescriptor overlay) {
		if (overlay == null)
			return;
		final ImageData id = overlay.getImageData(100);
		drawImage(getUnzoomedImageDataProvider(id), getSize().x - id.width, 0);
	}

	/**
	 * Returns the size given to the constructor; the corner offsets are measured from it.
	 */
	protected Point getSize() {
		return m_size;
	}
}
