/*
 * Routes the fragment lifecycle into the same four hooks the activities use, spread over separate
 * callbacks. Intent data is read once per fragment instance in onCreate. Layout, binding, view
 * setup and loading repeat each time the view is recreated, such as on return from the back stack.
 * Dialog calls go to the host activity when it offers them and are silently dropped otherwise.
 */
package com.seltanex.soltefen.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The base of the fragments, with the activities' hooks: getIntentDataInActivityBase in onCreate,
 * the view from onCreateBase() with its ButterKnife bindings, then, once the view exists,
 * initActivityBaseView and loadDataOnCreate. The waiting dialogs are the host activity's.
 */
public abstract class FragmentBase extends Fragment implements ActivitySolteFenInterface {

    private Unbinder unbinder;

    protected abstract void getIntentDataInActivityBase(Bundle savedInstanceState);

    public abstract int onCreateBase();

    protected abstract void initActivityBaseView();

    protected abstract void loadDataOnCreate();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentDataInActivityBase(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(onCreateBase(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActivityBaseView();
        loadDataOnCreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding when the view goes clears the bound fields, so they do not hold a dead view
        // while the fragment lives on.
        unbinder.unbind();
    }

    private ActivitySolteFenInterface host() {
        // Null when the fragment is detached or the activity does not implement the interface.
        return getActivity() instanceof ActivitySolteFenInterface ? (ActivitySolteFenInterface) getActivity() : null;
    }

    @Override
    public void showWaitingUncancelDialog() {
        if (host() != null) host().showWaitingUncancelDialog();
    }

    @Override
    public void showDataLoadProgressDialog() {
        if (host() != null) host().showDataLoadProgressDialog();
    }

    @Override
    public void hideProgressDialog() {
        if (host() != null) host().hideProgressDialog();
    }
}
