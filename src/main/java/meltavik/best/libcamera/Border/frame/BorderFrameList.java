/*
 * Builds a fixed, in-memory catalogue of border frames for one layout type and serves it through
 * the ResourceManager count-and-index interface. The constructor records the layout type and then
 * calls buildFrames, which clears the list and appends one BorderFrame per entry via createFrame.
 * After that the list is only read, by getFrame, getRes, getCount and getFrames. Index i in each
 * accessor is the insertion order in buildFrames, not the numeric order of the frame ids. Layout
 * types with no branch in buildFrames produce an empty catalogue.
 */
package meltavik.best.libcamera.Border.frame;

import java.util.ArrayList;
import java.util.List;

import meltavik.best.libcamera.Border.BorderLayout;
import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.manager.ResourceManager;

public class BorderFrameList implements ResourceManager {

    /**
     * The assignment must come before buildFrames: field initializers have already set layoutType
     * to RECTANGLE, so calling buildFrames first would build the rectangle catalogue whatever type
     * was passed.
     */
    public BorderFrameList(LayoutType layoutType) {
        this.layoutType = layoutType;
        buildFrames(frames);
    }

    /**
     * Package-private and shared by every accessor; it is filled once by the constructor and then
     * handed out directly by getFrames.
     */
    List<BorderFrame> frames = new ArrayList<BorderFrame>();

