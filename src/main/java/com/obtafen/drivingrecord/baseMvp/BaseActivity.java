/*
 * Sets up an MVP screen in a fixed order in onCreate: the beforeSetContent hook, the layout,
 * presenter creation and attachment, the RxBus subscription, the connectivity receiver, then
 * initView and render. onDestroy undoes this by disposing subscriptions, unregistering the
 * receiver and detaching then destroying the presenter. Subclasses fill in the hooks it calls, and
 * can route the back key through onSwitchBackPressed.
 */
package com.obtafen.drivingrecord.baseMvp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.carozhu.rxhttp.rx.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the MVP screens: content from getLayoutId, the presenter from initPresenter (attached when it
 * is a BasePresenter), RxBus events to recvRxEvents and network changes to netDisConnected / netReConnected.
 */
public abstract class BaseActivity<P, V> extends AppCompatActivity implements IBaseActivity<Object> {
    /**
     * Null until onCreate stores whatever initPresenter returned.
     */
    private P mPresenter;
    /**
     * Holds the RxBus subscription and anything passed to addDispose; cleared in onDestroy.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registration delivers the last sticky connectivity broadcast at once; skipping it
            // means the handlers run only for changes after the screen opens.
            if (isInitialStickyBroadcast()) return;
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network and a network that is not connected both count as disconnected;
            // otherwise the network's type code and name are passed on.
            if (info == null || !info.isConnected()) netDisConnected();
            else netReConnected(info.getType(), info.getTypeName());
        }
    };

    public Context getContext() {
        return this;
    }

    public P getMPresenter() {
        return mPresenter;
    }

    protected void beforeSetContent() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a subclass can still change window settings that must be
        // set before content.
        beforeSetContent();
        setContentView(getLayoutId(savedInstanceState));
        // The cast is unchecked because P is erased, so a mismatched presenter type only fails
        // where it is used as P.
        mPresenter = (P) initPresenter();
        // Only a BasePresenter is given the view here, with this activity passed as its
        // IContractView.
        if (mPresenter instanceof BasePresenter) ((BasePresenter) mPresenter).attachView((IContractView) this);
        // Every object posted on the default RxBus reaches recvRxEvents on the main thread until
        // onDestroy disposes the subscription.
        addDispose(RxBus.getDefault().toObservable(Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::recvRxEvents));
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 a flag can be passed when registering at runtime; RECEIVER_EXPORTED lets the
        // system's connectivity broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(netReceiver, filter, Context.RECEIVER_EXPORTED);
        else registerReceiver(netReceiver, filter);
        // Runs after the presenter is attached and the subscriptions exist, so initView and render
        // can use both.
        initView(savedInstanceState);
        render();
    }

    public void addDispose(Disposable disposable) {
        // Null disposables are ignored.
        if (disposable != null) disposables.add(disposable);
    }

    public void setTransparentForWindow(Activity activity) {
    }

    /** What the back key does; by default it closes the screen. */
    public void onSwitchBackPressed() {
        // Calls the platform's handling directly; calling onBackPressed here would loop back into
        // this method.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Sends the back key through the overridable hook instead of closing straight away.
        onSwitchBackPressed();
    }

    @Override
    protected void onDestroy() {
        // clear disposes every held subscription and leaves the container usable.
        disposables.clear();
        // Pairs with the registration that onCreate always makes.
        unregisterReceiver(netReceiver);
        // Any IPresenter is detached and destroyed, a wider check than the BasePresenter one used
        // when attaching, and the view is detached before onDestroy runs.
        if (mPresenter instanceof IPresenter) {
            ((IPresenter<?>) mPresenter).detachView();
            ((IPresenter<?>) mPresenter).onDestroy();
        }
        super.onDestroy();
    }
}
