/*
 * Resolves a Play services Task either at once or through a completion listener. If the task has
 * already finished, awaitImpl returns its result or throws its error on the spot. Otherwise it
 * builds an m_2 around the intercepted continuation and registers a listener that hands the
 * outcome to it. It then returns whatever cont.y() yields. A task's exception always takes
 * precedence over its cancelled flag on both paths.
 */
package app.tasks2;

import L3.n_2;
import L3.o_2;
import L3.u_2;

import O3.d_2;

import P3.b_2;

import Q3.h_2;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import i4.l_2;
import i4.m_2;

import java.util.concurrent.CancellationException;

import app.tasks2.a_2;

public abstract class TaskAwaitKt {
    public static final Object await(Task task, d_2 continuation) {
        return awaitImpl(task, null, continuation);
    }

    private static final Object awaitImpl(final Task task, final CancellationTokenSource cancellationToken, d_2 continuation) {
        // A finished task never touches the continuation objects, so no listener is registered.
        if (task.isComplete()) {
            Exception exception = task.getException();
            if (exception != null) {
                // The task's own exception propagates unchanged, checked or not, rather than being
                // wrapped.
                throw sneakyThrow(exception);
            } else if (task.isCanceled()) {
                throw new CancellationException("Task " + task + " was cancelled normally.");
            } else {
                return task.getResult();
            }
        } else {
            d_2 intercepted = b_2.b(continuation);
            final m_2 cont = new m_2(intercepted, 1);
            // B() is called before the listener is attached, so a task that completes straight
            // away still finds cont prepared.
            cont.B();
            task.addOnCompleteListener(a_2.a, new OnCompleteListener<Object>() {
                @Override
                public final void onComplete(final Task<Object> completedTask) {
                    Exception error = completedTask.getException();
                    if (error == null) {
                        // A cancellation with no exception goes through l_2.a_2.a instead of
                        // delivering a value through g.
                        if (completedTask.isCanceled()) {
                            l_2.a_2.a(cont, (Throwable) null, 1, (Object) null);
                        } else {
                            cont.g(n_2.b(completedTask.getResult()));
                        }
                    } else {
                        cont.g(n_2.b(o_2.a(error)));
                    }

                }
            });
            // await always passes null here, so this callback is only registered when a token is
            // supplied; it then cancels the token.
            if (cancellationToken != null) {
                cont.i(new X3.l_2() {
                    @Override
                    public Object invoke(Object cause) {
                        this.onCancel((Throwable) cause);
                        return u_2.a;
                    }

                    public final void onCancel(Throwable cause) {
                        cancellationToken.cancel();
                    }
                });
            }

            Object result = cont.y();
            if (result == b_2.c()) {
                h_2.c(continuation);
            }

            return result;
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic casts are erased, so no cast check runs and the original throwable escapes as
        // is.
        throw (T) thrown;
    }
}
