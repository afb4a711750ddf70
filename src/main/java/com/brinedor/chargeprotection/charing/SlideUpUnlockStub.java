/*
 * An abstract helper that inflates a ViewStub with a layout chosen by the subclass and binds
 * ButterKnife fields to it. Work on the view is left to the subclass's start and stop. Subclasses
 * that override dstroy must call super so the bindings are released.
 */
package com.brinedor.chargeprotection.charing;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract  class SlideUpUnlockStub {
    protected Context context;
    protected Unbinder unbinder;
    protected View inflatedView;

    public SlideUpUnlockStub(ViewStub stub) {
        // inflateLayoutId runs inside this constructor, before the subclass's own field
        // initializers, so its result must not depend on subclass instance fields.
        stub.setLayoutResource(inflateLayoutId());
        this.context = stub.getContext();
        inflatedView = stub.inflate();
        // Binds the subclass's annotated fields against the inflated layout, not against the stub.
        unbinder = ButterKnife.bind(this, inflatedView);
    }

    public abstract void start();

    public abstract void stop();

    @LayoutRes
    protected abstract int inflateLayoutId();

    @CallSuper
    protected void dstroy() {
        try {
            // Exceptions while unbinding are printed and ignored.
            if (unbinder != null) {
                unbinder.unbind();
            }
        }catch (Exception e ){
            e.printStackTrace();
        }

    }

}
