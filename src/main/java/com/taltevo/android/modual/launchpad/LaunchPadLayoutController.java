/*
 * Builds a launch-pad screen from a list of layout groups. Each group names a widget type, which
 * is turned into a view by reflection and stacked in a vertical main container. Groups placed at
 * the bottom go into a separate foot container instead. update() starts two loads at once: the
 * cached layout on a background task and the latest layout from the server through a REST request.
 * Three flags record which load has finished and whether the remote one failed, so whichever
 * finishes second decides what is shown. refreshUI rebuilds every view only when the groups' JSON
 * differs, and otherwise asks the existing views to reload their data.
 */
package com.taltevo.android.modual.launchpad;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.android.everhomes.compat.launchpad.InstanceConfig;
import com.android.everhomes.compat.launchpad.LaunchPadLayoutGroupDTO;
import com.taltevo.android.cache.LaunchPadLayoutCache;
import com.taltevo.android.modual.launchpad.view.ActionBar;
import com.taltevo.android.modual.launchpad.view.Divider;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView.OnDataLoadListener;
import com.taltevo.android.modual.launchpad.view.LaunchPadBaseView.OnVisibilityChangedListener;
import com.taltevo.android.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRequest;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.RestRequestBase.RestState;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.launchpad.GetLastLaunchPadLayoutByVersionCodeRestResponse;
import com.taltevo.rest.launchpad.LaunchPadLayoutDTO;
import com.taltevo.rest.ui.launchpad.GetLaunchPadLayoutBySceneCommand;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the REST callback of its own layout request and as the data-load listener of every
 * view it places in a container.
 */
public class LaunchPadLayoutController implements RestCallback, OnDataLoadListener {
	private static final String TAG = LaunchPadLayoutController.class.getSimpleName();

	/**
	 * onLayoutChanged is sent when a newer layout is stored while another is already drawn; the
	 * drawn views are left in place.
	 */
	public interface OnLayoutListener {
		void onLayoutStart();
		void onLayoutFinished();
		void onLayoutFailed();
		void onLayoutEmpty();
		void onLayoutChanged();
	}

	/**
	 * Fired once every view in loadingViews has reported that its data loaded.
	 */
	public interface OnDataListener {
		void onDataLoadFinished();
	}

	/**
	 * Receives the what code of each message the child views post to the shared handler.
	 */
	public interface OnHandleListener {
		void onHandleMessage(int what);
	}

	Context mContext;

	/**
	 * Groups currently drawn; only addView replaces them, and isEmpty and refreshUI's change check
	 * both read them.
	 */
	private List<LaunchPadLayoutGroupDTO> layoutGroups = new ArrayList<LaunchPadLayoutGroupDTO>();
	private List<LaunchPadBaseView> views = new ArrayList<LaunchPadBaseView>();
	private List<LaunchPadBaseView> footViews = new ArrayList<>();
	/**
	 * Views whose data load has not reported yet. addView fills it, and the action bar is never
	 * added.
	 */
	private List<LaunchPadBaseView> loadingViews = new ArrayList<LaunchPadBaseView>();

	private LinearLayout mView;
	private LinearLayout mFootView;
	/**
	 * Set when a group's widget yields an ActionBar; addView does not clear it.
	 */
	private ActionBar mActionBar;

	/**
	 * The request in flight, or null once cancelled.
	 */
	private GetLastLaunchPadLayoutByVersionCodeRequest mRequest;

	OnLayoutListener mOnLayoutListener;
    private OnDataListener mOnDataListener;
    OnHandleListener mOnHandleListener;

	private RequestHandler mRequestHandler;

	private String mItemLocation;
	String mLayoutName;

	/**
	 * Completion flags for the current round; update() resets them before starting both loads.
	 */
	boolean mLocalDataLoadFinished = false;
	boolean mRemoteDataLoadFinished = false;
	boolean mRemoteLayoutLoadFailed = false;

	/**
	 * Both containers exist from construction on, so callers can attach getView() and
	 * getFootView() before any data arrives.
	 */
	public LaunchPadLayoutController(FragmentActivity activity, RequestHandler requestHandler, String layoutName, String itemLocation, OnLayoutListener onLayoutListener) {
		mContext = activity;
		mRequestHandler = requestHandler;
		mLayoutName = layoutName;
		mItemLocation = itemLocation;

		getView();
        mFootView = new LinearLayout(mContext);
		mFootView.setOrientation(LinearLayout.VERTICAL);
		mFootView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The activity's action bar title becomes the layout name only when an action bar exists
        // and the name is non-empty.
        if (null != activity.getActionBar() && !TextUtils.isEmpty(layoutName)) {
            activity.getActionBar().setTitle(layoutName);
        }

		setOnLayoutListener(onLayoutListener);
	}

