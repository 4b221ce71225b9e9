/*
 * Holds the process-wide ReflectionFactory, chosen once in the static initializer, and a shared
 * zero-length KClass array. createClass builds a ClassReference for a Java class whichever factory
 * was loaded.
 */
package runtime;

import kotlin.jvm.internal.ClassReference;

import kotlin.jvm.internal.ReflectionFactory;

import kotlin.reflect.KClass;

public class Reflection {
   public static final KClass[] EMPTY_CLASSES;
   public static final ReflectionFactory factory;

   static {
      // uses the full reflection factory when it is on the class path
      ReflectionFactory loaded;
      try {
         loaded = (ReflectionFactory)Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
      } catch (ClassCastException e) {
         loaded = null;
      } catch (ClassNotFoundException e) {
         loaded = null;
      } catch (InstantiationException e) {
         loaded = null;
      } catch (IllegalAccessException e) {
         loaded = null;
      }

      // Any of the four caught failures leaves loaded null, so factory falls back to the plain
      // ReflectionFactory and is never null.
      if (loaded == null) {
         loaded = new ReflectionFactory();
      }

      factory = loaded;
      EMPTY_CLASSES = new KClass[0];
   }

   public static KClass createClass(Class jClass) {
      ReflectionFactory reflectionFactory = factory;
      reflectionFactory.getClass();
      return new ClassReference(jClass);
   }
}
