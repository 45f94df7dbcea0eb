/*
 * Drives one fans ranking screen. The constructor reads the group from the fragment's arguments.
 * loadData runs the subclass's fetchData on an io thread and, on the main thread, routes the reply
 * to the view's loaded, empty or failed callback. release cancels a pending load. Subclasses only
 * choose the request, using the protected groupId.
 */
package com.zaltatro.android.kuqun.contribution.fansrank;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuQunNavigator;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.contribution.contract.MemberListCallbacks;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.yusheng.allinone.adapter.AdapterManager;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public abstract class BaseFansRankPresenter
{
    protected final int groupId;
    private final int role;
    private final String groupName;
    private final String groupImg;

    protected DelegateFragment fragment;
    private MemberListCallbacks.MemberListListener view;
    private Subscription subscription;

    /**
     * Requires the fragment to already carry its arguments bundle; group id, role, name and image
     * are read once here, so later changes to the bundle are not seen.
     */
    public BaseFansRankPresenter(DelegateFragment fragment, MemberListCallbacks.MemberListListener view)
    {
        this.fragment = fragment;
        this.view = view;

        groupId = fragment.getArguments().getInt("grouid");
        role = fragment.getArguments().getInt("role");
        groupName = fragment.getArguments().getString("groupname");
        groupImg = fragment.getArguments().getString("groupnimg");

        if (groupId < 0)
            throw new IllegalStateException("must deliver groupId to ContributionSubBaseFragment");

        fragment.initDelegates();
    }

    /**
     * Call when the screen goes away so a running load no longer reaches the view; a second call
     * does nothing because the field is nulled.
     */
    public void release()
    {
        if (subscription != null)
        {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * With no network the view gets onLoadFailed at once and no request is made; showLoading only
     * decides whether onLoadStarted fires.
     */
    public void loadData(final boolean showLoading)
    {
        if (!NetworkUtils.checkNetworkWithToast(fragment.getActivity()))
        {
            view.onLoadFailed();
            return;
        }

        // fetchData blocks on the network, so it runs on the io scheduler, while results and
        // errors are observed on the main thread, where the view is touched.
        subscription = Observable.create(new Observable.OnSubscribe<FansRankResponse>()
        {
            @Override
            public void call(Subscriber<? super FansRankResponse> subscriber)
            {
                subscriber.onNext(fetchData());
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0()
                {
                    @Override
                    public void call()
                    {
                        // doOnSubscribe sits after subscribeOn in the chain, so onLoadStarted runs
                        // on the thread that calls loadData, before the fetch starts.
                        if (showLoading)
                        {
                            view.onLoadStarted();
                        }
                    }
                }).subscribe(new Action1<FansRankResponse>()
        {
            @Override
            public void call(FansRankResponse response)
            {
                if (response.isOk())
                {
                    // An ok reply whose data wrapper is null or whose member list is empty goes to
                    // onListEmpty.
                    if (response.isMembersEmpty())
                    {
                        view.onListEmpty();
                    } else
                    {
                        view.onMembersLoaded(response.getData().getMembers(), response.isShowValue());
                    }
                } else
                {
                    // Error code 6 also shows the server's message as a toast; every reply that is
                    // not ok ends in onLoadFailed.
                    if (response.getErrorCode() == 6)
                    {
                        ToastUtils.showToast(fragment.getHostContext(), response.getErrorMessage());
                    }
                    view.onLoadFailed();
                }
            }
        }, new Action1<Throwable>()
        {
            @Override
            public void call(Throwable throwable)
            {
                // Reached when the fetch or a result callback throws; the view sees it as an
                // ordinary failure.
                throwable.printStackTrace();
                view.onLoadFailed();
            }
        });
    }

    protected abstract FansRankResponse fetchData();

    /**
     * Opens the profile of the tapped member, found by its member id.
     */
    public void onMemberClick(Member member)
    {
        // 打开名片
        KuQunNavigator.openUserCenter(fragment, member.getMember_id());
    }
}
