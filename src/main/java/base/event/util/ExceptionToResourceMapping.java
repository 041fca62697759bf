/*
 * Maps a throwable to an integer id registered for its class or a supertype, walking the cause
 * chain. addMapping fills the public map, and mapThrowable tries each cause in turn through
 * mapThrowableFlat, which prefers an exact class hit and otherwise the most specific registered
 * supertype.
 */
package base.event.util;

import java.util.HashMap;
import java.util.Map;

public class ExceptionToResourceMapping {
    public final Map<Class<? extends Throwable>, Integer> throwableToMsgIdMap = new HashMap<Class<? extends Throwable>, Integer>();

    public Integer mapThrowable(Throwable throwable) {
        Throwable cause = throwable;
        int recursiveDepth = 0;
        while (true) {
            Integer resId = mapThrowableFlat(cause);
            if (resId != null) {
                return resId;
            }
            Throwable new_cause = cause.getCause();
            // Stops if the chain loops back to the original throwable; depth is also capped at 20
            // causes.
            if (new_cause == throwable) {
                return null;
            }
            cause = new_cause;
            recursiveDepth++;
            if (recursiveDepth >= 20) {
                return null;
            }
            if (cause == null) {
                return null;
            }
        }
    }

    protected Integer mapThrowableFlat(Throwable throwable) {
        Class<? extends Throwable> throwableClass = throwable.getClass();
        Integer resId = throwableToMsgIdMap.get(throwableClass);
        if (resId != null) {
            return resId;
        }
        Class<? extends Throwable> closestMatchClass = null;
        for (Map.Entry<Class<? extends Throwable>, Integer> entry : throwableToMsgIdMap.entrySet()) {
            Class<? extends Throwable> candidate = entry.getKey();
            if (candidate.isAssignableFrom(throwableClass)) {
                // Keeps the candidate lowest in the hierarchy: with IOException and Exception both
                // mapped, a FileNotFoundException ends on IOException in either iteration order,
                // since Exception is assignable from IOException but not the reverse.
                if (closestMatchClass == null || closestMatchClass.isAssignableFrom(candidate)) {
                    resId = entry.getValue();
                    closestMatchClass = candidate;
                }
            }
        }
        return resId;
    }

    public ExceptionToResourceMapping addMapping(Class<? extends Throwable> throwableClass, int resId) {
        throwableToMsgIdMap.put(throwableClass, resId);
        return this;
    }
}
