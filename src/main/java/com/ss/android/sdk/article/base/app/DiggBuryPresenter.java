package com.ss.android.sdk.article.base.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ss.android.common.app.ActivityContext;
import com.ss.android.common.util.MessageHandler;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.ResourcesId;
import com.ss.android.common.util.StringUtils;
import com.ss.android.common.util.ViewUtils;
import com.ss.android.sdk.applog.tracking.UmengTracker;
import com.ss.android.sdk.article.base.SdkAppData;
import com.ss.android.sdk.article.base.account.SpipeData;
import com.ss.android.sdk.article.base.account.action.ItemActionThread;
import com.ss.android.sdk.article.base.account.model.ActionBatch;
import com.ss.android.sdk.article.base.account.model.ActionRequest;
import com.ss.android.sdk.article.base.account.model.ActionUser;
import com.ss.android.sdk.article.base.account.model.SpipeItem;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Binds digg and bury views to a {@code SpipeItem} and sends the user's vote.
 */
public class DiggBuryPresenter implements MessageHandler.MessageCallback {
	/**
	 * When false, both vote views are disabled once the item has been voted on
	 */
	protected boolean allowToggle = false;
	/**
	 * ItemActionThread replies through this handler, which routes to handleMsg.
	 */
	protected final Handler handler;
	protected final SpipeData accountManager;

    /**
     * can be null. If is not null it receives the action events
     */
    protected final SdkAppData actionListener;

	protected final Context appContext;
	protected final CommentHost callback;
	/**
	 * Weak, so a pending request does not keep the Activity alive. Used only to show the expire
	 * dialog while the Activity is active.
	 */
	private WeakReference<Activity> activityRef;

    /**
     * can be null.
     * If not null then {@link #diggClickListener} is set to {@link View.OnClickListener}
     */
	protected final TextView diggView;

    /**
     * can be null.
     * If not null then {@link #buryClickListener} is set to {@link View.OnClickListener}
     */
	protected final TextView buryView;

	/**
	 * Sent with every performAction request; it is 0 when bound through bindItem(item).
	 */
	protected long timestamp;

	protected final View.OnClickListener diggClickListener;
	protected final View.OnClickListener buryClickListener;
	
	protected SpipeItem item;

    /**
     * Format for initial dig view state. Maybe has one parameter "{@code %d}"
     */
	String diggFormat;

    /**
     * Format for a dig view state when the user has dug the item.
     * Maybe has one parameter "{@code %d}"
     */
	String diggDoneFormat;

    /**
     * Format for initial bury view state. Maybe has one parameter "{@code %d}"
     */
	String buryFormat;

    /**
     * Format for a bury view state when the user has buried the item.
     * Maybe has one parameter "{@code %d}"
     */
	String buryDoneFormat;

	/**
	 * Leaves allowToggle false. The four format strings are looked up by resource name through
	 * ResourcesId, so those names must exist.
	 */
	public DiggBuryPresenter(Context context, SdkAppData actionListener,
			TextView dV, TextView bV) {
        handler = new MessageHandler(this);
        diggClickListener = new DiggClickListener(this);
        buryClickListener = new BuryClickListener(this);
        if (context instanceof CommentHost) {
            this.callback = (CommentHost) context;
        } else {
            this.callback = null;
        }
        this.appContext = context.getApplicationContext();
		if (context instanceof Activity) {
			activityRef = new WeakReference<Activity>((Activity) context);
		}

		this.accountManager = SpipeData.getInstance();
        this.actionListener = actionListener;
		this.diggView = dV;
		this.buryView = bV;
		
		this.item = null;

		if (this.diggView != null) {
			this.diggView.setOnClickListener(diggClickListener);
		}

		if (this.buryView != null) {
			this.buryView.setOnClickListener(buryClickListener);
		}
		
		// load default view texts
		
		Resources res = context.getResources();		
		ResourcesId resIds = ResourcesId.inst();
		
		diggFormat = res.getString(resIds.getId("string", "jrtt_ss_action_digg_fmt"));
		buryFormat = res.getString(resIds.getId("string", "jrtt_ss_action_bury_fmt"));
		diggDoneFormat = res.getString(resIds.getId("string", "jrtt_ss_action_digg_done_fmt"));
		buryDoneFormat = res.getString(resIds.getId("string", "jrtt_ss_action_bury_done_fmt"));
		
	}

