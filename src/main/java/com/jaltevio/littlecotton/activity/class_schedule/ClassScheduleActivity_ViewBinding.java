/*
 * Binds ClassScheduleActivity's recyclerView by finding its id under a root view, failing with the
 * field name if it is absent. unbind nulls it and throws if run twice.
 */
package com.jaltevio.littlecotton.activity.class_schedule;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;

public class ClassScheduleActivity_ViewBinding implements Unbinder {
	private ClassScheduleActivity target;

	public ClassScheduleActivity_ViewBinding(ClassScheduleActivity target) {
		// With no root given, the window's decor view is searched.
		this(target, target.getWindow().getDecorView());
	}

	public ClassScheduleActivity_ViewBinding(ClassScheduleActivity target, View source) {
		this.target = target;

		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
	}

	@Override
	public void unbind() {
		ClassScheduleActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.recyclerView = null;
	}
}
