package org.cyvirix.lib.SysSnap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Caption tags over the picture: full-width bars of text that the user drags up and down. A tap
 * on a tag makes it the tag being edited and reports it; applyText then gives that tag its new
 * text, or adds a new tag in the middle when none is being edited. A touch outside every tag is
 * reported as an empty click and left to the views below. drawTags draws the tags into the output.
 */
public class DragSnapView extends FrameLayout {

    public interface OnSnapListener {
        void onEmptyClick();

        void onTextClick(TextView item);
    }

    private final List<TextView> tags = new ArrayList<TextView>();
    private final float touchSlop;
    private OnSnapListener listener;
    private TextView editingTag;
    private int textColor = Color.WHITE;
    private int textBackgroundColor = 0x88000000;

    public DragSnapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSnapListener(OnSnapListener listener) {
        this.listener = listener;
    }

    /** Text colour of the tags written from now on. */
    public void setTextColor(int color) {
        this.textColor = color;
    }

    /** Bar colour of the tags written from now on. */
    public void setTextBackgroundColor(int color) {
        this.textBackgroundColor = color;
    }

    /** True for a tag of this view: its text may be copied into the input. */
    public boolean canCopyText(TextView item) {
        return tags.contains(item);
    }

    /** True for the tag being edited, the one tapped last. */
    public boolean canEditText(TextView item) {
        return item != null && item == editingTag;
    }

    public void applyText(CharSequence text) {
        TextView tag = editingTag;
        if (tag == null) {
            tag = newTag();
            addView(tag, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL));
            tags.add(tag);
        }
        tag.setText(text.toString());
        tag.setTextColor(textColor);
        tag.setBackgroundColor(textBackgroundColor);
        editingTag = null;
    }

    /** Draws the tags onto a canvas of any size, scaled from this view's size to the canvas's. */
    public void drawTags(Canvas canvas) {
        if (tags.isEmpty() || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float sx = canvas.getWidth() / (float) getWidth();
        float sy = canvas.getHeight() / (float) getHeight();
        for (TextView tag : tags) {
            if (tag.getVisibility() != VISIBLE) {
                continue;
            }
            int save = canvas.save();
            canvas.scale(sx, sy);
            canvas.translate(tag.getX(), tag.getY());
            tag.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
            listener.onEmptyClick();
        }
        return false;
    }

    private TextView newTag() {
        TextView tag = new TextView(getContext());
        tag.setGravity(Gravity.CENTER);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tag.setPadding(pad, pad, pad, pad);
        tag.setOnTouchListener(new OnTouchListener() {
            private float downY;
            private float startTranslation;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        downY = event.getRawY();
                        startTranslation = v.getTranslationY();
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dy = event.getRawY() - downY;
                        if (!moved && Math.abs(dy) > touchSlop) {
                            moved = true;
                        }
                        if (moved) {
                            float top = Math.max(0, Math.min(getHeight() - v.getHeight(), v.getTop() + startTranslation + dy));
                            v.setTranslationY(top - v.getTop());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (!moved) {
                            editingTag = (TextView) v;
                            if (listener != null) {
                                listener.onTextClick(editingTag);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return tag;
    }
}
