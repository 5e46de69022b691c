/*
 * Invites a list of users to a group with a message and forwards the bean result to the caller's
 * observer. createRequest turns the open id list into a JSON string with JsonUtil.toJson2 and
 * stores it on the shared instance with the group id and message. inject sends those three strings
 * to ApiManager.inviteToGroup.
 */
package app.lorvoza.com.saas.module_contact.requests;

import app.lorvoza.com.saas.lib_base.entity.BaseBean;
import app.lorvoza.com.saas.module_contact.entity.InviteBean;

import java.util.List;

import unnamed.ApiManager;
import rx.Subscription;
import unnamed.RxSchedulers;
import unnamed.BeanSubscriber;
import unnamed.JsonUtil;
import unnamed.InjectableRequest;
import unnamed.BeanResultObserver;

public class PostInviteToGroup implements InjectableRequest {
    private static volatile PostInviteToGroup singleton;
    private PostInviteToGroup(){}

    String groupId;
    String inviteMsg;
    String list;

    public static PostInviteToGroup createRequest(String groupId, String inviteMsg, List<String> openIds){
        if(singleton == null){
            synchronized (PostInviteToGroup.class){
                if(singleton == null){
                    singleton = new PostInviteToGroup();
                }
            }
        }
        singleton.groupId = groupId;
        singleton.inviteMsg = inviteMsg;
        // Converted here rather than in inject, so changes the caller makes to openIds after
        // createRequest do not reach the request.
        singleton.list = JsonUtil.toJson2(openIds);
        return singleton;
    }

    @Override
    public Subscription inject(final BeanResultObserver callBack) {
        return ApiManager.getInstance().inviteToGroup(groupId,inviteMsg,list)
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new BeanSubscriber(new InviteBean()) {
                    @Override
                    public void _onNext(BaseBean bean) {
                        callBack.onNext(bean);
                    }
                });
    }
}
