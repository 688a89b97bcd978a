/*
 * Switches an activity between a status or progress view and its content views (swipe layout,
 * layout view, constraint layout), either at once or with alpha fades. showProgressAsync starts
 * one background thread per request and queues it. Each thread waits until no animation holds the
 * claim, or until it has been handed the claim, then posts animateProgress to the main thread.
 * Every path through animateProgress ends in releaseNextThread, which passes the claim to the next
 * live queued thread, so the animations run one at a time. Analytics helpers fetch the
 * application's analytics instance lazily.
 */
package fi.pelmeza;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import ui.animation.ViewAnimator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class BaseProgressActivity extends androidx.appcompat.app.AppCompatActivity {

    protected View statusView;
    protected View layoutView;
    protected ConstraintLayout constraintLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected FirebaseAnalytics analytics;
    String className = getClass().getName();

    /**
     * The claim flag, read and written both by the background threads and by the main thread.
     */
    private boolean progressAnimating = false;
    // Threads waiting for the running progress animation to finish
    private Queue pendingThreads = new ConcurrentLinkedQueue();

    // Wakes the next queued thread that is still alive
    private void releaseNextThread() {
        Thread nextThread;
        synchronized (pendingThreads) {
            // Dead threads are dropped here, so the claim only goes to a thread that can still
            // wake up.
            do {
                nextThread = (Thread) pendingThreads.poll();
            } while (null != nextThread && !nextThread.isAlive());
            // A thread taken from the queue inherits the claim, so the flag clears only when none is left.
            progressAnimating = nextThread != null;
        }
        if (nextThread != null) {
            // notify needs the thread's monitor. The waiter holds that monitor from its check
            // until wait(), so this wakeup can't fall between the two.
            synchronized (nextThread) {
                nextThread.notify();
            }
        }
    }

    /**
     * Runs on the main thread. Each exit must reach releaseNextThread, either directly or through
     * the set listener, or every queued thread waits forever.
     */
    private void animateProgress(final boolean showProgress) {
        progressAnimating = true;
        int shortAnimTime = getResources().getInteger(android.R.integer.config_longAnimTime);
        AnimatorSet animations = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();
        if (statusView != null) {
            // The status view is already in the requested state, so nothing is animated and the
            // claim is passed on at once.
            if (statusView.getVisibility() == View.GONE && !showProgress) {
                releaseNextThread();
                return;
            }
            if (statusView.getVisibility() == View.VISIBLE && showProgress) {
                releaseNextThread();
                return;
            }
            new StringBuilder().append("Loading status view ").append(statusView.getVisibility() == View.VISIBLE ? "showing" : "hidden").append(" (").append(statusView.getVisibility()).append(") - need to do some animating for progress");
            // Made visible before fading so the change can be seen; the end listener then sets the
            // final GONE or VISIBLE.
            statusView.setVisibility(View.VISIBLE);
            animators.add(ViewAnimator.animate(statusView).setDuration(shortAnimTime).alpha(showProgress ? 1 : 0).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    statusView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
                }
            }).build());
        }

        // Content views fade opposite to the status view: to 0 when showing progress and to 1 when
        // hiding it.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            animators.add(ViewAnimator.animate(swipeRefreshLayout).setDuration(shortAnimTime).alpha(showProgress ? 0 : 1).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    swipeRefreshLayout.setVisibility(showProgress ? View.GONE : View.VISIBLE);
                }
            }).build());
        }

        if (layoutView != null) {
            layoutView.setVisibility(View.VISIBLE);
            animators.add(ViewAnimator.animate(layoutView).setDuration(shortAnimTime).alpha(showProgress ? 0 : 1).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    layoutView.setVisibility(showProgress ? View.GONE : View.VISIBLE);
                }
            }).build());
        }
        if (constraintLayout != null) {
            constraintLayout.setVisibility(View.VISIBLE);
            animators.add(ViewAnimator.animate(constraintLayout).setDuration(shortAnimTime).alpha(showProgress ? 0 : 1).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    constraintLayout.setVisibility(showProgress ? View.GONE : View.VISIBLE);
                }
            }).build());
        }
        // Passes the claim on once the whole set finishes or is cancelled, not after each single
        // animator.
        animations.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                releaseNextThread();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                releaseNextThread();
            }
        });
        // The animator order follows the non-null views: status, swipe, layout, then constraint.
        // A single animator runs on its own. When showing, the
        // first fades before the second; when hiding, this is reversed. A third animator runs
        // together with the second.
        if (animators.size() == 1) {
            animations.play(animators.get(0));
            animations.start();
        } else if (!animators.isEmpty()) {
            if (showProgress) {
                // Example: with status and layout views set and progress shown, the list is
                // [status, layout], so the status fades in and then the layout fades out.
                animations.play(animators.get(0)).before(animators.get(1));
                if (animators.size() > 2) {
                    animations.play(animators.get(1)).with(animators.get(2));
                    animations.play(animators.get(2));
                } else {
                    animations.play(animators.get(1));
                }
            } else {
                // Example: hiding with [status, layout], the layout fades back in first and the
                // status fades out after it.
                animations.play(animators.get(1)).before(animators.get(0));
                if (animators.size() > 2) {
                    animations.play(animators.get(1)).with(animators.get(2));
                    animations.play(animators.get(2));
                }
                animations.play(animators.get(0));
            }
            animations.start();
        } else {
            // No views are set, so nothing runs and no listener fires; the claim has to be
            // released here.
            releaseNextThread();
        }
    }

    /**
     * Sets the same end state as a finished animateProgress, with no fade and without taking or
     * releasing the claim. Alpha is set as well, so a later fade starts from the matching value.
     */
    protected void setProgressImmediate(final boolean showProgress) {

        if (statusView != null) {
            statusView.setAlpha(showProgress ? 1 : 0);
            statusView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setAlpha(showProgress ? 0 : 1);
            swipeRefreshLayout.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        }
        if (layoutView != null) {
            layoutView.setAlpha(showProgress ? 0 : 1);
            layoutView.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        }
        if (constraintLayout != null) {
            constraintLayout.setAlpha(showProgress ? 0 : 1);
            constraintLayout.setVisibility(showProgress ? View.GONE : View.VISIBLE);
        }
    }


    protected void logEventWithParam(final String eventName, String paramName, String paramValue) {
        // Fetched lazily in case this runs before onCreate has assigned it.
        if (analytics == null) {
            analytics = ((UpsiApplication) getApplication()).getAnalytics();
        }
        final Bundle bundle = new Bundle();
        if (paramName != null && paramValue != null) {
            bundle.putString(paramName, paramValue);
        }
        analytics.logEvent(eventName, bundle);
    }


    protected void logEvent(String eventName) {
        if (analytics == null) {
            analytics = ((UpsiApplication) getApplication()).getAnalytics();
        }
        analytics.logEvent(eventName, null);
    }


    /**
     * Returns at once. The views change later, on the main thread, once this request's thread
     * holds the claim.
     */
    protected void showProgressAsync(final boolean showProgress) {

        final Runnable runnable = new Runnable() {

            private void animate(boolean show) {
                animateProgress(show);
            }

            @Override
            public void run() {
                try {
                    // Wait until the running animation releases this thread
                    Thread currentThread = Thread.currentThread();
                    synchronized (currentThread) {
                        while (true) {
                            // Locking the queue makes the check and the claim one step with
                            // respect to releaseNextThread and the other waiting threads.
                            synchronized (pendingThreads) {
                                // A thread no longer queued was handed the claim by releaseNextThread.
                                if (!progressAnimating || !pendingThreads.contains(currentThread)) {
                                    pendingThreads.remove(currentThread);
                                    progressAnimating = true;
                                    break;
                                }
                            }
                            // Gives up this thread's monitor while waiting; after
                            // releaseNextThread wakes it, the loop checks again.
                            currentThread.wait();
                        }
                    }
                    progressAnimating = true;
                } catch (InterruptedException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    progressAnimating = true;
                }
                // Views may only be touched on the main thread, so the animation is posted there.
                new Handler(Looper.getMainLooper()).post(() -> animate(showProgress));
            }
        };
        Thread animatorThread = new Thread(runnable);
        // Queued before start, so the thread finds itself in the queue on its first check; if it
        // started first, it would see itself missing and claim at once.
        pendingThreads.add(animatorThread);
        animatorThread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached early so the logging helpers rarely need to fetch it.
        analytics = ((UpsiApplication) getApplication()).getAnalytics();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forgets queued threads that have finished. Live ones stay queued so releaseNextThread can
        // still wake them.
        for (Iterator it = pendingThreads.iterator(); it.hasNext(); ) {
            if (!((Thread) it.next()).isAlive()) {
                it.remove();
            }
        }
    }
}
