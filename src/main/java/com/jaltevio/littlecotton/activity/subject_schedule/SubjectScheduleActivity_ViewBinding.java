/*
 * Connects SubjectScheduleActivity's recyclerView field to the view with that ID, found either in
 * the activity window's decor view or in a given root, and clears the field again on unbind.
 */
package com.jaltevio.littlecotton.activity.subject_schedule;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class SubjectScheduleActivity_ViewBinding implements Unbinder {
  private SubjectScheduleActivity target;

  public SubjectScheduleActivity_ViewBinding(SubjectScheduleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SubjectScheduleActivity_ViewBinding(SubjectScheduleActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or has the wrong type, so the layout
    // must contain a RecyclerView with this ID.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SubjectScheduleActivity target = this.target;
    // A second unbind fails here because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
