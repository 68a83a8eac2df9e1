/*
 * Gives each subclass fragment a ViewModel of the class named in its type argument and a
 * ButterKnife binding of its inflated layout, then runs two hooks once both exist. The binding
 * lives only from onCreateView to onDestroyView, but vm stays in the field, so a view rebuilt from
 * the back stack reuses it.
 */
package com.jaltevio.littlecotton.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Fragment bound to one ViewModel. onCreateView inflates getLayoutResId(), binds the views, creates
 * vm from the class's type argument and lets it follow this fragment's lifecycle, then runs
 * finishCreateView and subscribe.
 */
public abstract class AgentVMFragment<VM extends BaseViewModel> extends Fragment {

    protected Context mContext;
    protected VM vm;

    private Unbinder unbinder;

    public abstract int getLayoutResId();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // Guard so a rebuilt view does not create vm again or add it as a lifecycle observer a
        // second time.
        if (vm == null) {
            vm = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(requireActivity().getApplication()))
                    .get(BaseViewModel.typeArgumentOf(getClass(), AgentVMFragment.class));
            // vm follows the fragment's lifecycle, not the view's.
            getLifecycle().addObserver(vm);
        }
        // Runs after binding and vm exist, so overrides may use both; subscribe runs last.
        finishCreateView(savedInstanceState);
        subscribe();
        return view;
    }

    public void finishCreateView(Bundle state) {
    }

    protected void subscribe() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            // Cleared so a later onDestroyView does not reach the same unbinder again.
            unbinder = null;
        }
    }
}
