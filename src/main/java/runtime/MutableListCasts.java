/*
 * Casts a value to a mutable List the way Kotlin does. Read-only Kotlin collections, marked
 * KMappedMarker but not KMutableList, are rejected even when they implement List. Any
 * ClassCastException thrown has this class's stack frames removed.
 */
package runtime;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.jvm.internal.markers.KMutableList;


public class MutableListCasts {
   public static List asMutableList(Object value) {
      List list;
      if (value instanceof KMappedMarker && !(value instanceof KMutableList)) {
         String className = value.getClass().getName();
         ClassCastException exception = new ClassCastException(className + " cannot be cast to " + "kotlin.collections.MutableList");
         // For example, a read-only list whose class is X fails with "X cannot be cast to
         // kotlin.collections.MutableList".
         sanitizeStackTrace(exception, MutableListCasts.class.getName());
         throw exception;
      } else {
         try {
            // null passes both checks and is returned as null.
            list = (List)value;
         } catch (ClassCastException e) {
            sanitizeStackTrace(e, MutableListCasts.class.getName());
            throw e;
         }

         return list;
      }
   }

   /** Drops the stack frames of className, so the trace starts at its caller. */
   private static void sanitizeStackTrace(Throwable throwable, String className) {
      java.util.List<StackTraceElement> kept = new java.util.ArrayList<>();
      for (StackTraceElement element : throwable.getStackTrace()) {
         if (!className.equals(element.getClassName())) kept.add(element);
      }
      throwable.setStackTrace(kept.toArray(new StackTraceElement[0]));
   }
}
