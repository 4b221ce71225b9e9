/*
 * ClassContainer for a Java class when Kotlin reflection is unavailable. Equality and hash depend
 * only on the wrapped class, so two instances for the same class compare equal whatever module
 * name they were given.
 */
package runtime;

import kotlin.jvm.internal.Intrinsics;

public final class ReflectionFreeClass implements ClassContainer {
   public final Class<?> jClass;

   public boolean equals(Object other) {
      return other instanceof ReflectionFreeClass && Intrinsics.areEqual(this.jClass, ((ReflectionFreeClass)other).jClass);
   }

   public int hashCode() {
      return this.jClass.hashCode();
   }

   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.jClass.toString());
      builder.append(" (Kotlin reflection is not available)");
      return builder.toString();
   }

   public ReflectionFreeClass(Class<?> jClass, String moduleName) {
      // Both arguments must be non-null, and the checks throw before anything is stored.
      Intrinsics.checkParameterIsNotNull(jClass, "jClass");
      Intrinsics.checkParameterIsNotNull(moduleName, "moduleName");
      this.jClass = jClass;
   }

   @Override
   public Class<?> getJClass() {
      return this.jClass;
   }
}
