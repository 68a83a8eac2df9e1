package com.jaltevio.littlecotton.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;

/**
 * Screen bound to one ViewModel. onCreate sets the layout, binds the views, creates vm from the
 * class's type argument (an (Application) constructor) and lets it follow this screen's lifecycle,
 * then runs initViews and subscribe. vm.loading shows a progress indicator over the screen and
 * vm.finish closes it.
 */
public abstract class AgentVMActivity<VM extends BaseViewModel> extends BaseActivity {

    protected String TAG = getClass().getSimpleName();

    protected VM vm;

    private ProgressBar progressBar;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        vm = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                .get(BaseViewModel.typeArgumentOf(getClass(), AgentVMActivity.class));
        getLifecycle().addObserver(vm);
        initViews(savedInstanceState);
        subscribe();
    }

    public void initViews(Bundle savedInstanceState) {
    }

    protected void subscribe() {
        vm.getLoading().observe(this, this::showLoading);
        vm.getFinish().observe(this, aBoolean -> finish());
    }

    private void showLoading(Boolean show) {
        boolean visible = show != null && show;
        if (progressBar == null) {
            if (!visible) {
                return;
            }
            progressBar = new ProgressBar(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            ((ViewGroup) findViewById(android.R.id.content)).addView(progressBar, params);
        }
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
