/*
 * Contract for the generated classes that fill a target's fields from its intent extras.
 */
package unnamed;

/**
 * Copies a target's intent extras into its fields; RouteNavigator.inject finds the implementation
 * named {@code <TargetClass>$$ARouter$$Autowired}.
 */
public interface AutowiredInjector {
    /**
     * target is the activity or fragment whose fields are filled.
     */
    void inject(Object target);
}
