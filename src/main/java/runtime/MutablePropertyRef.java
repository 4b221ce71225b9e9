/*
 * Abstract mutable property reference whose delegate, getter and setter all come from the
 * reflected property, cast to MutableProperty. invoke() reads the value through get().
 */
package runtime;

import kotlin.jvm.internal.ReflectionFactory;

import property.MutableProperty;
import kotlin.reflect.KCallable;
import property.ValueProperty;

public abstract class MutablePropertyRef extends PropertyRefBase implements MutableProperty {
   public MutablePropertyRef() {
   }

   public MutablePropertyRef(Object receiver) {
      super(receiver);
   }

   public MutablePropertyRef(Object receiver, Class owner, String name, String signature, int flags) {
      super(receiver, owner, name, signature, flags);
   }

   /**
    * Returns itself rather than a separate reflected object, which is the case
    * PropertyRef.toString reports as reflection not being available.
    */
   @Override
   public KCallable computeReflected() {
      ReflectionFactory reflectionFactory = Reflection.factory;
      reflectionFactory.getClass();
      return this;
   }

   @Override
   public Object getDelegate() {
      return ((MutableProperty)this.getReflected()).getDelegate();
   }

   @Override
   public ValueProperty.Getter getGetter() {
      return ((MutableProperty)this.getReflected()).getGetter();
   }

   @Override
   public MutableProperty.Setter getSetter() {
      return ((MutableProperty)this.getReflected()).getSetter();
   }

   @Override
   public Object invoke() {
      return this.get();
   }
}
