/*
 * A CoordinatorLayout behavior moves its child up by as much as a sibling RecyclerView sits below
 * the top, capped at 100 pixels. CoordinatorLayout calls onDependentViewChanged whenever that
 * RecyclerView's position changes.
 */
package com.jaltevio.littlecotton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public class SampleTitleBehavior extends CoordinatorLayout.Behavior<View> {

    public SampleTitleBehavior() {
        super();
    }

    public SampleTitleBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    //只依赖RecyclerView
    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof RecyclerView;
    }

    //随依赖视图的位置上移，最多上移100
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        float dependencyY = dependency.getY();
        // For example, a dependency at y = 40 shifts the child up 40 px, and one at y = 250 hits
        // the cap at 100 px. Negative y values are not clamped, so they move the child down.
        float y = dependencyY < 100 ? dependencyY : 100;
        child.setTranslationY(-y);
        // Returning true tells CoordinatorLayout that the child's position has changed.
        return true;
    }

}
