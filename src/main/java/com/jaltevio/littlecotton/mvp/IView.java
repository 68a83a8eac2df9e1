/*
 * View contract for moving a screen between loading, error, empty and content states, toggling
 * error and null layouts, and showing or hiding a progress indicator with an optional message.
 */
package com.jaltevio.littlecotton.mvp;

import android.view.View;

public interface IView {

    void showLoading();

    void showError();

    void showError(String msg);

    void showEmpty();

    void showContent();

    void showErrorLayout(View.OnClickListener onClickListener);

    void hideErrorLayout();

    void showNullLayout();

    void hideNullLayout();

    void showProgress();

    void showProgress(String msg);

    void hideProgress();

}
