/*
 * Base for property references whose reflected form comes from getReflected. getGetter and invoke
 * both go through that reflected property's getter.
 */
package runtime;

import kotlin.jvm.internal.ReflectionFactory;

import property.BoundProperty;
import kotlin.reflect.KCallable;

public abstract class BoundPropertyRef extends PropertyRef implements BoundProperty {
   public BoundPropertyRef(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   /**
    * Returns itself, which is the case PropertyRef.toString renders as reflection not being
    * available.
    */
   @Override
   public KCallable computeReflected() {
      ReflectionFactory reflectionFactory = Reflection.factory;
      reflectionFactory.getClass();
      return this;
   }

   @Override
   public BoundProperty.BoundGetter getGetter() {
      return ((BoundProperty)this.getReflected()).getGetter();
   }

   @Override
   public Object invoke(Object receiver) {
      // invoke casts this to PropertyImpl first, so it requires a PropertyImpl instance.
      return ((BoundProperty)((PropertyImpl)this).getReflected()).getGetter().call(receiver);
   }
}
