/*
 * Shows a horizontal list of gradient backgrounds with a close button, an angle seek bar and a
 * rotate button, and forwards user actions to one GradientBgListener. Picking a list item records
 * its position, resets that item's direction to its default, reveals the options row and recenters
 * the angle bar before reporting the selection. The seek bar maps progress 0..360 to an angle of
 * -180..180. The rotate button steps the direction of the item at the remembered position through
 * eight values. releaseAdapter disposes the adapter, and after that list clicks do nothing.
 */
package com.beltabex.libsquare.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.beltabex.libsquare.R;
import com.beltabex.libsquare.background.GradientBackgroundList;
import com.beltabex.libsquare.background.res.GradientBackgroundItem;

import org.cyvirix.lib.resource.ResourceItem;
import org.cyvirix.lib.resource.widget.ResourceListAdapter;
import org.cyvirix.lib.resource.widget.WBHorizontalListView;

public class GradientBarView extends FrameLayout implements
        AdapterView.OnItemClickListener
{
    private Context context;
    private WBHorizontalListView gradientList;
    private ResourceListAdapter gradientAdapter;
    private GradientBackgroundList gradientSource;
    /**
     * Index of the last clicked list item. It starts at 0, so before any selection the rotate
     * button acts on the first gradient.
     */
    private int selectedPosition = 0;
    View closeView;
    private View optionsLayout;

    public interface GradientBgListener
    {
        public void onGradientSelected(ResourceItem gradient);

        public void onAngleChanged(float angle);

        public void onCloseClicked();

        public void onGradientUpdated(ResourceItem gradient);

    }

    private SeekBar seekBar;

    /**
     * Set when the next progress change comes from code rather than the user. That change is
     * swallowed once and the flag clears itself.
     */
    private boolean ignoreProgress = false;

    private ImageView rotateView;


    /**
     * Afterwards gradientAdapter is null, so onItemClick returns at once. A second call finds null
     * and skips dispose.
     */
    public void releaseAdapter()
    {
        if (gradientAdapter != null)
        {
            gradientAdapter.dispose();
        }
        gradientAdapter = null;
    }

    public GradientBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.square_view_selector_gradient, this, true);
        // The rotate button reads its items from this source, while list clicks read theirs
        // through the adapter built from the same list.
        gradientSource = new GradientBackgroundList(getContext());
        gradientList = (WBHorizontalListView) findViewById(R.id.horizontalGradientListView);
        gradientAdapter = new ResourceListAdapter(context,
                gradientSource.getItems().toArray(new ResourceItem[0]));
        gradientList.setAdapter(gradientAdapter);
        gradientList.setOnItemClickListener(this);

        closeView = findViewById(R.id.vScrollclose);
        closeView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onCloseClicked();
                }
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekbar_gradient);
        // Range 0..360 with midpoint 180 standing for an angle of zero. The bar starts centred.
        seekBar.setMax(360);
        seekBar.setProgress(180);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser)
            {
                // With no listener the flag is neither checked nor cleared, so it stays set until
                // a listener is present.
                if (listener != null)
                {
                    // Skip the change caused by resetting the bar on selection
                    if (ignoreProgress)
                    {
                        ignoreProgress = false;
                        return;
                    }
                    // Example: progress 270 reports 90, and progress 0 reports -180.
                    listener.onAngleChanged(progress - 180);
                }
            }
        });

        rotateView = (ImageView) findViewById(R.id.rotate_gradient);
        rotateView.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Recreates the source if it is null before reading the item at selectedPosition.
                // A missing item ends the click silently.
                if (gradientSource == null)
                {
                    gradientSource = new GradientBackgroundList(GradientBarView.this.context);
                }
                ResourceItem item = gradientSource
                        .getRes(selectedPosition);
                if (item == null)
                {
                    return;
                }
                GradientBackgroundItem gItem = (GradientBackgroundItem) item;
                // Direction cycles through 0..7. For example, 7 plus 1 gives 8, which wraps to 0.
                int direct = gItem.getDirection() + 1;
                if (direct > 7)
                {
                    direct = 0;
                }
                gItem.setDirection(direct);
                if (listener != null)
                {
                    listener.onGradientUpdated(item);
                }
            }
        });

        optionsLayout = findViewById(R.id.ly_op);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (null == gradientAdapter)
        {
            return;
        }
        ResourceItem item = (ResourceItem) gradientAdapter.getItem(position);
        // The position is stored before the null check, so a null item still changes which entry
        // the rotate button targets.
        selectedPosition = position;

        if (item == null)
        {
            return;
        }
        GradientBackgroundItem gItem = (GradientBackgroundItem) item;
        // Each selection restarts from the item's default direction, discarding earlier rotate
        // steps on it. The options row is shown even when no listener is set.
        gItem.setDirection(gItem.getDefaultDirection());
        optionsLayout.setVisibility(View.VISIBLE);

        if (listener != null)
        {
            // Set right before setProgress so that the listener receives onGradientSelected
            // instead of a spurious onAngleChanged; a bar already at 180 reports no change.
            ignoreProgress = seekBar.getProgress() != 180;
            seekBar.setProgress(180);
            listener.onGradientSelected(item);
        }
    }

    private GradientBgListener listener;

    public void setOnGradientBgChangedListener(GradientBgListener listener)
    {
        this.listener = listener;
    }

}