	/**
	 * Identical to the other constructor except that it sets allowToggle.
	 */
	public DiggBuryPresenter(Context context, SdkAppData actionListener,
			boolean allowToggle, TextView dV, TextView bV) {
		handler = new MessageHandler(this);
		diggClickListener = new DiggClickListener(this);
		buryClickListener = new BuryClickListener(this);
        if (context instanceof CommentHost) {
            this.callback = (CommentHost) context;
        } else {
            this.callback = null;
        }
        this.appContext = context.getApplicationContext();
		if (context instanceof Activity) {
			activityRef = new WeakReference<Activity>((Activity) context);
		}

		this.accountManager = SpipeData.getInstance();
        this.actionListener = actionListener;
		this.diggView = dV;
		this.buryView = bV;
		
		this.item = null;
		this.allowToggle = allowToggle;
		
		if (this.diggView != null) {
			this.diggView.setOnClickListener(diggClickListener);
		}

		if (this.buryView != null) {
			this.buryView.setOnClickListener(buryClickListener);
		}
		
		// load default view texts
		
		Resources res = context.getResources();		
		ResourcesId resIds = ResourcesId.inst();
		
		diggFormat = res.getString(resIds.getId("string", "jrtt_ss_action_digg_fmt"));
		buryFormat = res.getString(resIds.getId("string", "jrtt_ss_action_bury_fmt"));
		diggDoneFormat = res.getString(resIds.getId("string", "jrtt_ss_action_digg_done_fmt"));
		buryDoneFormat = res.getString(resIds.getId("string", "jrtt_ss_action_bury_done_fmt"));
		
	}
	
	protected void refresh() {
		this.refreshViews(true);
	}
	
	public void bindItem(SpipeItem item) {
		bindItem(item, 0);
	}

    /**
     * Assigns the item and the timestamp, then refreshes caption and state
     * of {@link #diggView} and {@link #buryView}
     *
     * @param item Instance of item
     * @see #refresh()
     */
	public void bindItem(SpipeItem item, long timestamp) {
		this.item = item;		
		this.timestamp = timestamp;
		this.refresh();
	}
	
	
	protected void styleVoteView(TextView v, boolean digg) {
	}

    /**
     * Get states of {@link #item} and apply it to {@link #diggView} and {@link #buryView}
     *
     * @param doRefreshCountText Flag, that determines whether calling {@link #updateCountText()} method.
     *                           If {@code true} then {@link TextView#setText(CharSequence)} is called for {@link #diggView} and
     *                           {@link #buryView}
     */
	protected void refreshViews(boolean doRefreshCountText) {
		// Nothing is refreshed unless an item is bound and both views exist; one null view skips
		// everything.
		if (this.item == null) {
			return;
		}
		
		if (this.diggView != null && this.buryView != null) {
			// refresh text of the views
			if (doRefreshCountText) {
				updateCountText();
			}
			
			// refresh status of the views (e.g. selected/not selected)
			
			boolean initState = false;
			
			// Both views are reset to unselected, then at most one is reselected. If both user
			// flags are set, digg wins.
			this.diggView.setSelected(initState);
			this.buryView.setSelected(initState);

			// change state of the views (e.g. selected/not selected)
			// and other conditional behaviors.

			if (this.item.mUserDigg) {
				this.diggView.setSelected(true);
			} else if (this.item.mUserBury) {
				this.buryView.setSelected(true);
			} else {
				initState = true;
			}
			
			// initState is true only before any vote, so without toggling both views are disabled
			// once either vote exists.
			if (!allowToggle) {
				// allow digg/bury vote when not vote yet
				
				this.diggView.setEnabled(initState);
				this.buryView.setEnabled(initState);				
			}
		}
	}

