package app.coroutine;

import coroutines.BlurCallbackNotifier;

import core.VoidValue;

import execution.ResumeCallback;

import function.BinaryFunction;

import java.util.Iterator;
import java.util.List;

import status.SuspensionMarker;

import support.AppLogger;

import suspending.SuspendingLambda;

/**
 * Suspending block over the observer's subscribers; create copies it with a new callback, so each
 * run has its own instance.
 */
public final class SkillChangeLambda extends SuspendingLambda implements BinaryFunction {
    public final SkillObserver observer;
    public final List changedIds;

    public SkillChangeLambda(SkillObserver skillObserver, List list, ResumeCallback callback) {
        super(callback);
        this.observer = skillObserver;
        this.changedIds = list;
    }

    @Override
    public final ResumeCallback create(ResumeCallback callback) {
        return new SkillChangeLambda(this.observer, this.changedIds, callback);
    }

    @Override
    public final Object invoke(Object scope, Object callback) {
        SkillChangeLambda lambda = (SkillChangeLambda) create((ResumeCallback) callback);
        VoidValue unit = VoidValue.INSTANCE;
        // The result of invokeSuspend is dropped, so invoke returns the unit value even when the
        // body suspends.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        SuspensionMarker marker = SuspensionMarker.COROUTINE_SUSPENDED;
        // A failure carried in the resumed result is rethrown before any subscriber is read.
        AppLogger.throwIfFailure(result);
        SkillObserver skillObserver = this.observer;
        Iterator it = skillObserver.subscribers.iterator();
        // With no subscribers the block completes at once with the unit value.
        if (!it.hasNext()) {
            return VoidValue.INSTANCE;
        }
        BlurCallbackNotifier.checkElement(it.next());
        // Reaching a subscriber always ends in a NullPointerException here.
        throw null;
    }
}
