/*
 * Shows the user's applied sticker groups in a drag-to-reorder list. On each StickerManager data
 * change it collects the groups with order 2 and arranges them by the manager's stored sort-key
 * string. It then installs a fresh StickerSettingAdapter with a drag listener. That listener lets
 * only the visible sort handle start a drag and leaves each swap to the adapter. When the view is
 * destroyed and the adapter reports a modification, the manager's selectFirst is called.
 */
package com.beltabex.squareart.material.sticker.online;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltabex.squareart.R;
import com.beltabex.squareart.material.sticker.StickerManager;
import com.beltabex.squareart.material.sticker.scrollviewPager.DragListView;
import com.beltabex.squareart.material.sticker.scrollviewPager.StickerGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StickersSettingFragment extends Fragment {

    private Context context = null;
    private DragListView dragListView;
    private StickerSettingAdapter adapter = null;
    /**
     * Both lists are cleared and refilled by sortStickers and handed to the adapter by reference.
     */
    private List<StickerGroup> sortedStickers = new ArrayList<>();
    private List<String> sortedKeys = new ArrayList<>();
    private List<StickerGroup> stickers;

    public void observeStickers() {
        StickerManager.getInstance(getContext()).observeData(this, new Observer<StickerManager.StickerData>() {
            @Override
            public void onChanged(StickerManager.StickerData data) {
                stickers = StickerManager.getInstance(getContext()).getAllMaterials();
                sortStickers();
                adapter = new StickerSettingAdapter(context, sortedStickers, sortedKeys);
                dragListView.setAdapter(adapter);
                dragListView.setDragItemListener(new DragListView.SimpleDragItemListener() {
                    // Reused for every hit test in canStartDrag instead of being allocated per
                    // touch.
                    private Rect hitRect = new Rect();

                    @Override
                    public Bitmap transformDragBitmap(View view, Bitmap bitmap) {
                        // Restores the selection state saved in onPrepareDrag and clears the
                        // handle highlight; the bitmap is returned unchanged.
                        view.setSelected(wasSelected);
                        final View handle = view.findViewById(R.id.sort);
                        if (handle != null)
                        {
                            handle.setSelected(false);
                        }
                        return bitmap;
                    }

                    @Override
                    public void onDragAnimationEnd() {
                        super.onDragAnimationEnd();
                    }

                    @Override
                    public void onItemSwapped(int from, int to, View fromView, View toView) {
                        super.onItemSwapped(from, to, fromView, toView);
                    }

                    @Override
                    public void onDragDropped(int position, View view, int top, int x, int y) {
                        super.onDragDropped(position, view, top, x, y);
                    }
                    
                    private boolean wasSelected;

                    @Override
                    public void onPrepareDrag(View view) {
                        // Remembers whether the row was selected so transformDragBitmap can
                        // restore it, then highlights the row and its handle.
                        wasSelected = view.isSelected();
                        final View handle = view.findViewById(R.id.sort);
                        view.setSelected(true);
                        if (handle != null)
                        {
                            handle.setSelected(true);
                        }
                    }

                    @Override
                    public boolean canSwapItems(int from, int to) {
                        // The adapter's swapStickers decides each swap; false refuses it.
                        return adapter.swapStickers(from, to);
                    }

                    @Override
                    public boolean canStartDrag(View view, int x, int y) {
                        // dragging only starts from the visible sort handle
                        View handle = view.findViewById(R.id.sort);
                        if (handle != null && handle.getVisibility() == View.VISIBLE) {
                            // Converts the touch point into the row's coordinates, because
                            // getHitRect reports the handle's bounds in its parent's coordinates.
                            final float offsetX = x - ViewCoordinates.getX(view);
                            final float offsetY = y - ViewCoordinates.getY(view);

                            handle.getHitRect(hitRect);

                            if(hitRect.contains((int) offsetX, (int) offsetY))
                            {
                                return true;
                            }
                        }

                        return false;
                    }

                });

            }
        });
    }

    public void sortStickers() {
        this.sortedKeys.clear();
        this.sortedStickers.clear();
        String sortOrder = StickerManager.getInstance(getContext()).getSortOrder();

        // A missing or shorter-than-two-character sort order leaves both lists empty, so the
        // adapter receives no groups.
        if (sortOrder == null || sortOrder.isEmpty() || sortOrder.length() < 2) return;
        // strip the enclosing brackets, keys are separated by ';'
        String keysString = sortOrder.substring(1, sortOrder.length() - 1);

        // Example: "[a;b;c]" yields the keys a, b and c, while a string with no ';' becomes a
        // single key.
        if (keysString.contains(";")) {
            String[] tags = keysString.split(";");
            for (String tag : tags) {
                this.sortedKeys.add(tag);
            }
        } else {
            this.sortedKeys.add(keysString);
        }

        // Only groups with order 2 are listed, kept in the manager's order.
        for (int i = 0; i < this.stickers.size(); i++) {
            StickerGroup sticker = this.stickers.get(i);
            if (sticker.getOrder() == 2) {
                this.sortedStickers.add(sticker);
            }
        }

        // Reordering happens only when there are exactly as many keys as groups; otherwise the
        // groups keep the manager's order.
        if (this.sortedStickers.size() == this.sortedKeys.size()){
            for (int j = 0; j < this.sortedKeys.size(); j++) {
                // Moves the group named by key j into slot j, searching from j onward because
                // earlier slots are settled. With keys [b, a] and groups [a, b], j = 0 swaps b
                // into slot 0 giving [b, a], and at j = 1 a is already in place.
                for (int i = j; i < this.sortedStickers.size(); i++) {
                    if (this.sortedKeys.get(j).equals(this.sortedStickers.get(i).getIconName())) {
                        Collections.swap(this.sortedStickers, j, i);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for building the adapter; it is set here, before onCreateView starts observing.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stickers_setting, container, false);
        dragListView = (DragListView) rootView.findViewById(R.id.content_list);
        observeStickers();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only when the adapter reports a modification is the manager's selectFirst called.
        if (adapter != null && adapter.isModified()) {
            StickerManager.getInstance(getContext()).selectFirst();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
