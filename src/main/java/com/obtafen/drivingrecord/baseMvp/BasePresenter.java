/*
 * Holds the attached view and a CompositeDisposable of the requests it started; detachView
 * disposes them and drops the view, while onDestroy only disposes them.
 */
package com.obtafen.drivingrecord.baseMvp;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** Holds the view it reports to and the requests it started, dropped when the view goes. */
public abstract class BasePresenter<M, V extends IContractView<Object>> implements IPresenter<V> {
    /**
     * The simple name of the runtime subclass, not of BasePresenter.
     */
    protected final String TAG = getClass().getSimpleName();
    private V mContractView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public V getMContractView() {
        return mContractView;
    }

    public void setMContractView(V view) {
        mContractView = view;
    }

    @Override
    public void attachView(V mvpView) {
        mContractView = mvpView;
    }

    @Override
    public void detachView() {
        // Disposing before clearing the view stops pending results from arriving for a view that
        // is gone.
        disposables.clear();
        mContractView = null;
    }

    public void addDispose(Disposable disposable) {
        if (disposable != null) disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposables.clear();
    }

    @Override
    public void start() {
    }
}
