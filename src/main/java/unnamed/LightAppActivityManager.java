/*
 * Keeps a record of open light-app pages as a list of per-app entries, where the last entry is the
 * app currently in front and each entry holds a stack of page items whose top is the visible page.
 * Only AppPageActivity instances are ever pushed, and every removal path (popActivity, finishApp,
 * finishAllButTop, popWindowTo, popWindowBy) acts only on the last entry and only when its appId
 * matches the caller's. When an app enters or leaves the front, the manager reports start or quit
 * events to StatisticsUtil, using scene codes from getSceneCode. All of this state lives in the
 * one instance returned by getInstance.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.lorvoza.com.saas.lib_base.db.StatisticsUtil;
import app.lorvoza.com.saas.module_lightapp.R;
import app.lorvoza.com.saas.module_lightapp.activity.AppPageActivity;
import app.lorvoza.com.saas.module_lightapp.entity.LightAppActivityStackBean;
import app.lorvoza.com.saas.module_lightapp.entity.LightAppActivityStackItem;
import app.lorvoza.com.saas.module_lightapp.jsbean.PopWindowBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.PopWindowToBean;
import app.lorvoza.com.saas.module_lightapp.jsbean.result.SpecialBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 轻应用页面栈管理
 */
public class LightAppActivityManager {
	private static String logTag = "LightAppActivityManager";
	/**
	 * Declared volatile so that the double-checked locking in getInstance sees a fully published
	 * reference.
	 */
	private static volatile LightAppActivityManager instance;
	/**
	 * Ordered by arrival: the last element is the foreground light app, and getTopItem and every
	 * pop or finish method read only that element.
	 */
	private List<LightAppActivityStackBean> stackBeans;

	private LightAppActivityManager() {
	}

