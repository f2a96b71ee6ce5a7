/*
 * Suspend lambda that SkillObserver runs with runBlocking after a content change. It carries the
 * observer and the parsed id list, which may be null. invoke builds a fresh copy through create
 * with the given continuation and runs its body once with Unit. The body checks the prior result
 * first, then returns Unit when the observer has no subscribers.
 */
package app.coroutine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.Iterator;
import java.util.List;

public final class SkillChangeLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SkillObserver observer;
    public final List changedIds;

    public SkillChangeLambda(SkillObserver observer, List changedIds, Continuation callback) {
        super(2, callback);
        this.observer = observer;
        this.changedIds = changedIds;
    }

    @Override
    public final Continuation create(Object value, Continuation callback) {
        // Each copy keeps the same observer and id list, so every run sees the values captured at
        // construction.
        return new SkillChangeLambda(this.observer, this.changedIds, callback);
    }

    @Override
    public final Object invoke(Object scope, Object callback) {
        SkillChangeLambda lambda = (SkillChangeLambda) create(scope, (Continuation) callback);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows the failure held in the prior result before any subscriber is looked at.
        ResultKt.throwOnFailure(result);
        SkillObserver skillObserver = this.observer;
        Iterator it = skillObserver.subscribers.iterator();
        if (!it.hasNext()) {
            return Unit.INSTANCE;
        }
        // Reaching a subscriber always ends in a NullPointerException here.
        throw null;
    }
}
