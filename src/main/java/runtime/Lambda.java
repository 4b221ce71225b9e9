/*
 * Base for lambda objects that stores their arity and renders them by their first generic
 * interface.
 */
package runtime;

import kotlin.jvm.internal.ReflectionFactory;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

public abstract class Lambda<R> implements Serializable {
   private final int arity;

   public String toString() {
      ReflectionFactory reflectionFactory = Reflection.factory;
      reflectionFactory.getClass();
      // A subclass that implements no interface makes this index throw.
      String rendered = this.getClass().getGenericInterfaces()[0].toString();
      String result = rendered;
      // drops the package prefix of the function interface
      if (rendered.startsWith("kotlin.jvm.functions.")) {
         // 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<…>"
         // becomes "Function1<…>".
         result = rendered.substring(21);
      }

      Intrinsics.checkExpressionValueIsNotNull(result, "Reflection.renderLambdaToString(this)");
      return result;
   }

   public Lambda(int arity) {
      this.arity = arity;
   }

   public int getArity() {
      return this.arity;
   }
}
