/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit, so the work begins
 * through its dispatcher. Any throwable raised while starting is reported to the completion as a
 * failure and then rethrown to the caller through sneakyThrow. sneakyThrow lets checked throwables
 * escape without a throws clause.
 */
package app.coroutines;

import coroutines.Continuation;

import functions.Function1;
import functions.Function2;

import intrinsics.IntrinsicsKt;

import internal.DispatchedContinuationKt;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

public abstract class CoroutineStarter {
    // Hands the failure to the completion, then rethrows it to the caller.
    private static final void resumeWithError(Continuation completion, Throwable th) {
        try {
            // The completion is resumed first; if resumeWith itself throws, that throwable reaches
            // the caller instead of th.
            completion.resumeWith(Result.b(ResultKt.createFailure(th)));
            throw th;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void launchCoroutine(Continuation continuation, Continuation completion) {
        try {
            // The continuation is intercepted, then resumed with Unit through the defaulting
            // variant, with no cancellation handler passed.
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            DispatchedContinuationKt.resumeCancellableWith$default(intercepted, Result.b(Unit.INSTANCE), null, 2, null);
        } catch (Throwable th) {
            resumeWithError(completion, th);
        }
    }

    public static final void startCoroutineCancellable(Function2 block, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            // Builds a continuation from block, receiver and completion, intercepts it and resumes
            // it with Unit, passing onCancellation through to resumeCancellableWith.
            Continuation intercepted = IntrinsicsKt.intercepted(IntrinsicsKt.a(block, receiver, completion));
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Result.b(Unit.INSTANCE), onCancellation);
        } catch (Throwable th) {
            resumeWithError(completion, th);
        }
    }

    public static void startCoroutineCancellable$default(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // When the mask has the bit valued 4 set, onCancellation falls back to null; marker is not
        // read.
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