	/**
	 * change digg count and bury count
	 */
	protected void updateCountText() {
		// Only the voted side switches to its done format. String.format ignores the count if a
		// format has no %d.
		String diggformat = diggFormat;
		String buryfromat = buryFormat;
		if(this.item.mUserDigg) {
			diggformat = diggDoneFormat;
		} else if(this.item.mUserBury) {
			buryfromat = buryDoneFormat;
		}
		this.diggView.setText(String.format(diggformat, item.mDiggCount));
		this.buryView.setText(String.format(buryfromat, item.mBuryCount));
	}

    /**
     * <ul>
     * <li>If {@code digg} is {@code true} then {@link #item} gets {@link SpipeItem#mUserDigg} to {@code true}
     * and {@link SpipeItem#mDiggCount} gets with +1. Also {@link #styleVoteView(TextView, boolean)} applies to
     * {@link #diggView}, sends {@code xiangping/digg} event to {@link UmengTracker}</li>
     * <li>If {@code digg} is {@code false} then {@link #item} gets {@link SpipeItem#mUserBury} to {@code true}
     * and {@link SpipeItem#mBuryCount} gets with +1. Also {@link #styleVoteView(TextView, boolean)} aplies to
     * {@link #buryView}, sends {@code xiangping/bury} event to {@link UmengTracker}</li>
     * </ul>
     * Then {@link #refresh()} method is called to refresh {@link #diggView} and {@link #buryView},
     * and {@link #sendAction(int, SpipeItem, long)} method is called to send the action
     *
     * @param digg Indicates that this is the {@code digg} action type, so {@link SpipeItem#mUserDigg} works
     *             only in this call
     */
	public void performAction(boolean digg) {
		// Local state is updated before the request is sent. The count rises and the views redraw
		// even if the network is unavailable and nothing is sent. The action type is 1 for digg
		// and 2 for bury.
		if (this.item == null) {
			return;
		}

		int actionType;
		if (digg) {
			item.mUserDigg = true;
			item.mDiggCount++;
			actionType = 1;
			styleVoteView(diggView, digg);
			UmengTracker.onLabelEvent(this.appContext, "xiangping", "digg");
		} else {
			item.mUserBury = true;
			item.mBuryCount++;
			actionType = 2;
			styleVoteView(buryView, digg);
			UmengTracker.onLabelEvent(this.appContext, "xiangping", "bury");
		}
		
		refresh();
		sendAction(actionType, this.item, this.timestamp);
	}
	
	protected boolean canVote() {
		return true;
	}


	/**
	 * Once voted, a click never votes again; the views redraw and the hint names the existing
	 * vote, not the clicked one.
	 */
	public void onVoteClick(boolean diggItem) {
		if (this.item == null) {
			return;
		}

		if (this.item.mUserDigg) {
			refreshViews(canVote());
			showVoteHint(true);
		} else if (this.item.mUserBury) {
			refreshViews(canVote());
			showVoteHint(false);
		} else {
			performAction(diggItem);			
		}
	}

	protected void showVoteHint(boolean digg) {
		int msgId;
        ResourcesId ids = ResourcesId.inst();
		if (digg) {
			msgId = ids.getId("string", "jrtt_ss_hint_digg");
		} else {
			msgId = ids.getId("string", "jrtt_ss_hint_bury");
		}
		
		// The host's toast is preferred when the Context was a CommentHost; otherwise a centered
		// toast uses the application context.
		if (this.callback != null) {
			this.callback.showToast(0, msgId);
		} else {
			ViewUtils.showToastWithGravity(appContext, msgId, android.view.Gravity.CENTER);
		}
	}
	

    /**
     * <p>
     * Just for convenient. Calls {@link #sendAction(int, SpipeItem, long, List)} with {@code null} as a
     * 4th argument.
     * </p>
     *
     * @param actionType Type of the user action sign
     * @param action     The item the action is applied to
     * @param timestamp  e.g. Time of the offline action
     * @see #sendAction(int, SpipeItem, long, List)
     */
	public void sendAction(int actionType, SpipeItem action, long timestamp) {
		sendAction(actionType, action, timestamp, null);
	}

