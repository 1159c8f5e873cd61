package com.beltabex.border.resource;

import android.graphics.drawable.GradientDrawable;

import com.miribex.libcollage.frame.resource.FrameResource;

import java.util.List;

/**
 * A border around a picture: an IMAGE border is one image (its layer image, read through the
 * image location and file name of ImageResource) filled with a colour or a two-stop gradient; a
 * NINE border is built from four edge and four corner pieces.
 */
public class BorderItem extends FrameResource {

    public enum BorderType {
        IMAGE, NINE
    }

    public enum FillType {
        NORMAL, GRADIENT
    }

    private BorderType borderType;
    private FillType fillType;
    private int color;
    private List<Integer> colors;
    private GradientDrawable.Orientation orientation;
    private String leftPath;
    private String rightPath;
    private String topPath;
    private String bottomPath;
    private String topLeftPath;
    private String bottomLeftPath;
    private String topRightPath;
    private String bottomRightPath;

    public void setBorderType(BorderType borderType) {
        this.borderType = borderType;
    }

    public void setFillType(FillType fillType) {
        this.fillType = fillType;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setLeftPath(String leftPath) {
        this.leftPath = leftPath;
    }

    public void setRightPath(String rightPath) {
        this.rightPath = rightPath;
    }

    public void setTopPath(String topPath) {
        this.topPath = topPath;
    }

    public void setBottomPath(String bottomPath) {
        this.bottomPath = bottomPath;
    }

    public void setTopLeftPath(String topLeftPath) {
        this.topLeftPath = topLeftPath;
    }

    public void setBottomLeftPath(String bottomLeftPath) {
        this.bottomLeftPath = bottomLeftPath;
    }

    public void setTopRightPath(String topRightPath) {
        this.topRightPath = topRightPath;
    }

    public void setBottomRightPath(String bottomRightPath) {
        this.bottomRightPath = bottomRightPath;
    }
}
