/*
 * Plays MP3 assets through a fresh MediaPlayer per subscription and ties playback to a lifecycle
 * owner. playObservable sets up the player, pauses and resumes it with the owner, releases it on
 * destroy, and emits true when a track ends or setup fails; it never completes. play fires a
 * single sound, and playInfinite subscribes again after each emission to loop.
 */
package eltavel.app.animals.game.pets.game.gameforcat;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import florent37.github.com.rxlifecycle.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;

public class Player {

    public static Observable<Boolean> playObservable(LifecycleOwner lifecycleOwner, Context context, String mp3) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    final MediaPlayer player = new MediaPlayer();
                    // Holds the pause, resume and destroy subscriptions so they can all be dropped
                    // together once playback ends.
                    final CompositeDisposable lifecycle = new CompositeDisposable();
                    AssetFileDescriptor descriptor = context.getAssets().openFd(mp3);
                    player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                    // The descriptor can be closed once its offset and length are handed to the
                    // player.
                    descriptor.close();
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mplayer) {
                            // Lifecycle subscriptions are dropped before release so that a later
                            // pause or resume never reaches a released player; the emission comes
                            // last.
                            lifecycle.dispose();
                            mplayer.release();
                            emitter.onNext(true);
                        }
                    });
                    // prepare blocks until the asset is ready, so start can follow immediately.
                    player.prepare();
                    player.setVolume(1f, 1f);
                    player.start();

                    // Playback follows the owner: paused on pause, started again on resume.
                    lifecycle.add(RxLifecycle.with(lifecycleOwner)
                            .onPause()
                            .subscribe(lifecycleEvent -> {
                                player.pause();
                            }, throwable -> {
                                throwable.printStackTrace();
                            }));

                    lifecycle.add(RxLifecycle.with(lifecycleOwner)
                            .onResume()
                            .subscribe(lifecycleEvent -> {
                                player.start();
                            }, throwable -> {
                                throwable.printStackTrace();
                            }));

                    lifecycle.add(RxLifecycle.with(lifecycleOwner)
                            .onDestroy()
                            .subscribe(lifecycleEvent -> player.release(), Throwable::printStackTrace));

                } catch (Exception e) {
                    e.printStackTrace();
                    // Failure still emits true, so callers receive the same signal as a finished
                    // track.
                    emitter.onNext(true);
                }
            }
        });
    }

    public static void play(LifecycleOwner lifecycleOwner, Context context, String mp3) {
        // Subscribed without an error handler; the emitted value is ignored.
        playObservable(lifecycleOwner, context, mp3).subscribe();
    }

    public static void playInfinite(LifecycleOwner lifecycleOwner, Context context, String mp3) {
        playObservable(lifecycleOwner, context, mp3).subscribe(end -> {
            // Each pass creates a new subscription and a new MediaPlayer, with its own lifecycle
            // hooks.
            playInfinite(lifecycleOwner, context, mp3);
        }, throwable -> {
        });
    }

}