    /**
     * For more information see {@link #sendAction(int, SpipeItem, long, List, boolean, int)}.
     * This method simply calls {@link #sendAction(int, SpipeItem, long, List, boolean, int)} with two last
     * arguments: {@code true} and {@code 1}
     *
     * @param actionType    Type of the user action sign
     * @param action        The item the action is applied to
     * @param timestamp     e.g. Time of the offline action
     * @param actionUserList All {@link ActionUser} that are accept this action. Can be {@code null}
     * @see #sendAction(int, SpipeItem, long, List, boolean, int)
     */
	public void sendAction(int actionType, SpipeItem action, long timestamp, List<ActionUser> actionUserList) {
		sendAction(actionType, action, timestamp, actionUserList, true, 1);
	}
	
	/**
	 * 
	 * @param actionType    Type of the user action sign
     * @param action        The item the action is applied to
     * @param timestamp     e.g. Time of the offline action
     * @param actionUserList All {@link ActionUser} that are accept this action. Can be {@code null}
     * @param doDispatch    If {@code true}, dispatch events to {@link #actionListener}
	 * @param clientType    Type of request
	 */
	public void sendAction(int actionType, SpipeItem action, long timestamp,
			List<ActionUser> actionUserList, boolean doDispatch, int clientType) {
		// An action type with no platform name, or a null item, sends and dispatches nothing.
		String key = SpipeData.getPlatformName(actionType);

		if (StringUtils.isEmpty(key) || action == null) {
			return;
		}
		
		// The request id is the current time in milliseconds. It returns in
		// ActionRequest.requestId so dispatched events can be matched; two calls in the same
		// millisecond share an id.
		long requestId = System.currentTimeMillis();

		// Dispatch happens before the network check, so the listener sees the action even when
		// offline.
		if (this.actionListener != null && doDispatch) {
			actionListener.dispatchEvent(actionType, requestId, action);
		}

		// Removes only the first "qzone_sns" entry, directly from the caller's list.
		if (actionUserList != null && actionUserList.size() > 0) {
			Iterator<ActionUser> it = actionUserList.iterator();
			while (it.hasNext()) {
				ActionUser user = it.next();
				if ("qzone_sns".equals(user.platformKey)) {
					it.remove();
					break;
				}
			}
		}


		// When offline nothing is sent or queued here.
		if (NetworkUtils.isNetworkAvailable(appContext)) {
			ItemActionThread actionThread = new ItemActionThread(
					this.appContext, this.handler, key, requestId, action, timestamp,
					actionUserList, clientType);
			
			actionThread.start();
		}
	}
	
