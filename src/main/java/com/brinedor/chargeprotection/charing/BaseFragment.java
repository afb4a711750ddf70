/*
 * An RxFragment base that binds ButterKnife views once the fragment's view exists and unbinds them
 * when that view is torn down. It also records the latest visibility hint, which ViewPager pages
 * use to tell whether they are the current page.
 */
package com.brinedor.chargeprotection.charing;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.trello.rxlifecycle.components.support.RxFragment;

public class BaseFragment extends RxFragment {


    protected View rootView;

    /**
     * Set in onViewCreated and released in onDestroyView. It stays null until the first view is
     * created.
     */
    private Unbinder unbinder;

    /**
     * ViewPager 中的Fragment需要
     * 当前页面是否激活状态
     */
    private boolean isActive = false;

    protected boolean isActive() {
        return isActive;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any failure while unbinding is swallowed, so view teardown always finishes.
        try {
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Binding happens after super, so annotated fields are resolved against the view that was
        // just created.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The result of isActive() follows the latest hint, which starts out false until the first
        // call.
        this.isActive = isVisibleToUser;
    }
}
