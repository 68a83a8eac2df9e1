/*
 * Lists subjects in the item_theme_2 layout, labelling each row with the subject's name prefixed
 * by "#".
 */
package com.jaltevio.littlecotton.activity.publish;

import com.jaltevio.littlecotton.R;
import com.jaltevio.littlecotton.entity.Subject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PublishThemeAdapter extends BaseQuickAdapter<Subject, BaseViewHolder> {
  private Subject selectedTheme;

  public PublishThemeAdapter(List<Subject> data) {
    super(R.layout.item_theme_2, data);
  }

  public void setSelectedTheme(Subject selectedTheme) {
    this.selectedTheme = selectedTheme;
  }

  @Override
  protected void convert(BaseViewHolder holder, Subject subject) {
    // Null entries are skipped, so their row keeps whatever the view already held.
    if (subject == null) {
      return;
    }
    // For example, a subject named "Art" is shown as "#Art".
    holder.setText(R.id.text,"#"+subject.getName());
  }
}