	public void update() {

		mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The previous request and pending main-view updates are cancelled first, so
					// an old round's answer cannot overlap the new flags.
					cancelUpdateFromRemote();
					cancelLaunchPadViewUpdateData();
					mLocalDataLoadFinished = false;
					mRemoteDataLoadFinished = false;
					mRemoteLayoutLoadFailed = false;

					// Both calls return at once; the cache and the server answer later, in either
					// order.
					updateFromCache();
					updateFromRemote();
				}
			});
	}

	private void updateFromCache() {
		// 加载缓存数据
		ThreadUtil.executeAsyncTask(new WeakAsyncTask(mContext) {
			@Override
			protected List<LaunchPadLayoutGroupDTO> doInBackground(Object contextObject, Object... params) {
				return LaunchPadLayoutCache.getLayoutGroupByName(mContext, SceneHelper.getToken(), mLayoutName);
			}

			@Override
			protected void onPostExecute(Object contextObject, Object result) {
				List<LaunchPadLayoutGroupDTO> layoutGroups = (List<LaunchPadLayoutGroupDTO>) result;
				mLocalDataLoadFinished = true;
				// Remote already finished and failed: a cache holding, for example, 3 groups is
				// drawn, while a null or empty cache ends in onLayoutFailed.
				if (mRemoteDataLoadFinished) {
					if (mRemoteLayoutLoadFailed) {
						if (layoutGroups == null) {
							mOnLayoutListener.onLayoutFailed();
						} else if (layoutGroups.size() != 0) {
							refreshUI(layoutGroups);
						} else {
							mOnLayoutListener.onLayoutFailed();
						}
					} else if (isEmpty() && layoutGroups != null && layoutGroups.size() != 0) {
						refreshUI(layoutGroups);
					}
				} else {
					// Remote still pending: a non-empty cache is drawn now. A null or empty list
					// draws nothing and leaves the decision to the remote result.
					if (layoutGroups == null) {
						// NOTE:什么都不做，等待加载远程数据
					} else if (layoutGroups.size() > 0) {
						refreshUI(layoutGroups);
					}
				}
			}
		});
	}

	/**
	 * Detects change by comparing hash codes of both lists serialized to JSON. Equal codes only
	 * refresh data in the action bar, main views and foot views. Different codes rebuild
	 * everything through addView.
	 */
	final synchronized void refreshUI(List<LaunchPadLayoutGroupDTO> layoutGroups) {
		if (layoutGroups == null) {
			return;
		}

		int dataCode = GsonHelper.toJson(this.layoutGroups).hashCode();
		int newDataCode = GsonHelper.toJson(layoutGroups).hashCode();

		if (newDataCode != dataCode) {
			// NOTE: 数据发生了变化，重新创建所有工作台子项目
			addView(layoutGroups);
		} else {
			// NOTE: 数据没有发生变化，只更新数据
			updateLaunchPadViews(Arrays.<LaunchPadBaseView>asList(mActionBar));
			updateLaunchPadViews(views);
			updateLaunchPadViews(footViews);
		}
	}

	private void updateLaunchPadViews(List<LaunchPadBaseView> launchPadViews) {
		for (LaunchPadBaseView launchPadView : launchPadViews) {
			if(null == launchPadView) {
				continue;
			}
			launchPadView.updateData();
		}
	}

	/**
	 * Calls onLayoutStart, then builds the command and sends the request.
	 */
	private void updateFromRemote() {
		if (mOnLayoutListener != null){
			mOnLayoutListener.onLayoutStart();
		}
		GetLaunchPadLayoutBySceneCommand cmd = new GetLaunchPadLayoutBySceneCommand();
		// Sends the version code of the cached layout for this scene token and name. A null name
		// goes out as an empty string.
		cmd.setVersionCode(LaunchPadLayoutCache.getLaunchPadLayoutVersion(mContext, SceneHelper.getToken(), mLayoutName));
		cmd.setName(mLayoutName == null ? "" : mLayoutName);
		cmd.setSceneToken(SceneHelper.getToken());
		mRequest = new GetLastLaunchPadLayoutByVersionCodeRequest(mContext, cmd);
		// 加载服务器端数据
		mRequest.setRestCallback(this);
		RestRequestManager.addRequest(mRequest.call(), this);
	}

	private void cancelUpdateFromRemote(){
		if (mRequest == null) {
			return;
		}
		// Detaching the callback before cancel keeps the cancelled request from reporting through
		// it.
		mRequest.setRestCallback(null);
		mRequest.cancel();
		mRequest = null;
	}

	/**
	 * Creates the main container on first use; after onDestroy clears mView, a later call builds a
	 * fresh, empty one.
	 */
	public ViewGroup getView() {
		if (mView == null) {
			mView = new LinearLayout(mContext);
			mView.setOrientation(LinearLayout.VERTICAL);
			mView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		return mView;
	}

    public LinearLayout getFootView() {
        return mFootView;
    }

	/**
	 * Created with no looper, so it is bound to the thread that constructs the controller.
	 * update() posts to it, each child view receives it, and messages are forwarded by what only
	 * when a handle listener is set.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (null == mOnHandleListener) {
				return;
			}
			mOnHandleListener.onHandleMessage(msg.what);
		}
	};

	/**
	 * Replaces the drawn groups. It empties both containers and the loading list, and destroys the
	 * old views before building new ones.
	 */
	private synchronized void addView(List<LaunchPadLayoutGroupDTO> layoutGroups) {
		this.layoutGroups = layoutGroups;
		getView().removeAllViews();
		if (mFootView != null) {
			mFootView.removeAllViews();
		}
		loadingViews.clear();
		destroyLaunchPadView();

		// An empty or null list reports onLayoutEmpty and returns without onLayoutFinished.
		if (null == this.layoutGroups || 0 == this.layoutGroups.size()) {
			if (mOnLayoutListener != null) {
				mOnLayoutListener.onLayoutEmpty();
			}
			return;
		} else {
			// Insertion order is kept, so views are placed in the order of the group list.
			Map<LaunchPadLayoutGroupDTO , LaunchPadBaseView> layoutGroupViews = new LinkedHashMap<LaunchPadLayoutGroupDTO , LaunchPadBaseView>();
			for (LaunchPadLayoutGroupDTO groupDTO : this.layoutGroups) {
	            if (groupDTO == null) {
	                continue;
	            }
	            String widget = groupDTO.getWidget();

	            // A widget code with no view class gives null, and that group is skipped.
	            Class<? extends LaunchPadBaseView> clazz = LaunchPadViewType.fromCode(widget);
	            LaunchPadBaseView layoutView = null;
	            if (clazz != null) {
	            	try {
	            		// Each view class needs a public constructor taking FragmentActivity,
	            		// Handler and RequestHandler. mContext is the activity given to this
	            		// controller's constructor. Any exception skips the group.
	            		Constructor<? extends LaunchPadBaseView> cons = clazz.getConstructor(FragmentActivity.class, Handler.class, RequestHandler.class);
						layoutView = cons.newInstance(mContext, mHandler, mRequestHandler);
						layoutGroupViews.put(groupDTO, layoutView);
	            	} catch (Exception e) {
	            		e.printStackTrace();
	            		continue;
	            	}
	            	// The action bar is not tracked as loading, so the data-loaded notice never
	            	// waits for it.
	            	if (null != layoutView && !(layoutView instanceof ActionBar)) {
	            		loadingViews.add(layoutView);
	            	}
	            }
			}

			Iterator<LaunchPadLayoutGroupDTO> iterator = layoutGroupViews.keySet().iterator();
			while (iterator.hasNext()) {
				LaunchPadLayoutGroupDTO groupDTO = iterator.next();
				LaunchPadBaseView launchPadView = layoutGroupViews.get(groupDTO);
				if (launchPadView == null || launchPadView.getView() == null) {
					continue;
				}
				// The action bar is bound to its group but placed in neither container.
				if (launchPadView instanceof ActionBar) {
					mActionBar = (ActionBar)launchPadView;
					mActionBar.bindData(groupDTO, mItemLocation);
				} else {
					// Only a position of "bottom" sends the view to the foot container. A missing
					// config, a null position or any other value, for example "top", goes to the
					// main container.
					InstanceConfig instanceConfig = LaunchPadLayoutUtils.getInstanceConfig(groupDTO, InstanceConfig.class);
					if (instanceConfig == null) {
						addViewToContainer(getView(), views, groupDTO, launchPadView);
					} else if (instanceConfig.getPosition() == null){
						addViewToContainer(getView(), views, groupDTO, launchPadView);
					} else {
						if (instanceConfig.getPosition().equals("bottom")) {
							addViewToContainer(mFootView, footViews, groupDTO, launchPadView);

						} else {
							addViewToContainer(getView(), views, groupDTO, launchPadView);
						}
					}
				}
		   }
		}

		if (mOnLayoutListener != null) {
			mOnLayoutListener.onLayoutFinished();
		}
	}

	/**
	 * Does nothing when the container or group is null, or when no view was built.
	 */
	private void addViewToContainer(ViewGroup view, List<LaunchPadBaseView> views, LaunchPadLayoutGroupDTO groupDTO, LaunchPadBaseView launchPadView) {
		if (view == null || groupDTO == null) {
			return;
		}
		if (launchPadView != null) {
			final Divider divider;
			// A divider is made only when the separator flag is 1 and a height is given. The
			// height is truncated, so 8.7 becomes 8.
			if (groupDTO.getSeparatorFlag().intValue() == 1 && groupDTO.getSeparatorHeight() != null) {
				divider = new Divider(mContext, (int)groupDTO.getSeparatorHeight().doubleValue());
			} else {
				divider = null;
			}
			// Hides the divider with GONE whenever its view is hidden, so no empty gap remains.
			launchPadView.setOnVisibilityChangedListener(new OnVisibilityChangedListener() {
                @Override
                public void onVisibilityChanged(boolean isShown) {
                    if (divider == null || divider.getView() == null) {
                        return;
                    }
                    divider.getView().setVisibility(isShown ? View.VISIBLE : View.GONE);
                }
            });
			// Load-finished reports from this view come back to onDataLoadFinished.
			launchPadView.setOnDataLoadListener(this);
			view.addView(launchPadView.getView());
			launchPadView.bindData(groupDTO, mItemLocation);
			views.add(launchPadView);
			// The divider is added after its view, so it sits just below it in the vertical
			// container.
			if (divider != null) {
				view.addView(divider.getView());
			}
		}
	}

	/**
	 * Cancels the request and destroys child views. It then drops both containers; getFootView
	 * returns null from here on.
	 */
	public void onDestroy() {
		cancelUpdateFromRemote();
		destroyLaunchPadView();
		mView = null;
		mFootView = null;
	}

	private synchronized void destroyLaunchPadView() {
		if (views == null) {
			return;
		}

		// Main-container views are destroyed first, then foot views; both lists end empty.
		for (LaunchPadBaseView launchPadView : views) {
			if (launchPadView != null) {
				launchPadView.onDestroy();
			}
		}

		views.clear();

		for (LaunchPadBaseView launchPadView : footViews) {
			if (launchPadView != null) {
				launchPadView.onDestroy();
			}
		}

		footViews.clear();
	}

	/**
	 * Cancels pending data updates of main-container views only.
	 */
	private void cancelLaunchPadViewUpdateData() {
		if (views != null) {
			for (LaunchPadBaseView launchPadView : views) {
				if (launchPadView != null) {
					launchPadView.cancelUpdateData();
				}
			}
		}
	}

	/**
	 * Without an action bar the menu is left unchanged.
	 */
	public void loadOptionMenus(Menu menu) {
		if (mActionBar == null) {
			return;
		}
		mActionBar.loadOptionMenus(menu);
	}

	@Override
	public boolean onRestComplete(final RestRequestBase request, final RestResponseBase response) {
		mRemoteDataLoadFinished = true;
		// The answer belongs to the scene it was asked for, even when the scene has changed since.
		final String sceneToken = ((GetLaunchPadLayoutBySceneCommand) request.getCommand()).getSceneToken();
		// The cache update and JSON parsing run off the main thread. LaunchPadLayoutCache.update
		// returns whether the stored layout changed, and a missing layout is passed to it as null.
		ThreadUtil.executeAsyncTask(new WeakAsyncTask(mContext) {
			List<LaunchPadLayoutGroupDTO> launchPadLayoutGroupDTOs;

			@Override
			protected Object doInBackground(Object contextObject, Object... params) {
				boolean hasUpdated;
				// A null response, or one with no layout JSON, stores null in the cache for this
				// scene.
				LaunchPadLayoutDTO dto = response == null ? null : ((GetLastLaunchPadLayoutByVersionCodeRestResponse) response).getResponse();
				if (dto == null || dto.getLayoutJson() == null) {
					hasUpdated = LaunchPadLayoutCache.update(mContext, sceneToken, null);
				} else {
					hasUpdated = LaunchPadLayoutCache.update(mContext, sceneToken, dto);

					try {
						// The layout JSON is read as an object and its "groups" array becomes the
						// group list. A syntax error leaves the list null, but the cache result is
						// still returned.
						JsonObject layout = GsonHelper.fromJson(dto.getLayoutJson(), JsonObject.class);
						launchPadLayoutGroupDTOs = GsonHelper.newGson().fromJson(layout.get("groups"), new TypeToken<List<LaunchPadLayoutGroupDTO>>(){}.getType());
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				return hasUpdated;
			}

			@Override
			protected void onPostExecute(Object contextObject, Object result) {
				if (result == null) {
					return;
				}
				boolean hasUpdated = (Boolean) result;

				// Stored layout changed: with nothing drawn, the new groups are drawn, or
				// onLayoutEmpty is sent when they are null or empty. With something drawn,
				// onLayoutChanged is sent instead.
				if (hasUpdated) {
					if (isEmpty()) {
						if (launchPadLayoutGroupDTOs == null) {
							mOnLayoutListener.onLayoutEmpty();
						} else if (launchPadLayoutGroupDTOs.size() != 0) {
							refreshUI(launchPadLayoutGroupDTOs);
						} else {
							mOnLayoutListener.onLayoutEmpty();
						}
					} else {
                        if (mOnLayoutListener != null) {
                            mOnLayoutListener.onLayoutChanged();
                        }
                    }
				} else {
					// With the layout unchanged and the cache already shown, cached views stay as
					// they are. If nothing is shown yet (the cache has not finished, or finished
					// while this answer was parsed), the remote groups are drawn now; refreshUI
					// ignores a null list.
					if (mLocalDataLoadFinished) {
						if (!isEmpty()) {
							// NOTE: 数据未更新，本地有数据
						} else if (launchPadLayoutGroupDTOs != null && launchPadLayoutGroupDTOs.size() != 0) {
							refreshUI(launchPadLayoutGroupDTOs);
						} else {
							mOnLayoutListener.onLayoutEmpty();
						}
					} else {
						refreshUI(launchPadLayoutGroupDTOs);
					}
				}
			}
		});
		return true;
	}

	@Override
	public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
		mRemoteDataLoadFinished = true;
		onGetLayoutFailed();
		return true;
	}

	@Override
	public void onRestStateChanged(RestRequestBase request, RestState state) {
		switch (state) {
		case DONE:
			mRemoteDataLoadFinished = true;
			break;
		case QUIT:
			mRemoteDataLoadFinished = true;

			onGetLayoutFailed();
			break;
		default:
			break;
		}
	}

	/**
	 * Once the cache has finished, failure means onLayoutFailed if nothing is drawn and
	 * onLayoutFinished if cached groups are on screen. Otherwise the failure is recorded for the
	 * cache callback to act on.
	 */
	private void onGetLayoutFailed() {
		if (mLocalDataLoadFinished) {
			if (isEmpty()) {
				mOnLayoutListener.onLayoutFailed();
			} else {
				mOnLayoutListener.onLayoutFinished();
			}
		} else {
			mRemoteLayoutLoadFailed = true;
		}
	}

	/**
	 * Reflects the groups currently drawn, not what the cache or server holds.
	 */
	public boolean isEmpty() {
		return this.layoutGroups == null || this.layoutGroups.size() == 0;
	}

	public void setOnLayoutListener(OnLayoutListener mOnLayoutListener) {
		this.mOnLayoutListener = mOnLayoutListener;
	}

    public void setOnDataListener(OnDataListener mOnDataListener) {
        this.mOnDataListener = mOnDataListener;
    }

    public void setOnHandleListener(OnHandleListener mOnHandleListener) {
        this.mOnHandleListener = mOnHandleListener;
    }

	@Override
    public void onDataLoadFinished(LaunchPadBaseView view) {
        if (loadingViews == null) {
            return;
        }
        synchronized (loadingViews) {
            if (view != null) {
                loadingViews.remove(view);
                // The listener is detached so this view's later loads are not counted again.
                view.setOnDataLoadListener(null);
            }

            if (loadingViews == null) {
                return;
            }
            // Only the call that removes the last pending view notifies; with 3 loading views, the
            // third report fires onDataLoadFinished.
            if (loadingViews.size() != 0) {
                return;
            }
            if (mOnDataListener == null) {
                return;
            }
            mOnDataListener.onDataLoadFinished();
        }
    }
}