	@Override
	public void handleMsg(Message msg) {
		boolean success = false;
		// 1005 (success) falls through into 1006 (failure) so both reach handleRequest. In a 1033
		// batch, each request's success comes from its own messageWhat.
		switch (msg.what) {
		case 1005:
			success = true;
			// fall through
		case 1006:
			if (msg.obj instanceof ActionRequest) {
				ActionRequest request = (ActionRequest) msg.obj;
				handleRequest(success, request);
			}
			break;
		case 1033:
			if (msg.obj instanceof ActionBatch) {
				ActionBatch batch = (ActionBatch) msg.obj;
				for (int i = 0, size = batch.requests.size(); i < size; i++) {
					ActionRequest request = batch.requests.get(i);
					handleRequest(request.messageWhat == 1005, request);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Failed requests, and actions whose platform code is not positive, are ignored entirely.
	 */
	void handleRequest(boolean success, ActionRequest request) {
		if (request == null || request.item == null) {
			return;
		}
		if (success) {
			int actionType = SpipeData.getPlatformCode(request.action);
			if (actionType <= 0) {
				return;
			}
			boolean doNotify = false;
			SpipeItem data = request.item;
			// Share results are processed only when the request named target users.
			if (request.actionUsers != null && !request.actionUsers.isEmpty()) {
				Set<String> expires = new HashSet<String>();
				if (request.shareSuccess) {
					if (!StringUtils.isEmpty(request.expiredPlatforms)) {
						try {
							// A limit of -1 keeps trailing empty entries. A parse error leaves
							// expires empty, so no platform is excluded from the success toast.
							String[] es = request.expiredPlatforms.split(",", -1);
							if (es != null) {
								expires.addAll(Arrays.asList(es));
							}
						} catch (Exception e) {
						}
						// Reached only when expired platforms are reported; this triggers a
						// session refresh, and the dialog shows only while the Activity is alive
						// and active.
						doNotify = true;
						if (data != null && accountManager != null) {
							if (activityRef != null
									&& activityRef.get() != null && activityRef.get() instanceof ActivityContext
									&& ((ActivityContext)activityRef.get()).isActive()) {
								accountManager.showExpireDialog(request.expiredPlatforms,
										activityRef.get());
							}
						}
					}
					// The toast lists non-expired platforms joined by the delimiter resource. For
					// example, with users A, B and C and B expired, the list reads
					// "A<delimiter>C". If all are expired, the pattern gets an empty list.
					StringBuffer successInfo = new StringBuffer();
					boolean isFirstSuccess = true;
					for (ActionUser user : request.actionUsers) {
						if (expires.contains(user.platformKey)) {
							continue;
						}
						if (!isFirstSuccess) {
							successInfo
									.append(appContext
											.getString(ResourcesId
													.inst()
													.getId("string",
															"jrtt_ss_send_success_delimiter")));
						} else {
							isFirstSuccess = false;
						}
						successInfo.append(appContext
								.getString(user.nameResId));
					}
					String success_msg = String.format(appContext
							.getString(ResourcesId.inst().getId(
									"string",
									"jrtt_ss_send_success_pattern")),
							successInfo);
					ViewUtils.showToast(appContext, success_msg);
				} else {
					// Only error codes 105 and 108 refresh the session; 108 may also show the
					// expire dialog.
					switch (request.errorCode) {
					case 105:
						doNotify = true;
						break;
					case 108:
						doNotify = true;
						if (data != null && accountManager != null) {
							if (activityRef != null
									&& activityRef.get() != null
									&& !StringUtils.isEmpty(request.expiredPlatforms)
									&& activityRef.get() instanceof ActivityContext
									&& ((ActivityContext)activityRef.get()).isActive()) {
								accountManager.showExpireDialog(request.expiredPlatforms,
										activityRef.get());
							}
						}
						break;
					default:
						break;
					}
				}
				// refresh user session if some network platform
				// authorization is expire or when login is required
				if (doNotify) {
					accountManager.refreshSession(appContext);
				}
			}
			
			// if don't need to update item process event and return
			if (this.actionListener != null && !request.needUpdate) {
				this.actionListener.dispatchEventWithFlag(actionType, request.requestId, data, false);
				return;
			}
			
			// update item information
			boolean isDataChange = false;
			// Negative server counts mean absent. Digg, bury and like counts only ever rise, so
			// the local increment survives a lagging server: local 11 with server 10 stays 11.
			// isDataChange becomes true whenever a field is present, even if it is unchanged.
			if (request.diggCount >= 0) {
				if (data.mDiggCount < request.diggCount) {
					data.mDiggCount = request.diggCount;
				}
				isDataChange = true;
			}
			
			if (request.buryCount >= 0) {
				if (data.mBuryCount < request.buryCount) {
					data.mBuryCount = request.buryCount;
				}
				isDataChange = true;
			}
			
			if (request.likeCount >= 0) {
				if (data.mLikeCount < request.likeCount) {
					data.mLikeCount = request.likeCount;
				}
				isDataChange = true;
			}
			
			// Repin and comment counts are replaced outright. Repin is floored at 1 when the user
			// has repinned: server 0 with mUserRepin gives 1.
			if (request.repinCount >= 0) {
				data.mRepinCount = request.repinCount;
				if (data.mUserRepin && data.mRepinCount <= 0) {
					data.mRepinCount = 1;
				}
				isDataChange = true;
			}
			
			if (request.commentCount >= 0) {
				data.mCommentCount = request.commentCount;
				isDataChange = true;
			}
			
			// process local update event

			if (this.actionListener != null) {
				this.actionListener.dispatchEventWithFlag(actionType, request.requestId, data, isDataChange);
			}
		}
	} 
}