	/**
	 * Creates the single instance on first call under a class lock and gives it an empty list;
	 * pushActivity also rebuilds the list if it is null.
	 */
	public static LightAppActivityManager getInstance() {
		if (instance == null) {
			synchronized (LightAppActivityManager.class) {
				if (instance == null) {
					instance = new LightAppActivityManager();
					instance.stackBeans = new ArrayList<>();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加页面到栈中
	 * 
	 * @param activity 页面
	 * @param appId    轻应用id
	 * @param schema   轻应用scheme
	 * @param from 入口方式
	 * @param pushWindowUrl 轻应用新页面打开的url_path
	 * @param referSchema 来源轻应用的scheme
	 * @param referUrl 来源轻应用的打开的url_path，如无，则为""
	 */
	public void pushActivity(Activity activity, String appId, String schema,int from,String pushWindowUrl,String referSchema,String referUrl) {
		// An empty appId is ignored here and in every other public method; the pop methods return
		// error 3 instead.
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		// With nothing tracked, a fresh list is started; if the activity is not an
		// AppPageActivity, the list stays empty and no statistics are sent.
		if (stackBeans == null || stackBeans.size() == 0) {
			stackBeans = new ArrayList<>();
			LightAppActivityStackBean bean = new LightAppActivityStackBean();
			Stack<LightAppActivityStackItem> actStack = new Stack<>();
			if (activity.getClass().equals(AppPageActivity.class)) {
				LightAppActivityStackItem item = new LightAppActivityStackItem();
				item.setAct(activity);
				item.setFrom(from);
				item.setScheme(schema);
				item.setAppId(appId);
				item.setPushWindowUrl(pushWindowUrl);
				item.setReferScheme(referSchema);
				item.setReferUrl(referUrl);
				actStack.push(item);
				bean.setAppId(appId);
				bean.setScheme(schema);
				bean.setFrom(from);
				bean.setActStack(actStack);
				stackBeans.add(bean);
				LogUtil.e(logTag, appId + "   add: " + activity.toString());
				// Uses the caller's values rather than the stack, so the start event describes the
				// page just opened.
				statisticsStart(schema,from,pushWindowUrl,referSchema,referUrl);// 统计开启
			}
		} else {
			LightAppActivityStackBean bean = stackBeans.get(stackBeans.size() - 1);
			// A matching appId on the top entry normally means another page of the same app, but
			// from == 14 always creates a second entry, so one app can appear twice in the list.
			if (bean != null && appId.equals(bean.getAppId()) && from != 14) {
				// 这个轻应用已经存在栈中了,加入栈中
				Stack<LightAppActivityStackItem> actStack = bean.getActStack();
					if (activity.getClass().equals(AppPageActivity.class)) {
						LightAppActivityStackItem item = new LightAppActivityStackItem();
						item.setAct(activity);
						item.setFrom(from);
						item.setScheme(schema);
						item.setAppId(appId);
						item.setPushWindowUrl(pushWindowUrl);
						item.setReferScheme(referSchema);
						item.setReferUrl(referUrl);
						actStack.push(item);
					}
				// Logged even when the activity was not an AppPageActivity and nothing was pushed.
				Log.e(logTag, appId + "   add: " + activity.toString());
			} else {
				// 新的app加入栈中
				LightAppActivityStackBean bean1 = new LightAppActivityStackBean();
				Stack<LightAppActivityStackItem> stack = new Stack<>();
				if (activity.getClass().equals(AppPageActivity.class)) {
					// Must run before the new entry is added, because statisticsQuitTop reads
					// getTopItem and would otherwise report the new app as quitting.
					statisticsQuitTop();//统计退出前一个栈顶应用
					LightAppActivityStackItem item = new LightAppActivityStackItem();
					item.setAct(activity);
					item.setFrom(from);
					item.setScheme(schema);
					item.setAppId(appId);
					item.setPushWindowUrl(pushWindowUrl);
					item.setReferScheme(referSchema);
					item.setReferUrl(referUrl);
					stack.push(item);
					bean1.setAppId(appId);
					bean1.setScheme(schema);
					bean1.setFrom(from);
					bean1.setActStack(stack);
					stackBeans.add(bean1);
					LogUtil.e(logTag, appId + "   add: " + activity.toString());
					statisticsStart(schema,from,pushWindowUrl,referSchema,referUrl);
				}
			}
		}
	}

	/**
	 * 推出轻应用页面
	 * 
	 * @param activity
	 *            退出页面
	 * @param appId
	 *            轻应用id
	 */
	public void popActivity(Activity activity, String appId) {
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		if (stackBeans == null || stackBeans.size() == 0) {
			return;
		}
		// Only the foreground app is checked; a pop for an app lower in the list does nothing.
		LightAppActivityStackBean bean = stackBeans.get(stackBeans.size() - 1);
		if (bean != null && !TextUtils.isEmpty(bean.getAppId()) &&appId.equals(bean.getAppId())) {
			// 轻应用存在
			Stack<LightAppActivityStackItem> actStack = bean.getActStack();
			if (actStack != null && activity != null && activity.getClass().equals(AppPageActivity.class)) {
				// Takes whatever item is on top; the passed activity's class is checked, but it is
				// not compared with the item.
				LightAppActivityStackItem item = actStack.pop();
				// When the app's last page leaves, quit is reported with the popped item itself,
				// since getTopItem returns null for an empty stack. The entry is then removed, and
				// a start with scene "6" is reported for whichever app is now in front.
				if (actStack.size() == 0) {
					statisticsQuit(item);//统计退出
					stackBeans.remove(bean);
					statisticsStartTop("6");//统计退出当前轻应用后的栈顶轻应用启动
					LogUtil.e(logTag, item.getClass().hashCode() + "  destory... 执行了");
				}
				LogUtil.e(logTag, "remove:" + activity.toString());
			}
		}
	}

	/**
	 * 推出轻应用
	 * 
	 * @param appId
	 *            轻应用id
	 */
	public void finishApp(String appId) {
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		if (stackBeans == null || stackBeans.size() <= 0) {
			// 为空说明没有需要关闭的轻应用
			return;
		}
		// The order matters: quit is reported while this app is still on top, and the start for
		// the next app comes only after removal.
		LightAppActivityStackBean bean = stackBeans.get(stackBeans.size() - 1);
		if (bean != null && appId.equals(bean.getAppId())) {
			statisticsQuitTop();
			finishAllActivityByStack(bean.getActStack());
			stackBeans.remove(bean);
			statisticsStartTop("6");
		}
	}

	/**
	 * 关闭该轻应用所有的页面
	 * 
	 * @param stack
	 */
	private void finishAllActivityByStack(Stack<LightAppActivityStackItem> stack) {
		LogUtil.e(logTag, "finishAllActivityByStack... 开始执行");
		// Walks from the bottom page to the top, finishing each AppPageActivity, and then clears
		// the stack. Items of any other class are dropped without being finished.
		int len = stack.size();
		for (int i = 0; i < len; i++) {
			if (stack.get(i) != null && stack.get(i).getAct() != null
					&& stack.get(i).getAct().getClass().equals(AppPageActivity.class)) {
				stack.get(i).getAct().finish();
				LogUtil.e(logTag, stack.get(i).getAct().getClass().hashCode() + "  finish... 开始执行");
			}
		}
		stack.clear();
		LogUtil.e(logTag, "finishAllActivityByStack... 执行完毕");
	}

	/**
	 * 清除栈
	 */
	public void clearAll() {
		// Reports the front app's quit before clearing. The tracked activities are not finished
		// here.
		statisticsQuitTop();
		if (stackBeans != null) {
			stackBeans.clear();
		}
	}

	/**
	 * 关闭该轻应用除了栈顶其他页面
	 * 
	 * @param appId
	 *            轻应用appid
	 */
	public void finishAllButTop(String appId) {
		if (TextUtils.isEmpty(appId)) {
			return;
		}
		if (stackBeans == null || stackBeans.size() <= 0) {
			// 为空说明没有需要关闭的轻应用
			return;
		}
		LightAppActivityStackBean bean = stackBeans.get(stackBeans.size() - 1);
		if (bean != null && appId.equals(bean.getAppId())) {
			Stack<LightAppActivityStackItem> actStack = bean.getActStack();
			// Example: the stack [A, B, C] pops C, finishes A and B, and then pushes C back, so
			// one page remains.
			LightAppActivityStackItem item = actStack.pop();// 先挤出栈顶对象
			finishAllActivityByStack(actStack);// 清空所有页面
			actStack.add(item);// 垫回栈顶页面
		}
	}

	/**
	 * 退出到指定轻应用页面
	 * 
	 * @param activity
	 *            当前页面
	 * @param appId
	 *            轻应用id
	 * @param popWindowToBean
	 *            参数对象
	 * 
	 * @return SpecialBean 返回状态值 0成功 2参数错误 3未知错误
	 */
	public SpecialBean popWindowTo(Activity activity, String appId, PopWindowToBean popWindowToBean) {
		SpecialBean result = new SpecialBean();
		// Index counts from the bottom of the stack, so 0 is the app's first page.
		int index = popWindowToBean.getIndex();
		if (TextUtils.isEmpty(appId)) {
			// 轻应用id为空
			result.setErr(3);
			result.setMsg(activity.getString(R.string.unknown_error));
			return result;
		}
		if (stackBeans == null || stackBeans.size() <= 0) {
			// 为空说明没有需要关闭的轻应用
			result.setErr(3);
			result.setMsg(activity.getString(R.string.unknown_error));
			return result;
		}
		LightAppActivityStackBean bean = stackBeans.get(stackBeans.size() - 1);
		if (bean != null && appId.equals(bean.getAppId())) {
			Stack actStack = bean.getActStack();
			// The valid range is 0 to size-1. Any other index gives error 2 and leaves the stack
			// unchanged.
			if (index > actStack.size() - 1 || index < 0) {
				// 参数错误
				result.setErr(2);
				result.setMsg(activity.getString(R.string.bridge_pop_window_to_index_error));
			} else {
				// A one-page stack can only receive index 0, so there is nothing to close. With
				// more pages, an index equal to the top position runs the loop zero times and
				// still reports success.
				if (actStack.size() == 1) {
					result.setErr(2);
					result.setMsg(activity.getString(R.string.bridge_pop_window_to_no_page));
					return result;
				}

				// 此处证明存在这个栈，并且也存在这个页面,直接pop到这个页面
				int len = actStack.size();
				// 关闭指定位置之上的页面
				for (int i = 0; i < len - 1 - index; i++) {
					// Example: len = 4 and index = 1 give two passes, closing positions 3 and then
					// 2. The first pass finishes with no result. The second, the page just above
					// the target, gets result code 3000 with the data and the slide-out animation.
					if (actStack.get(len - 1 - i) != null
							&& ((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct() != null
							&& ((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().getClass().equals(AppPageActivity.class)) {
						if (i < len - 1 - index - 1) {
							((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().finish();
						} else {
							Intent intent = new Intent();
							// The data is serialized with JsonUtil.toJson2, or an empty string is
							// sent when it is null.
							intent.putExtra("data", popWindowToBean.getData() == null ? "" : JsonUtil.toJson2(popWindowToBean.getData()));
							if (((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct() != null) {
								((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().setResult(3000, intent);
								((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().finish();
								((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
							}
						}
						LogUtil.e(logTag, ((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().getClass().hashCode() + " 第 " + (len - 1 - i) + "  个finish... 开始执行");
						// Each pass removes the current top, so len-1-i always points at the next
						// item down. An item that fails the class check is skipped and stays in
						// the stack.
						actStack.remove(actStack.get(len - 1 - i));
					}
				}

				result.setErr(0);
				result.setMsg(activity.getString(R.string.bridge_success));
			}

		} else {
			// 传入的轻应用栈顶为空或者 不对
			result.setErr(3);
			result.setMsg(activity.getString(R.string.unknown_error));
		}

		return result;
	}

	/**
	 * 相对轻应用页面退出
	 * 
	 * @param activity  页面
	 * @param appId  轻应用id
	 * @param popWindowBean
	 *            参数对象
	 * 
	 * @return SpecialBean 0成功 2参数错误 3未知错误
	 */
	public SpecialBean popWindowBy(Activity activity, String appId, PopWindowBean popWindowBean) {
		SpecialBean result = new SpecialBean();
		// Delta is the number of pages to close, counted from the top.
		int delta = popWindowBean.getDelta();
		if (TextUtils.isEmpty(appId)) {
			// 轻应用id为空
			result.setErr(3);
			result.setMsg(activity.getString(R.string.unknown_error));
			return result;
		}
		if (delta <= 0) {
			// 参数错误
			result.setErr(2);
			result.setMsg(activity.getString(R.string.bridge_pop_window_to_index_error));
			return result;
		}
		if (stackBeans == null || stackBeans.size() <= 0) {
			// 为空说明没有需要关闭的轻应用
			result.setErr(3);
			result.setMsg(activity.getString(R.string.unknown_error));
			return result;
		}
		LightAppActivityStackBean bean = stackBeans.get(stackBeans.size() - 1);
		if (bean != null && appId.equals(bean.getAppId())) {
			Stack actStack = bean.getActStack();
			// A single page with delta 1 closes the calling activity itself. popActivity then
			// removes the whole app entry and sends the quit and start statistics.
			if (actStack.size() == 1 && delta == 1) {
				Intent intent = new Intent();
				activity.finish();
				activity.overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
				popActivity(activity, appId);
				result.setErr(0);
				result.setMsg(activity.getString(R.string.bridge_success));
				return result;
			}
			// Clamped so the root page always stays. For example, size 3 with delta 5 becomes 2,
			// and size 1 with delta above 1 becomes 0, so nothing closes but success is returned.
			if (delta >= actStack.size()) {
				delta = actStack.size() - 1;
			}
			// 此处证明存在这个栈，并且也存在这个页面,直接pop到这个页面
			int len = actStack.size();
			// 关闭栈顶的delta个页面
			for (int i = 0; i < delta; i++) {
				if (actStack.get(len - 1 - i) != null
						&& ((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct() != null
						&& ((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().getClass().equals(AppPageActivity.class)) {
					if (i < delta - 1) {
						((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().finish();
					} else {
						Intent intent = new Intent();
						// Precedence for the result extra is the data object serialized to JSON,
						// then the raw dataStr, then an empty string.
						intent.putExtra("data", popWindowBean.getData() == null ? (
								TextUtils.isEmpty(popWindowBean.getDataStr()) ? "" : popWindowBean.getDataStr())
								: JsonUtil.toJson2(popWindowBean.getData()));
						if (((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct() != null) {
							((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().setResult(3000, intent);
							((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().finish();
							((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().overridePendingTransition(R.anim.lightapp_slide_in_right, R.anim.lightapp_slide_out_right);
						}
					}
					LogUtil.e(logTag, ((LightAppActivityStackItem) actStack.get(len - 1 - i)).getAct().getClass().hashCode() + " 第 " + (len - 1 - i) + "  个finish... 开始执行");
					actStack.remove(actStack.get(len - 1 - i));
				}
			}

			result.setErr(0);
			result.setMsg(activity.getString(R.string.bridge_success));

		} else {
			// 传入的轻应用栈顶为空或者 不对
			result.setErr(3);
			result.setMsg(activity.getString(R.string.unknown_error));
		}

		return result;
	}



	/**
	 * 开启一个轻应用时进行统计
	 * @param schema
	 */
	public void statisticsStart(String schema,int from,String pushWindowUrl,String referSchema,String referUrl){
		// A from value that getSceneCode does not list yields an empty scene, and then no start
		// event is recorded.
		String scene = getSceneCode(from);//获取对应统计码
		if (!TextUtils.isEmpty(scene)){
			StatisticsUtil.getInstance().lightAppStart(DeepLinks.getAppId(schema),pushWindowUrl,scene,
					DeepLinks.getAppId(referSchema), referUrl);
			LogUtil.e("liangAPP_statistics_start","统计开启，appId="+DeepLinks.getAppId(schema)+"  scene="+scene);
		}
	}

	/**
	 * 统计进入轻应用
	 * @param scene 统计码
	 */
	public void statisticsStartTop(String scene){
		// Reads the front app after the caller has changed the list, so the event describes the
		// app returning to view. The caller supplies the scene code.
		LightAppActivityStackItem item = getTopItem();
		if (item != null){
			StatisticsUtil.getInstance().lightAppStart(DeepLinks.getAppId(item.getScheme()),item.getPushWindowUrl()
					,scene,DeepLinks.getAppId(item.getReferScheme())
					, item.getReferUrl());
			LogUtil.e("liangAPP_statistics_start","统计开启，appId="+DeepLinks.getAppId(item.getScheme()));
		}


	}
	/**
	 * 退出轻应用
	 */
	public void statisticsQuitTop(){
		// Takes the appId and resource from the current top item's scheme; nothing is sent when no
		// app is tracked.
		LightAppActivityStackItem item = getTopItem();
		if (item != null){
			StatisticsUtil.getInstance().lightAppQuit(DeepLinks.getAppId(item.getScheme()),DeepLinks.getResource(item.getScheme()));
			LogUtil.e("liangAPP_statistics_stop","统计关闭1，appId="+DeepLinks.getAppId(item.getScheme()));
		}
	}

	/**
	 * 退出轻应用
	 */
	public void statisticsQuit(LightAppActivityStackItem item){
		if (item != null){
			StatisticsUtil.getInstance().lightAppQuit(DeepLinks.getAppId(item.getScheme()),DeepLinks.getResource(item.getScheme()));
			LogUtil.e("liangAPP_statistics_stop","统计关闭2，appId="+DeepLinks.getAppId(item.getScheme()));
		}
	}

	/**
	 * dashbaord进入应用统计退出
	 */
	public void dashboardQuit(String schema){
		// Used for entries opened from the dashboard, which are reported by scheme rather than by
		// a stack item.
		if (!TextUtils.isEmpty(schema)){
			StatisticsUtil.getInstance().lightAppQuit(DeepLinks.getAppId(schema),DeepLinks.getResource(schema));
			LogUtil.e("liangAPP_statistics_stop","dashbaord统计关闭，appId="+DeepLinks.getAppId(schema));
		}
	}

	/**
	 * dashboard进入应用统计开启
	 */
	public void dashboardStart(String schema){
		// From value 2 maps to scene "0" in getSceneCode. The push and refer fields are sent
		// empty.
		statisticsStart(schema,2,"","","");
		LogUtil.e("liangAPP_statistics_start","dashbaord统计开启，appId="+DeepLinks.getAppId(schema));
	}

	/**
	 * 获取当前处于的栈顶轻应用的最上层activity
	 * @return
	 */
	private LightAppActivityStackItem getTopItem(){
		// Returns null when nothing is tracked or when the last entry has an empty appId or an
		// empty or null stack.
		if (stackBeans != null && stackBeans.size() != 0) {
			LightAppActivityStackBean bean = stackBeans.get(stackBeans.size() - 1);
			if (!(bean == null || TextUtils.isEmpty(bean.getAppId()) || bean.getActStack() == null || bean.getActStack().size() == 0)){
				Stack<LightAppActivityStackItem> actStack = bean.getActStack();
				LightAppActivityStackItem item = actStack.get(actStack.size()-1);
				return item;
			}
		}

		return null;
	}
	/**
	 * 判断轻应用栈中是否只剩一个页面
	 * @return
	 */
	public boolean isRootPage(Activity activity) {


		// True when nothing is tracked, or when exactly one app is tracked and its stack is null
		// or holds one page. Two apps with one page each give false.
		if (stackBeans == null || stackBeans.size() == 0) {
			return true;
		}else {
			if (stackBeans.size() == 1){
				if (stackBeans.get(0).getActStack() == null || stackBeans.get(0).getActStack().size() == 1){
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 从什么途径打开轻应用，获得对应的scene_code
	 * @param from 轻应用途径
	 * @return
	 */
	private String getSceneCode(int from){
		// Several entry routes share one code: 2, 3, 13 and 14 give "0", 6 and 7 give "1", and 4,
		// 5 and 110 give "3". Any value not listed falls through to "".
		switch (from){
			case 2:
			case 3:
			case 13:
			case 14:

				return "0";

			case 6:
			case 7:
				return "1";

			case 10:
				return "2";

			case 4:
			case 5:
			case 110:
				return "3";
			case 8:
				return "4";
			case 20:
				return "7";
			case 21:
				return "8";
		}

		return "";
	}
}
