package runtime;

import property.ReflectedClass;

public class Reflection {
   public static final ReflectedClass[] EMPTY_CLASSES;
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

      if (loaded == null) {
         loaded = new ReflectionFactory();
      }

      factory = loaded;
      // Shared zero-length array, so callers need not allocate one each time.
      EMPTY_CLASSES = new ReflectedClass[0];
   }

   /**
    * Always returns a new ClassReference, whichever factory was loaded.
    */
   public static ReflectedClass createClass(Class jClass) {
      ReflectionFactory reflectionFactory = factory;
      reflectionFactory.getClass();
      return new ClassReference(jClass);
   }
}
