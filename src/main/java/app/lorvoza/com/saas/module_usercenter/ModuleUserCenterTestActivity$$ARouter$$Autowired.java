/*
 * Fills ModuleUserCenterTestActivity's username from its launching intent when route injection
 * runs on that activity.
 */
package app.lorvoza.com.saas.module_usercenter;

import com.alibaba.android.arouter.facade.service.SerializationService;

import unnamed.AutowiredInjector;
import unnamed.RouteNavigator;

public class ModuleUserCenterTestActivity$$ARouter$$Autowired implements AutowiredInjector {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = RouteNavigator.getInstance().getService(SerializationService.class);
    // target must be a ModuleUserCenterTestActivity, otherwise the cast throws ClassCastException;
    // username becomes null when the extra is missing.
    ModuleUserCenterTestActivity substitute = (ModuleUserCenterTestActivity)target;
    substitute.username = substitute.getIntent().getStringExtra("extra_module_login_user_name");
  }
}
