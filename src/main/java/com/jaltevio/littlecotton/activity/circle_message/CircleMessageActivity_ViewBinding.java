/*
 * Binds the three views CircleMessageActivity marks with @BindView by finding each id under a root
 * view and casting it. If one is missing, it fails with the field name in the message. unbind
 * clears them again.
 */
package com.jaltevio.littlecotton.activity.circle_message;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaltevio.littlecotton.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CircleMessageActivity_ViewBinding implements Unbinder {
	private CircleMessageActivity target;

	public CircleMessageActivity_ViewBinding(CircleMessageActivity target) {
		// With no root given, the window's decor view is searched.
		this(target, target.getWindow().getDecorView());
	}

	public CircleMessageActivity_ViewBinding(CircleMessageActivity target, View source) {
		this.target = target;

		target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SmartRefreshLayout.class);
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
		target.no_message_tv = Utils.findRequiredViewAsType(source, R.id.no_message_tv, "field 'no_message_tv'", TextView.class);
	}

	@Override
	public void unbind() {
		CircleMessageActivity target = this.target;
		// A second unbind throws, since target is cleared on the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.refresh = null;
		target.recyclerView = null;
		target.no_message_tv = null;
	}
}
