// Stand-in for the RxLifecycle library: lifecycle events of a LifecycleOwner as Rx streams.
package florent37.github.com.rxlifecycle;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.SingleTransformer;

public class RxLifecycle {

    private final LifecycleOwner owner;

    private RxLifecycle(LifecycleOwner owner) {
        this.owner = owner;
    }

    public static RxLifecycle with(LifecycleOwner owner) {
        return new RxLifecycle(owner);
    }

    public static <T> SingleTransformer<T, T> disposeOnDestroy(LifecycleOwner owner) {
        return single -> single.takeUntil(with(owner).onDestroy().firstOrError());
    }

    public Observable<Lifecycle.Event> onPause() {
        return on(Lifecycle.Event.ON_PAUSE);
    }

    public Observable<Lifecycle.Event> onResume() {
        return on(Lifecycle.Event.ON_RESUME);
    }

    public Observable<Lifecycle.Event> onDestroy() {
        return on(Lifecycle.Event.ON_DESTROY);
    }

    private Observable<Lifecycle.Event> on(Lifecycle.Event wanted) {
        return Observable.create(emitter -> {
            // addObserver replays the events up to the current state; only later ones are emitted.
            boolean[] added = {false};
            owner.getLifecycle().addObserver((GenericLifecycleObserver) (source, event) -> {
                if (added[0] && event == wanted) {
                    emitter.onNext(event);
                }
            });
            added[0] = true;
        });
    }
}
