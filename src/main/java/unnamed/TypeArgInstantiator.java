/*
 * Creates an object of one type argument of an object's direct generic superclass by reflection,
 * using that type's no-argument constructor.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;

public class TypeArgInstantiator {

    // Creates an instance of the given type argument of the object's generic superclass.
    public static <T> T newTypeArgInstance(Object obj, int typeIndex) {
        // For example, for a class extending Base<String, Foo>, typeIndex 1 gives a new Foo. A
        // superclass that is not parameterized, or an argument that is not a plain class, raises
        // ClassCastException and returns null. An index past the arguments throws
        // ArrayIndexOutOfBoundsException.
        try {
            @SuppressWarnings("unchecked")
            final T ret = (T) ((Class<T>) ((ParameterizedType) obj.getClass().getGenericSuperclass())
                    .getActualTypeArguments()[typeIndex])
                    .newInstance();
            return ret;
        } catch (InstantiationException e) {
            handleError(e);
        } catch (IllegalAccessException e) {
            handleError(e);
        } catch (ClassCastException e) {
            handleError(e);
        }
        return null;
    }

    static void handleError(Exception e){
    }
}
