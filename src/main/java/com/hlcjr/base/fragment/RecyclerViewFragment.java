package com.hlcjr.base.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garteno.customer.R;

/**
 * A fragment showing one vertical RecyclerView (id recycler_view of the content layout);
 * subclasses set its adapter in {@link #initRecyclerView()}.
 */
public abstract class RecyclerViewFragment extends BaseFragment {
    private RecyclerView mRecyclerView;

    /**
     * The content layout; it must hold a RecyclerView with id recycler_view.
     */
    protected int getContentLayoutId() {
        return R.layout.base_fragment_recycler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getContentLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Runs once the view exists (getView() is set).
     */
    protected void initView() {
        mRecyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);
        initRecyclerView();
    }

    protected void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}
