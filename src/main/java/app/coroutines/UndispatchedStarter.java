/*
 * Runs a two-argument suspending block directly in the calling thread rather than through a
 * dispatcher. startUndispatched reports the outcome to a completion: a thrown error as a failure,
 * a plain value as a success, and nothing when the block suspends. invokeSafely instead returns
 * its outcome. It first passes the block's result through the scope coroutine's c0, then decides
 * whether to report suspension, throw or return a value.
 */
package app.coroutines;

import coroutines.Continuation;
import coroutines.CoroutineContext;

import functions.Function2;

import intrinsics.IntrinsicsKt;

import internal.ScopeCoroutine;
import internal.ThreadContextKt;

import jvm.TypeIntrinsics;

import kotlin.Result;
import kotlin.ResultKt;

import kotlinx.CompletedExceptionally;
import kotlinx.JobSupportKt;

import probes.DebugProbesKt;

public abstract class UndispatchedStarter {
    // Runs the block in the caller's thread with the completion's thread context installed.
    public static final void startUndispatched(Function2 block, Object receiver, Continuation completion) {
        Continuation actualCompletion = DebugProbesKt.a(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // The value returned here is handed back in the finally block, so the second
            // ThreadContextKt call runs whether the block returns or throws.
            Object oldState = ThreadContextKt.c(context, null);
            try {
                result = ((Function2) TypeIntrinsics.d(block, 2)).invoke(receiver, actualCompletion);
            } finally {
                ThreadContextKt.a(context, oldState);
            }
        } catch (Throwable th) {
            actualCompletion.resumeWith(Result.b(ResultKt.createFailure(th)));
            return;
        }
        // A suspended block resumes actualCompletion itself later, so it is resumed here only for
        // a direct result.
        if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            actualCompletion.resumeWith(Result.b(result));
        }
    }

    public static final Object invokeSafely(ScopeCoroutine coroutine, Object receiver, Function2 block) {
        try {
            Object result;
            try {
                result = ((Function2) TypeIntrinsics.d(block, 2)).invoke(receiver, coroutine);
            } catch (Throwable th) {
                // A throw from the block is wrapped rather than propagated, so it still goes
                // through c0 and comes back out as the cause thrown below.
                result = new CompletedExceptionally(th, false, 2, null);
            }
            Object take;
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                take = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            } else {
                Object state = coroutine.c0(result);
                // A state equal to JobSupportKt.b is reported to the caller as suspension; a
                // CompletedExceptionally state rethrows its cause, and any other state is returned
                // through JobSupportKt.h.
                if (state == JobSupportKt.b) {
                    take = IntrinsicsKt.getCOROUTINE_SUSPENDED();
                } else {
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    take = JobSupportKt.h(state);
                }
            }
            return take;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
