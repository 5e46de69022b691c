/*
 * Resolves string route paths to class names through two static tables and acts on them at run
 * time by reflection. build and its aliases create a Postcard that collects extras and flags.
 * navigation then loads the class and either returns a fragment carrying the extras as its
 * arguments or starts the activity from the top activity of AppActivityStack. getService loads,
 * initialises and caches module services on the singleton. inject looks up a generated injector
 * class named after the target.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import app.lorvoza.com.saas.lib_base.R;
import app.lorvoza.com.saas.lib_base.app.BaseApplication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's router. It keeps its own table of route paths to activity and fragment classes (no
 * routes are generated at build time), starts activities with their extras, creates fragments with
 * the extras as arguments, hands out the modules' services and runs the
 * {@code $$ARouter$$Autowired} injectors. Classes are named by string, so a route whose module is
 * not in the build yet fails softly (logged, nothing opened).
 */
public class RouteNavigator {

    private static final String TAG = "RouteNavigator";

    /** Route path -> activity or fragment class name. */
    private static final Map<String, String> ROUTES = new HashMap<>();

    /** Module service interface -> implementation class name. */
    private static final Map<String, String> SERVICES = new HashMap<>();

    static {
        // Paths must match exactly what callers pass to build. A path missing here makes
        // navigation log an error and return null.
        ROUTES.put("/app/main", "app.lorvoza.com.saas.main.MainActivity");
        ROUTES.put("/app/main/activity_splash", "app.lorvoza.com.saas.splash.SplashActivity");
        ROUTES.put("/module_login/activity_login", "app.lorvoza.com.saas.module_login.login.LoginActivity");
        ROUTES.put("/module_login/activity_otherlogin", "app.lorvoza.com.saas.module_login.login.OtherLoginActivity");
        ROUTES.put("/module_company/activity_chose_company", "app.lorvoza.com.saas.module_company.chosecompany.ChoseCompanyActivity");
        ROUTES.put("/module_company/activity_change_company", "app.lorvoza.com.saas.module_company.changecompany.ChangeCompanyActivity");
        ROUTES.put("/module_company/activity_user_mapping", "app.lorvoza.com.saas.module_company.usermapping.UserMappingActivity");
        ROUTES.put("/module_usercenter/main", "app.lorvoza.com.saas.module_usercenter.ModuleUserCenterTestActivity");
        ROUTES.put("/module_usercenter/activity_personalinfo", "app.lorvoza.com.saas.module_usercenter.pages.PersonalInfoActivity");
        ROUTES.put("/module_usercenter/fragment_main", "app.lorvoza.com.saas.module_usercenter.pages.MainPersonalCenterFragment");
        ROUTES.put("/module_lightapp/fragment_workbench", "app.lorvoza.com.saas.module_lightapp.fragment.WorkBenchFragment");
        ROUTES.put("/module_lightapp/activity_my_scene", "app.lorvoza.com.saas.module_lightapp.activity.MySceneActivity");
        ROUTES.put("/module_im/fragment_recent_contacts", "com.netease.uikit.recent.RecentContactsFragment");
        ROUTES.put("/module_im/activity_setting_ex", "com.netease.nim.demo.main.settingex.SettingsExActivity");
        ROUTES.put("/module_contact/fragment_contacts", "app.lorvoza.com.saas.module_contact.fragment.MainContactsFragment");

        // Service keys are fully qualified interface names, because getService looks them up by
        // Class.getName.
        String routes = "app.lorvoza.com.saas.lib_base.arouter.route_provider.";
        SERVICES.put(routes + "IMainAppProjectService", "app.lorvoza.com.saas.module_service.MainAppProjectService");
        SERVICES.put(routes + "ICompanyModuleService", "app.lorvoza.com.saas.module_company.module_service.CompanyModuleService");
        SERVICES.put(routes + "ILightAppModuleService", "app.lorvoza.com.saas.module_lightapp.module_service.LightAppModuleService");
        SERVICES.put(routes + "INimModuleService", "app.lorvoza.com.saas.module_contact.module_service.IMModuleService");
        SERVICES.put(routes + "IUserCenterModuleService", "app.lorvoza.com.saas.module_usercenter.module_service.UserCenterModuleService");
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance.
     */
    private static volatile RouteNavigator instance;

    /** Services already created, by interface. */
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static RouteNavigator getInstance() {
        // The first check skips the lock once the instance exists. The second check, made under
        // the lock, stops two threads from each creating one.
        if (instance == null) {
            synchronized (RouteNavigator.class) {
                if (instance == null) {
                    instance = new RouteNavigator();
                }
            }
        }
        return instance;
    }

    /** The router is stateless apart from its service cache, so this is the shared instance. */
    public static RouteNavigator newInstance() {
        return getInstance();
    }

    /**
     * Each call makes a new Postcard, so extras and flags never carry over from one navigation to
     * the next.
     */
    public Postcard build(String path) {
        return new Postcard(path);
    }

    /**
     * withPath, route, navigateTo and fireEventWithParams all behave exactly like build.
     */
    public Postcard withPath(String path) {
        return build(path);
    }

    public Postcard route(String path) {
        return build(path);
    }

    public Postcard navigateTo(String path) {
        return build(path);
    }

    public Postcard fireEventWithParams(String path) {
        return build(path);
    }

    /** Runs the target's {@code $$ARouter$$Autowired} injector, if it has one. */
    public void inject(Object target) {
        try {
            // For a target of class a.B, the injector looked up is a.B$$ARouter$$Autowired. It
            // needs a no-argument constructor and must implement AutowiredInjector.
            Class<?> injector = Class.forName(target.getClass().getName() + "$$ARouter$$Autowired");
            ((AutowiredInjector) injector.newInstance()).inject(target);
        } catch (ClassNotFoundException e) {
            // the target has no fields filled from extras
        } catch (Exception e) {
            // Other failures, such as a class with the right name that is not an
            // AutowiredInjector, are logged and leave the target's fields unset.
            LogUtil.e(TAG, "inject failed for " + target.getClass().getName() + ": " + e);
        }
    }

    /** Registers a screen with the router: its extras are injected like {@link #inject}. */
    public void register(Object target) {
        inject(target);
    }

    /**
     * The module service that implements the given interface, created and initialised on first
     * use; null when no module provides it.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getService(Class<T> service) {
        // The method is synchronized, so the plain HashMap cache is never changed by two threads
        // at once and each service is created only once.
        Object found = services.get(service);
        if (found == null) {
            // For INimModuleService.class, the name key leads to the contact module's
            // IMModuleService class.
            String impl = SERVICES.get(service.getName());
            if (impl == null) {
                return null;
            }
            try {
                // The implementation needs an accessible no-argument constructor. A missing class
                // or constructor returns null and nothing is cached, so the next call tries again.
                found = Class.forName(impl).newInstance();
            } catch (Exception e) {
                LogUtil.e(TAG, "no service " + impl + ": " + e);
                return null;
            }
            // init runs once per process because the instance is cached right after. A service
            // that is not an IModuleService is used as created.
            if (found instanceof IModuleService) {
                ((IModuleService) found).init(BaseApplication.getAppContext());
            }
            services.put(service, found);
        }
        return (T) found;
    }

    /** Class name registered for a path, or null. */
    public static String classNameOf(String path) {
        // Only reads the table, without loading the class, so it tells whether a path is
        // registered at no cost.
        return ROUTES.get(path);
    }

    /**
     * One navigation: the path, its extras and intent flags. The option steps the callers chain
     * (prepare, withOptions, configure, withDefaults, withFlags) keep the defaults.
     */
    public static class Postcard {
        private final String path;
        /**
         * One Bundle per Postcard collects every with call; a later value under the same key
         * replaces the earlier one.
         */
        private final Bundle extras = new Bundle();
        /**
         * Intent flags ORed in by clearTop and withNewTask; they are applied only when an activity
         * is started.
         */
        private int flags;
        private boolean slideIn;

        Postcard(String path) {
            this.path = path;
        }

        /**
         * prepare, withOptions, configure, withDefaults and withFlags return this unchanged, so
         * they can sit in a chain without any effect.
         */
        public Postcard prepare() {
            return this;
        }

        public Postcard withOptions() {
            return this;
        }

        public Postcard configure() {
            return this;
        }

        public Postcard withDefaults() {
            return this;
        }

        public Postcard withFlags() {
            return this;
        }

        public Postcard clearTop() {
            // Together these flags bring an existing instance of the target to the top and reuse
            // it instead of creating a second one.
            flags |= Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
            return this;
        }

        public Postcard withNewTask() {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
            return this;
        }

        /** The new screen slides in from the right. */
        public Postcard withTransition() {
            // Takes effect only when the starting context is an Activity; see navigation.
            slideIn = true;
            return this;
        }

        public Postcard showFromRight() {
            return withTransition();
        }

        public Postcard withString(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Postcard withInt(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        /** Puts a value of any of the bundle's plain types under key. */
        public Postcard withExtra(String key, Object value) {
            // A null value goes in as a null String, so the key is present with a null value.
            if (value == null || value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                // Serializable comes last among the typed branches because String, Integer,
                // Boolean and Long are Serializable too; a Double, for example, lands here.
                extras.putSerializable(key, (Serializable) value);
            } else {
                // Anything else is stored as its toString text; an object without its own toString
                // becomes its class name and hash code.
                extras.putString(key, String.valueOf(value));
            }
            return this;
        }

        public Postcard addParam(String key, Object value) {
            return withExtra(key, value);
        }

        public void navigate() {
            // navigate, start and go discard the result of navigation. A fragment route called
            // through them creates an instance that is thrown away.
            navigation();
        }

        public void start() {
            navigation();
        }

        public void go() {
            navigation();
        }

        /**
         * Starts the route's activity and returns null, or returns a new instance of the route's
         * fragment with the extras as its arguments. Null too when the path is unknown.
         */
        public Object navigation() {
            // An unknown path and a class absent from the build both log and return null. A
            // started activity also returns null, so the caller cannot tell these cases apart.
            String className = ROUTES.get(path);
            if (TextUtils.isEmpty(className)) {
                LogUtil.e(TAG, "no route for " + path);
                return null;
            }
            Class<?> target;
            try {
                target = Class.forName(className);
            } catch (ClassNotFoundException e) {
                LogUtil.e(TAG, "route " + path + " -> " + className + " is not in this build");
                return null;
            }
            // Both the support and the platform Fragment are accepted. The fragment is only
            // created and returned, never shown, so the caller must add it to a screen.
            if (Fragment.class.isAssignableFrom(target) || android.app.Fragment.class.isAssignableFrom(target)) {
                try {
                    Object fragment = target.newInstance();
                    if (fragment instanceof Fragment) {
                        ((Fragment) fragment).setArguments(extras);
                    } else {
                        ((android.app.Fragment) fragment).setArguments(extras);
                    }
                    return fragment;
                } catch (Exception e) {
                    LogUtil.e(TAG, "cannot create " + className + ": " + e);
                    return null;
                }
            }
            // The top activity, when present and not finishing, is the starter, so the new screen
            // joins its task and the slide animation can apply.
            Activity top = AppActivityStack.getInstance().getTopActivity();
            Context context = top != null && !top.isFinishing() ? top : BaseApplication.getAppContext();
            Intent intent = new Intent(context, target);
            intent.putExtras(extras);
            intent.addFlags(flags);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // overridePendingTransition has to follow startActivity on the same activity to affect
            // this transition.
            if (slideIn && context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
            }
            return null;
        }
    }
}