    /**
     * Clearing first makes a repeated call replace the catalogue rather than append to it. Only
     * ONETOONE, THREETOFOUR, SQUARE and RECTANGLE have branches; MIRROR, FISHEYE or null fall
     * through, leave the list empty and make getFrames return null and getCount return 0. Every
     * entry shares the category "sky", MULTIPLY blending, alpha 220, offset 0 and maxAlpha 255.
     */
    private void buildFrames(List<BorderFrame> list) {
        list.clear();
        // Nine frames, one per basic arrangement, each with ratio 1.0 and the same file as both
        // asset and thumbnail.
        if (layoutType == LayoutType.ONETOONE) {
            list.add(createFrame("frame_01", "sky", "frame/1/frame_01.png", "frame/1/frame_01.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.ONE_SINGLE, 1.0f));
            list.add(createFrame("frame_02", "sky", "frame/1/frame_02.png", "frame/1/frame_02.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_HORIZONTAL, 1.0f));
            list.add(createFrame("frame_03", "sky", "frame/1/frame_03.png", "frame/1/frame_03.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_VERTICAL, 1.0f));
            list.add(createFrame("frame_04", "sky", "frame/1/frame_04.png", "frame/1/frame_04.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_HORIZONTAL, 1.0f));
            list.add(createFrame("frame_05", "sky", "frame/1/frame_05.png", "frame/1/frame_05.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_VERTICAL, 1.0f));
            list.add(createFrame("frame_06", "sky", "frame/1/frame_06.png", "frame/1/frame_06.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_SQUARE, 1.0f));
            list.add(createFrame("frame_07", "sky", "frame/1/frame_07.png", "frame/1/frame_07.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.NINE_SQUARE, 1.0f));
            list.add(createFrame("frame_08", "sky", "frame/1/frame_08.png", "frame/1/frame_08.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_HORIZONTAL, 1.0f));
            list.add(createFrame("frame_09", "sky", "frame/1/frame_09.png", "frame/1/frame_09.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_VERTICAL, 1.0f));
        }else if (layoutType == LayoutType.THREETOFOUR) {
            list.add(createFrame("frame_c_01", "sky", "frame/c/frame_01.png", "frame/c/frame_01.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.ONE_SINGLE, 1.3333334f));
            list.add(createFrame("frame_c_02", "sky", "frame/c/frame_02.png", "frame/c/frame_02.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_HORIZONTAL, 1.3333334f));
            list.add(createFrame("frame_c_03", "sky", "frame/c/frame_03.png", "frame/c/frame_03.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_VERTICAL, 1.3333334f));
            list.add(createFrame("frame_c_04", "sky", "frame/c/frame_04.png", "frame/c/frame_04.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_HORIZONTAL, 1.3333334f));
            list.add(createFrame("frame_c_05", "sky", "frame/c/frame_05.png", "frame/c/frame_05.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_VERTICAL, 1.3333334f));
            list.add(createFrame("frame_c_06", "sky", "frame/c/frame_06.png", "frame/c/frame_06.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_SQUARE, 1.3333334f));
            list.add(createFrame("frame_c_07", "sky", "frame/c/frame_07.png", "frame/c/frame_07.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.NINE_SQUARE, 1.3333334f));
            list.add(createFrame("frame_c_08", "sky", "frame/c/frame_08.png", "frame/c/frame_08.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_HORIZONTAL, 1.3333334f));
            list.add(createFrame("frame_c_09", "sky", "frame/c/frame_09.png", "frame/c/frame_09.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_VERTICAL, 1.3333334f));
        }else if (layoutType == LayoutType.SQUARE) {
            list.add(createFrame("frame_s_00", "sky", "frame/s/frame_000.png", "frame/s/frame_010.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.ONE_SINGLE, 1.0f));
            list.add(createFrame("frame_s_01", "sky", "frame/s/frame_010.png", "frame/s/frame_010.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_HORIZONTAL_SQUARE, 2.0f));
            list.add(createFrame("frame_s_02", "sky", "frame/s/frame_011.png", "frame/s/frame_011.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_VERTICAL_SQUARE, 0.5f));
            list.add(createFrame("frame_s_03", "sky", "frame/s/frame_012.png", "frame/s/frame_012.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_HORIZONTAL_SQUARE, 3.0f));
            list.add(createFrame("frame_s_04", "sky", "frame/s/frame_013.png", "frame/s/frame_013.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_VERTICAL_SQUARE, 0.33333334f));
            list.add(createFrame("frame_s_07", "sky", "frame/s/frame_016.png", "frame/s/frame_016.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_LEFT_SQUARE, 2.0f));
            list.add(createFrame("frame_s_08", "sky", "frame/s/frame_017.png", "frame/s/frame_017.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_TOP_SQUARE, 0.5f));
            list.add(createFrame("frame_s_09", "sky", "frame/s/frame_018.png", "frame/s/frame_018.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_SQUARE, 1.0f));
            list.add(createFrame("frame_s_06", "sky", "frame/s/frame_015.png", "frame/s/frame_015.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.SIX_VERTICAL_SQUARE, 0.6666667f));
            list.add(createFrame("frame_s_010", "sky", "frame/s/frame_019.png", "frame/s/frame_019.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_RIGHTTOP_SMALL_SQUARE, 0.75f));
            list.add(createFrame("frame_s_011", "sky", "frame/s/frame_020.png", "frame/s/frame_020.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_LEFTTBOTTOM_SMALL_SQUARE, 1.3333334f));
            list.add(createFrame("frame_s_012", "sky", "frame/s/frame_021.png", "frame/s/frame_021.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_BOTTOM_SMALL_SQUARE, 0.6666667f));
        } else if (layoutType == LayoutType.RECTANGLE) {
            list.add(createFrame("frame_r_00", "sky", "frame/r/frame_01.png", "frame/r/frame_01.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.ONE_SINGLE, 1.3333334f));
            list.add(createFrame("frame_r_01", "sky", "frame/r/frame_02.png", "frame/r/frame_02.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_HORIZONTAL_RECTANGLE, 2.6666667f));
            list.add(createFrame("frame_r_02", "sky", "frame/r/frame_03.png", "frame/r/frame_03.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_VERTICAL_RECTANGLE, 0.6666667f));
            list.add(createFrame("frame_r_03", "sky", "frame/r/frame_04.png", "frame/r/frame_04.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_HORIZONTAL_RECTANGLE, 4.0f));
            list.add(createFrame("frame_r_04", "sky", "frame/r/frame_05.png", "frame/r/frame_05.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_VERTICAL_RECTANGLE, 0.44444448f));
            list.add(createFrame("frame_r_07", "sky", "frame/r/frame_06.png", "frame/r/frame_06.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_LEFT_RECTANGLE, 2.6666667f));
            list.add(createFrame("frame_r_08", "sky", "frame/r/frame_07.png", "frame/r/frame_07.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_TOP_RECTANGLE, 0.6666667f));
            list.add(createFrame("frame_r_09", "sky", "frame/r/frame_08.png", "frame/r/frame_08.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_SQUARE, 1.3333334f));
            list.add(createFrame("frame_r_06", "sky", "frame/r/frame_09.png", "frame/r/frame_09.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.SIX_VERTICAL_RECTANGLE, 0.88888896f));
            list.add(createFrame("frame_r_010", "sky", "frame/r/frame_10.png", "frame/r/frame_10.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.FOUR_RIGHTTOP_SMALL_RECTANGLE, 1.0f));
            list.add(createFrame("frame_r_011", "sky", "frame/r/frame_11.png", "frame/r/frame_11.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.THREE_LEFTTBOTTOM_SMALL_RECTANGLE, 1.7777779f));
            list.add(createFrame("frame_r_012", "sky", "frame/r/frame_12.png", "frame/r/frame_12.png", ResourceItem.SourceType.ASSERT, BorderFrame.BlendMode.MULTIPLY, 220, 0, 255, BorderLayout.Arrangement.TWO_BOTTOM_SMALL_RECTANGLE, 0.88888896f));
        }
    }

    /**
     * This default only matters until the constructor body overwrites it, but buildFrames runs
     * after that overwrite, so the catalogue always follows the constructor argument.
     */
    private LayoutType layoutType = LayoutType.RECTANGLE;
    /**
     * MIRROR and FISHEYE are accepted by the constructor but have no entries in buildFrames.
     */
    public enum LayoutType {
        ONETOONE,
        THREETOFOUR,
        SQUARE,
        MIRROR,
        FISHEYE,
        RECTANGLE,
    }

    /**
     * No bounds check; List.get throws IndexOutOfBoundsException for i below 0 or at least
     * getCount(), which means any index when the catalogue is empty.
     */
    public BorderFrame getFrame(int i) {
        return frames.get(i);
    }

    /**
     * Copies the arguments onto a new BorderFrame. id becomes the resource name and name becomes
     * the category; thumbpath goes to setImageFileName and the sourceType argument to
     * setImageType. setSourceType is always given ASSERT regardless of the argument.
     */
    protected BorderFrame createFrame(String id,
                                      String name,
                                      String assetpath,
                                      String thumbpath,
                                      ResourceItem.SourceType sourceType,
                                      BorderFrame.BlendMode blendMode,
                                      int alpha,
                                      int offset,
                                      int maxAlpha, BorderLayout.Arrangement layout, float ratio) {
        BorderFrame ret = new BorderFrame();
        ret.setName(id);
        ret.setAssetPath(assetpath);
        ret.setSourceType(ResourceItem.SourceType.ASSERT);
        ret.setAlpha(alpha);
        ret.setOffset(offset);
        ret.setMaxAlpha(maxAlpha);
        ret.setImageFileName(thumbpath);
        ret.setImageType(sourceType);
        ret.setBlendMode(blendMode);
        ret.setCategory(name);
        ret.setLayoutType(layout);
        ret.setAspectRatio(ratio);
        return ret;
    }

    /**
     * Returns the live list itself, so changes through it alter what getFrame and getCount see. An
     * empty catalogue yields null rather than an empty list, for example with MIRROR, so callers
     * must null-check before iterating.
     */
    public List<BorderFrame> getFrames() {
        if (frames != null && frames.size() > 0) {
            return frames;
        } else

            return null;
    }

    /**
     * Unlike getFrames, this returns 0 for an empty catalogue, so looping from 0 to getCount() - 1
     * with getRes never needs a null check.
     */
    @Override
    public int getCount() {
        return frames.size();
    }

    /**
     * Delegates to getFrame, so the same IndexOutOfBoundsException applies; the returned
     * BorderFrame is seen here only through its ResourceItem type.
     */
    @Override
    public ResourceItem getRes(int index) {
        return getFrame(index);
    }
}
