// Stand-in for the Kotlin runtime's BaseContinuationImpl: a frame that resumes its completion.
package frames;

import kotlin.coroutines.Continuation;

public abstract class BaseContinuationImpl implements Continuation {
    public final Continuation completion;

    public BaseContinuationImpl(Continuation completion) {
        this.completion = completion;
    }

    @Override
    public void resumeWith(Object result) {
        // Skips Kotlin's invokeSuspend; passes result straight on.
        completion.resumeWith(result);
    }
}
