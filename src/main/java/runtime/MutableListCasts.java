package runtime;

import java.util.List;

import checks.Checks;

import markers.ReadOnlyMarker;

import strings.StringConcat;

public class MutableListCasts {
   public static List asMutableList(Object value) {
      List list;
      // Read-only markers are rejected even when they also implement List.
      if (value instanceof ReadOnlyMarker) {
         String className = value.getClass().getName();
         ClassCastException exception = new ClassCastException(StringConcat.concat(className, " cannot be cast to ", "kotlin.collections.MutableList"));
         Checks.sanitizeStackTrace(exception, MutableListCasts.class.getName());
         throw exception;
      } else {
         try {
            // A null value passes the cast and is returned as null.
            list = (List)value;
         } catch (ClassCastException e) {
            // In both paths the caller sees a ClassCastException after the stack trace is
            // sanitized.
            Checks.sanitizeStackTrace(e, MutableListCasts.class.getName());
            throw e;
         }

         return list;
      }
   }
}
