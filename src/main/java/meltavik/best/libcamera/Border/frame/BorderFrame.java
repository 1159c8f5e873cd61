/*
 * Holds the blending and layout settings of one border frame image on top of ImageResource.
 * BorderFrameList fills every field through the setters right after construction; of these, only
 * the layout arrangement and the aspect ratio have getters in this class.
 */
package meltavik.best.libcamera.Border.frame;

import meltavik.best.libcamera.Border.BorderLayout;
import org.cyvirix.lib.resource.ImageResource;

public class BorderFrame extends ImageResource {

	private int alpha = 255;
	/**
	 * The default of 20 applies only when setOffset is never called; every entry built by
	 * BorderFrameList passes 0 instead.
	 */
	private int offset = 20;
	private int maxAlpha = 255;
	private String category;

	public enum BlendMode {
		MULTIPLY, SCREEN, OVERLAY, LIGHTEN, DARKEN, BLEND_HARD_LIGHT, BLEND_SOFT_LIGHT, LINEAR_BURN, COLOR_BURN
	}

	private BlendMode blendMode;
	private BorderLayout.Arrangement layoutType = BorderLayout.Arrangement.ONE_SINGLE;
	private float aspectRatio = 1;

	public BorderLayout.Arrangement getLayoutType() {
		return layoutType;
	}

	public void setAspectRatio(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setLayoutType(BorderLayout.Arrangement layoutType) {
		this.layoutType = layoutType;
	}

	public void setBlendMode(BlendMode blendMode) {
		this.blendMode = blendMode;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public float getAspectRatio() {
		return aspectRatio;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setMaxAlpha(int maxAlpha) {
		this.maxAlpha = maxAlpha;
	}

}
