/*
 * Fragment that shows a row of page marks. It inflates a layout once, keeps that layout's
 * ImageView children in order, and shows only the first itemCount of them, painting the current
 * one with resCurrentId and the rest with resNotCurrentId. The view must be created before
 * setItemCount or setCurrentItem are called, because imageViews stays empty until then. setMark
 * should be called before both so the marks have images.
 */
package com.norreno.wintreasure.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norreno.wintreasure.R;

import java.util.ArrayList;
import java.util.List;

public class CustomIndictor extends Fragment {

    LinearLayout IndictorParent;

    int currentItem = 0;
    int itemCount = 0;
    int resCurrentId = 0;
    int resNotCurrentId = 0;

    List<ImageView> imageViews = new ArrayList<ImageView>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation runs only on the first call; later calls return the same LinearLayout, so
        // imageViews is never filled twice.
        if (IndictorParent == null) {
            View view = inflater.inflate(R.layout.custom_indictor, null);
            IndictorParent = (LinearLayout) view.findViewById(R.id.indictor_parent);
            for (int i = 0; i < IndictorParent.getChildCount(); i++) {
                imageViews.add((ImageView) IndictorParent.getChildAt(i));
            }
        }
        return IndictorParent;
    }

    public int getItemCount() {
        return itemCount;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int currentItem) {
        // Only the old and new marks are repainted. The index must lie within the inflated
        // children, and passing the current index changes nothing.
        if (this.currentItem != currentItem) {
            imageViews.get(currentItem).setImageResource(resCurrentId);
            imageViews.get(this.currentItem).setImageResource(resNotCurrentId);
            this.currentItem = currentItem;
        }
    }

    public void setMark(int resCurrentId, int resNotCurrentId) {
        this.resCurrentId = resCurrentId;
        this.resNotCurrentId = resNotCurrentId;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
        // Children at index itemCount and above are set to GONE, so they take no space in the row.
        for (int i = 0; i < imageViews.size(); i++) {
            if (i < itemCount) {
                imageViews.get(i).setVisibility(View.VISIBLE);
            } else {
                imageViews.get(i).setVisibility(View.GONE);
            }
        }
        // This loop repaints every visible mark and needs itemCount to be no larger than the
        // number of children. Example: with currentItem 2 and itemCount 4, mark 2 gets
        // resCurrentId and marks 0, 1 and 3 get resNotCurrentId.
        for (int i = 0; i < itemCount; i++) {
            if (i == getCurrentItem()) {
                imageViews.get(i).setImageResource(resCurrentId);
            } else {
                imageViews.get(i).setImageResource(resNotCurrentId);
            }
        }
    }
}
