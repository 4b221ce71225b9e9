/*
 * Base property reference that identifies a property by owner, name, signature and bound receiver.
 * Equality compares those four with another PropertyRef, or compares against compute() for any
 * other Property. isConst and isLateinit defer to the reflected property.
 */
package runtime;

import kotlin.jvm.internal.CallableReference;

import kotlin.jvm.internal.Intrinsics;

import property.Property;
import kotlin.reflect.KCallable;

public abstract class PropertyRef extends CallableReference implements Property {
   public PropertyRef() {
   }

   public PropertyRef(Object receiver) {
      super(receiver);
   }

   public PropertyRef(Object receiver, Class owner, String name, String signature, int flags) {
      // Only bit 0 of flags reaches CallableReference. For example, 3 gives true and 2 gives false.
      super(receiver, owner, name, signature, (flags & 1) == 1);
   }

   @Override
   public boolean equals(Object other) {
      if (other == this) {
         return true;
      } else if (other instanceof PropertyRef) {
         PropertyRef otherRef = (PropertyRef)other;
         boolean same;
         if (this.getOwner().equals(otherRef.getOwner()) && this.getName().equals(otherRef.getName()) && this.getSignature().equals(otherRef.getSignature()) && Intrinsics.areEqual(this.getBoundReceiver(), otherRef.getBoundReceiver())) {
            same = true;
         } else {
            same = false;
         }

         return same;
      } else if (other instanceof Property) {
         return other.equals(this.compute());
      } else {
         return false;
      }
   }

   @Override
   public Property getReflected() {
      return (Property)super.getReflected();
   }

   /**
    * The receiver is left out of the hash, which stays consistent with equals because equal
    * references share owner, name and signature. The hash is (h(owner)*31 + h(name))*31 +
    * h(signature).
    */
   public int hashCode() {
      return (this.getOwner().hashCode() * 31 + this.getName().hashCode()) * 31 + this.getSignature().hashCode();
   }

   @Override
   public boolean isConst() {
      return this.getReflected().isConst();
   }

   @Override
   public boolean isLateinit() {
      return this.getReflected().isLateinit();
   }

   public String toString() {
      KCallable reflected = this.compute();
      // When compute() returns this, no reflected object exists, so fixed text is built instead,
      // for example "property size (Kotlin reflection is not available)".
      if (reflected != this) {
         return reflected.toString();
      } else {
         StringBuilder builder = new StringBuilder("property ");
         builder.append(this.getName());
         builder.append(" (Kotlin reflection is not available)");
         return builder.toString();
      }
   }
}
