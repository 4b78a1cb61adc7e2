/*
 * Base MVP presenter that holds a view plus a model built by the subclass's createModel during
 * construction. It collects the Disposables of the subscriptions it starts, so that detachView can
 * dispose them and then drop the view reference. The subscribe helpers wrap Observable and
 * Flowable subscribe calls. The Observer overload keeps no Disposable, so detachView cannot cancel
 * that subscription.
 */
package cn.brimetec.frame.mvp;

import cn.brimetec.frame.utils.rxjava.BaseSubscriber;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.LinkedList;
import java.util.List;

public abstract class BasePresenter<V extends IView, M extends IModel> implements IPresenter {

    protected M model;
    protected V iView;
    private List<Disposable> disposables = new LinkedList<>();


    public BasePresenter(V iView) {
        this.iView = iView;
        // createModel is called from the constructor, so subclass field initializers have not run
        // yet when it executes.
        this.model = createModel();
    }

    @Deprecated
    public <T> void $subScriber(Observable<T> observable, Observer<T> observer) {
        observable.subscribe(observer);
    }

    @Deprecated
    public <T> void $subScriber(Observable<T> observable, Consumer<T> observer) {
        disposables.add(observable.subscribe(observer));
    }

    public <T> void $subScriber(Flowable<T> observable, Consumer<T> observer) {
        disposables.add(observable.subscribe(observer));
    }


    public <T> void $subScriber(Flowable<T> observable, BaseSubscriber<T> observer) {
        // Unpacks the BaseSubscriber's next, error, complete and subscribe callbacks into the
        // four-argument Flowable subscribe.
        disposables.add(observable.subscribe(observer.getNext(), observer.getError(), observer.getOnComplete(), observer.getOnSubscribe()));
    }

    protected abstract M createModel();

    public void addDisposable(Disposable disposables) {
        this.disposables.add(disposables);
    }

    @Override
    public void detachView() {
        for (Disposable disposable : disposables) {
            if (disposable != null) {
                // Null entries and already-disposed entries are skipped, so calling detachView
                // twice is harmless.
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
        this.iView = null;
    }

}
