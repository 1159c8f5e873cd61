/*
 * Panel that hosts a ToolsView and turns its tool clicks into onSizeSelected calls on one
 * SizeEditListener. During setup it inflates square_view_size_edit, registers itself as the
 * ToolsView's listener, and gives the background view an empty click handler. Clicks flow from the
 * ToolsView into onToolClicked, which filters the id and forwards it only when a listener is set.
 */
package com.beltabex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.beltabex.libsquare.R;
import com.beltabex.squareart.widget.ToolsView;

public class SizeEditBarView extends RelativeLayout implements
        ToolsView.ToolsListener {

    private ToolsView editToolView;

    private View bgView;

    public SizeEditBarView(Context context) {
        super(context);
        setupViews(context);
    }

    public SizeEditBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    private void setupViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_size_edit, this, true);
        editToolView = (ToolsView) findViewById(R.id.editToolView);
        // Both constructors run setupViews, so this registration exists before any tool click can
        // arrive.
        editToolView.setOnToolsClickedListener(this);
        bgView = findViewById(R.id.bg);
        // Consumes clicks on the background
        bgView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Ids 1 through 8 pass through unchanged as the size type. Any other id, or any click while no
     * listener is set, is dropped without a call. Example: id 3 sends 3, while id 9 or 0 returns
     * early.
     */
    @Override
    public void onToolClicked(int id) {
        if (listener != null) {
            int type;
            switch (id) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                case 4:
                    type = 4;
                    break;
                case 5:
                    type = 5;
                    break;
                case 6:
                    type = 6;
                    break;
                case 7:
                    type = 7;
                    break;
                case 8:
                    type = 8;
                    break;
                default:
                    return;
            }
            listener.onSizeSelected(type);
        }

    }

    public interface SizeEditListener {
        public void onSizeSelected(int type);
    }

    /**
     * Possibly null; it is checked on every tool click.
     */
    private SizeEditListener listener;

    public void setOnSizeEditBarViewListener(SizeEditListener listener) {
        this.listener = listener;
    }
}
