/*
 * Shows one tab of a partner's orders, fetched from the server over Volley: section 1 lists active
 * orders and any other section lists the orders of one chosen day. onCreate reads the section
 * number, creates one request queue per tab and checks a pending-notification flag in shared
 * preferences, which may play an alert sound after a server check. Each tab's view syncs once when
 * it is built and again on swipe refresh, with a running flag per tab so a refresh can't start a
 * second sync. Each response parses a JSON array into a new item list and a new adapter. Both
 * queues are stopped in onDestroy.
 */
package com.dorrafen.partner.ui.home.tabbedUI;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.notification.ForegroundService;
import com.dorrafen.partner.ui.home.adpters.AdapterActiveOrders;
import com.dorrafen.partner.ui.home.adpters.AdapterDailyOrders;
import com.dorrafen.partner.ui.home.items.ItemActiveOrders;
import com.dorrafen.partner.ui.home.items.ItemDailyOrders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends Fragment
{
	/**
	 * Bundle key under which newInstance stores the tab index that onCreate reads back.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String TAG = "Home_fragment";
	private AppCredentials            mAppCredentials;
	private AdapterActiveOrders       mAdapterActiveOrders;
	private AdapterDailyOrders        mAdapterDailyOrders;
	private RequestQueue              mRequestQueueDailyOrders;
	private RequestQueue              mRequestQueueActiveOrders;
	private Context                   mContext;
	private OnUserNotificationResponseListner mOnUserNotificationResponseListner;
	/**
	 * A value of 1 builds the active orders view; any other value builds the daily orders view.
	 */
	private int                       mIndex    = 1;
	/**
	 * Day shown in the daily tab, always kept as yyyy-MM-dd with the English locale so the digits
	 * stay ASCII when the date is put into the request path; starts as today and is replaced by
	 * the date picker.
	 */
	private String                    mDate     = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.ENGLISH)
			.format(new Date());
	/**
	 * Kept after startNotificationAlert plays it so stopNotificationAlert can stop the same
	 * ringtone later.
	 */
	private Ringtone                  mRinger;
	/**
	 * Backing list of the active orders adapter; each non-empty response replaces it, and
	 * clearActiveOrderList empties it.
	 */
	private ArrayList<ItemActiveOrders> mItemActiveOrders   = new ArrayList<>();
	private ArrayList<ItemDailyOrders>        mItemDailyOrders    = new ArrayList<>();
	/**
	 * Set when a sync starts and checked before a swipe refresh starts a new one. Cleared when a
	 * response is handled or the request fails.
	 */
	private boolean                           isActiveOrderRequestRunning = false;
	/**
	 * Same guard for the daily sync; both listeners of syncDailyOrders clear it.
	 */
	private boolean                           isDailyOrderRequestRunning = false;
	
	/**
	 * Stores the index in the fragment arguments rather than a field, so it is still there when
	 * the system recreates the fragment; SectionsPagerAdapter passes 1 or 2.
	 */
	public static PlaceholderFragment newInstance(int index)
	{
		PlaceholderFragment fragment = new PlaceholderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_SECTION_NUMBER, index);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Without arguments the fragment falls back to the active orders tab.
		mIndex = 1;
		if (getArguments() != null)
		{
			mIndex = getArguments().getInt(ARG_SECTION_NUMBER);
		}
		
		// onCreate runs after the fragment is attached, so the context is available here;
		// notification checks also go through the active orders queue.
		mContext = getContext();
		mRequestQueueDailyOrders = Volley.newRequestQueue(mContext);
		mRequestQueueActiveOrders = Volley.newRequestQueue(mContext);
		
		mAppCredentials = new AppCredentials(mContext);
		
		// validate notifications when fragment is created
		// this is required if app is opening by tapping on notification.
		isNeedToNotify();
	}
	
	@Override
	public void onDestroy()
	{
		// Stops dispatching anything still queued on either queue once the fragment is gone.
		mRequestQueueDailyOrders.stop();
		mRequestQueueActiveOrders.stop();
		super.onDestroy();
	}
	
	/**
	 * Reads a flag and a type from the notification_prefs file; the two type checks are
	 * independent ifs, so each matching check runs.
	 */
	private void isNeedToNotify()
	{
		SharedPreferences prefs = mContext.getSharedPreferences(
				"notification_prefs",
				Context.MODE_PRIVATE);
		// The flag defaults to false, so missing preferences do nothing, and the whole file is
		// cleared afterwards whatever it held, so only the first fragment created after the flag
		// was written handles it.
		if (prefs.getBoolean("is_need_to_notify_user", false))
		{
			String notificationType = prefs.getString("notification_type","");
			
			if (notificationType.equals("10"))
			{
				validateNewOrderNotification();
			}
			if (notificationType.equals(ForegroundService.SERVICE_PREPARATION_REMINDER))
			{
				validatePreparationReminder();
			}
		}
		
		// clear shared preferences
		prefs.edit().clear().apply();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
	                         final ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View rootView;
		
		// Chooses which layout and which sync this fragment uses for its whole life, based on the
		// index read in onCreate.
		if (mIndex == 1)
		{
			rootView = activeOrderView(inflater, container);
		}
		else
		{
			rootView = dailyOrderView(inflater, container);
		}
		
		return rootView;
	}
	
	/**
	 * Builds the daily tab: it syncs orders for mDate right away, shows that date in long form,
	 * and lets a tap on the date pick another day, which resyncs.
	 */
	private View dailyOrderView(LayoutInflater inflater, final ViewGroup container)
	{
		View rootView = inflater.inflate(R.layout.fragment_home_daily_orders,
				container,
				false);
		Calendar myCalender = Calendar.getInstance();
		final TextView textViewDailyDate = rootView.findViewById(R.id.textView_selected_date);
		final RecyclerView mRecyclerViewDailyOrders = rootView.findViewById(R.id.recyclerView_daily_order_list);
		mRecyclerViewDailyOrders.setLayoutManager(new LinearLayoutManager(mContext,
				RecyclerView.VERTICAL, false));
		final ProgressBar mProgressBar = rootView.findViewById(R.id.progressBar_daily_orders);
		final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
		final TextView textViewOrderCount = rootView.findViewById(R.id.textView_orders_count);
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				// The swipe spinner is hidden at once because the ProgressBar shows progress
				// instead; a refresh during a running request is ignored.
				swipeRefreshLayout.setRefreshing(false);
				if (!isDailyOrderRequestRunning)
				{
					syncDailyOrders(mRecyclerViewDailyOrders, mProgressBar, textViewOrderCount, mDate);
				}
			}
		});
	
	
		syncDailyOrders(mRecyclerViewDailyOrders, mProgressBar, textViewOrderCount, mDate);
		
		// format date to "dd MMMM yyyy" for textView
		try
		{
			// If mDate can't be parsed, the raw yyyy-MM-dd string is shown instead of the long
			// form.
			Date date             = new SimpleDateFormat("yyyy-MM-dd").parse(mDate);
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"dd MMMM yyyy",
					Locale.getDefault());
			String           formatedDate = dateFormat.format(date);
			textViewDailyDate.setText(formatedDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
			textViewDailyDate.setText(mDate);
		}
		
		
		textViewDailyDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet (DatePicker view,
					                       int year,
					                       int month,
					                       int dayOfMonth)
					{
						try {
							SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
							// The picker's month is zero-based, hence the +1; the string built
							// here is not zero-padded (day 5 gives "5"), so it is parsed and
							// formatted again with the English yyyy-MM-dd pattern to get the
							// padded form used in the request.
							mDate = year + "-" + (month + 1) + "-" + dayOfMonth;
							Date date = dateFormat.parse(mDate);
							
							SimpleDateFormat dateFormatDisplay = new SimpleDateFormat(
									"dd MMMM yyyy",
									Locale.getDefault());
							String formatedDate = dateFormatDisplay.format(date);
							
							SimpleDateFormat dateFormatServer = new SimpleDateFormat(
									"yyyy-MM-dd",
									Locale.ENGLISH);
							mDate = dateFormatServer.format(date);
							textViewDailyDate.setText(formatedDate);
							syncDailyOrders(mRecyclerViewDailyOrders, mProgressBar,textViewOrderCount,mDate);
						}
						catch (ParseException e)
						{
							e.printStackTrace();
						}
					}
				};
				// The picker always opens on today, not on the day currently shown; "MM" gives a
				// 1-based month, so it is shifted back to zero-based for the dialog.
				int year  = Integer.parseInt(new SimpleDateFormat("yyyy",
						Locale.getDefault())
						                             .format(new Date()));
				int month = Integer.parseInt(new SimpleDateFormat("MM",
						Locale.getDefault())
						                             .format(new Date()));
				int day   = Integer.parseInt(new SimpleDateFormat("dd",
						Locale.getDefault())
						                             .format(new Date()));
				DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, listener, year, (month - 1), day);
				datePickerDialog.show();
			}
		});
		
		return rootView;
	}
	
	/**
	 * Builds the active orders tab: it syncs at once and again on each swipe refresh that finds no
	 * sync running.
	 */
	private View activeOrderView(LayoutInflater inflater, final ViewGroup container)
	{
		View rootView = inflater.inflate(
				R.layout.fragment_home_active_orders,
				container,
				false);
		
		final RecyclerView mRecyclerViewActiveOrders = rootView.findViewById(R.id.recyclerView_active_order_list);
		mRecyclerViewActiveOrders.setLayoutManager(new LinearLayoutManager(
				mContext,
				RecyclerView.VERTICAL,
				false));
		final ProgressBar mProgressBar = rootView.findViewById(R.id.progressBar_active_orders);
		final TextView    mTextViewStatus = rootView.findViewById(R.id.textView_new_orders_status);
		final SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
		
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				swipeRefreshLayout.setRefreshing(false);
				if (!isActiveOrderRequestRunning)
				{
					syncActiveOrders(mRecyclerViewActiveOrders, mProgressBar, mTextViewStatus);
				}
			}
		});
		
		syncActiveOrders(mRecyclerViewActiveOrders, mProgressBar, mTextViewStatus);
		
		return rootView;
	}
	
	/**
	 * Shows progress, hides the status line and sets the running flag before anything else, then
	 * empties the list so stale rows vanish while the request is in flight.
	 */
	private void syncActiveOrders(final RecyclerView mRecyclerViewActiveOrders, final ProgressBar mProgressBar, final TextView mTextViewStatus)
	{
		final String URL;
		mProgressBar.setVisibility(View.VISIBLE);
		mTextViewStatus.setVisibility(View.GONE);
		isActiveOrderRequestRunning = true;
		
		clearActiveOrderList();
		
		URL = mAppCredentials.getCredentialUrl("order/active");
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				URL,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						try
						{
							JSONArray                 activeOrderJsonArray = new JSONArray(response);
							ArrayList<ItemActiveOrders> mNewActiveOrders    = new ArrayList<>();
							JSONObject                orderObject;
							
							// Counts entries whose status_id is 1; the count only feeds the status
							// text.
							int newOrders = 0;
							
							for (int i = 0; i < activeOrderJsonArray.length(); i++)
							{
								orderObject = activeOrderJsonArray.getJSONObject(i);
								
								if (orderObject.getInt("status_id") == 1)
								{
									newOrders++;
								}
								
								// A missing key or a wrong type in any entry throws JSONException,
								// so the whole response is dropped and the user is asked to
								// refresh.
								mNewActiveOrders.add(new ItemActiveOrders(orderObject.getString("order_id"),
										orderObject.getString("order_time"),
										orderObject.getString("order_items"),
										orderObject.getString("status_message"),
										orderObject.getString("customer_note"),
										orderObject.getInt("preparation_time"),
										orderObject.getString("last_update_time"),
										orderObject.getInt("time_to_accept"),
										orderObject.getInt("status_id")));
							}
							
							// if active order list is more than 0, action is needed.
							// otherwise info message is needed to displayed
							if (mNewActiveOrders.size() > 0)
							{
								// A fresh adapter is built for each non-empty response instead of
								// updating the old one.
								clearActiveOrderList();
								mItemActiveOrders = mNewActiveOrders;
								
								mAdapterActiveOrders = new AdapterActiveOrders(mContext,
										mItemActiveOrders, mRequestQueueActiveOrders);
								
								// Actions taken in a row stop the alert sound; a refresh request
								// from the adapter reruns this sync with the same views.
								mAdapterActiveOrders.setActiveOrderListener(new AdapterActiveOrders.ActiveOrderListener()
								{
									@Override
									public void performedAnAction()
									{
										Log.e("performedAnAction()", " RECEIVED");
										stopNotificationAlert();
									}
									
									@Override
									public void needToRefresh()
									{
										syncActiveOrders(mRecyclerViewActiveOrders, mProgressBar, mTextViewStatus);
									}
								});
								mRecyclerViewActiveOrders.setAdapter(mAdapterActiveOrders);
								
								// Shown only when there are new orders; otherwise the status line
								// stays hidden as set at the start of the sync.
								if (newOrders > 0)
								{
									mTextViewStatus.setVisibility(View.VISIBLE);
									mTextViewStatus.setText("You have " + newOrders + " new orders");
								}
							}
							else
							{
								// An empty array leaves the list empty and shows the no-order
								// message instead.
								clearActiveOrderList();
								
								mTextViewStatus.setText("No New Order");
								
								mTextViewStatus.setVisibility(View.VISIBLE);
							}
							
							mProgressBar.setVisibility(View.GONE);
							isActiveOrderRequestRunning = false;
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							isActiveOrderRequestRunning = false;
							mProgressBar.setVisibility(View.GONE);
							notifyToRefreshOrders();
						}
					}
				},
				
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						// On a network error the flag is cleared and the list stays empty, since
						// it was cleared before the request.
						isActiveOrderRequestRunning = false;
						Toast.makeText(mContext, "Check your internet connection.", Toast.LENGTH_SHORT).show();
						mProgressBar.setVisibility(View.GONE);
					}
				});
		// call volley to use request queue and fetch data from server side
		mRequestQueueActiveOrders.add(stringRequest);
	}
	
	/**
	 * Empties mItemActiveOrders and reports the removed rows so the RecyclerView does not keep
	 * rows past the list's end. The size is read before clear(), since afterwards it is 0. If the
	 * list is already empty but the adapter still reports items, those are reported as removed
	 * too.
	 */
	private void clearActiveOrderList()
	{
		if (!mItemActiveOrders.isEmpty())
		{
			// notify the adapter of the removed range, otherwise it may hit an index out of bounds exception.
			int prevListSize = mItemActiveOrders.size();
			mItemActiveOrders.clear();
			if (mAdapterActiveOrders != null)
			{
				mAdapterActiveOrders.notifyItemRangeRemoved(0, prevListSize);
			}
			
		}
		else
		{
			if (mAdapterActiveOrders != null && mAdapterActiveOrders.getItemCount() > 0)
			{
				mAdapterActiveOrders.notifyItemRangeRemoved(0, mAdapterActiveOrders.getItemCount());
			}
		}
	}
	
	
	/**
	 * Fetches the orders for one day; date must be yyyy-MM-dd, as it is appended to the request
	 * path.
	 */
	private void syncDailyOrders(final RecyclerView mRecyclerViewDailyOrders, final ProgressBar mProgressBar,final TextView textViewOrderCount, final String date)
	{
		final String URL;
		
		mProgressBar.setVisibility(View.VISIBLE);
		textViewOrderCount.setText("Fetching orders...");
		isDailyOrderRequestRunning = true;
		// in case of offline and refreshing page
		if (!mItemDailyOrders.isEmpty())
		{
			int prevListSize = mItemDailyOrders.size();
			mItemDailyOrders.clear();
			// The adapter is not null here: mItemDailyOrders only becomes non-empty at the point
			// where a response also creates the adapter.
			mAdapterDailyOrders.notifyItemRangeRemoved(0, prevListSize);
		}
		
		URL = mAppCredentials.getCredentialUrl("order/daily/" + date);
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				URL,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						try
						{
							JSONObject                orderObject;
							JSONArray dailyOrderJsonArray = new JSONArray(response);
							ArrayList<ItemDailyOrders> mNewDailyOrders    = new ArrayList<>();
							
							for (int i = 0; i < dailyOrderJsonArray.length(); i++)
							{
								orderObject = dailyOrderJsonArray.getJSONObject(i);
								
								mNewDailyOrders.add(
										new ItemDailyOrders(
												orderObject.getString("order_id"),
												orderObject.getString("order_time"),
												orderObject.getString("order_items"),
												orderObject.getString("restaurant_status_message"),
												orderObject.getString("customer_note")
										)
								);
							}
							
							// An empty array only changes the count text; the old rows were
							// already removed before the request.
							if (mNewDailyOrders.size() > 0)
							{
								mItemDailyOrders = mNewDailyOrders;
								mAdapterDailyOrders = new AdapterDailyOrders(mContext,
										mItemDailyOrders);
								
								mRecyclerViewDailyOrders.setAdapter(mAdapterDailyOrders);
								mAdapterDailyOrders.setDailyOrderListener(new AdapterDailyOrders.DailyOrderListener()
								{
									@Override
									public void onOrderClick(String orderId)
									{
									}
									
									@Override
									public void needToRefresh()
									{
									}
								});
								
								textViewOrderCount.setText("Orders : " + mNewDailyOrders.size());
								
							}
							else
							{
								textViewOrderCount.setText("No Orders");
							}
							
							mProgressBar.setVisibility(View.GONE);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							mProgressBar.setVisibility(View.GONE);
							notifyToRefreshOrders();
						}
						// Cleared after both the success path and the parse-failure path.
						isDailyOrderRequestRunning = false;
					}
				},
				
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						isDailyOrderRequestRunning = false;
						Toast.makeText(mContext, "Check your internet connection.", Toast.LENGTH_SHORT).show();
						mProgressBar.setVisibility(View.GONE);
					}
				});
		
		// call volley to use request queue and fetch data from server side
		mRequestQueueDailyOrders.add(stringRequest);
	}
	
	/**
	 * Asks the server whether the preparation reminder is still due and plays the alert only when
	 * the JSON answer has notifiable set to true. A malformed answer or a network error shows the
	 * refresh prompt instead.
	 */
	private void validatePreparationReminder()
	{
		// check if notification is valid or not
		// if valid start alert
		// else do nothing
		
		String url = mAppCredentials.getCredentialUrl("notify/check/11");
		
		Log.e("preparation reminder",url);
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						Log.e(TAG ,"order preparation reminder notification check response RECEIVED: \n" + response);
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							boolean notifiable = jsonObject.getBoolean("notifiable");
							
							if(notifiable)
							{
								startNotificationAlert();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							notifyToRefreshOrders();
						}
						
					}
				},
				
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						notifyToRefreshOrders();
					}
				});
		
		// call volley to use request queue and fetch data from server side
		mRequestQueueActiveOrders.add(stringRequest);
	}
	
	/**
	 * Sends the new order check; the answer must be a JSON object holding a boolean notifiable,
	 * and a malformed answer or a network error shows the refresh prompt.
	 */
	private void validateNewOrderNotification()
	{
		// check if notification is valid or not
		
		String url = mAppCredentials.getCredentialUrl("notify/check/10");
		
		Log.e("new order check",url);
		
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				url,
				new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						Log.e(TAG ,"new order notification check response RECEIVED: \n" + response);
						try
						{
							JSONObject jsonObject = new JSONObject(response);
							jsonObject.getBoolean("notifiable");
						}
						catch (JSONException e)
						{
							e.printStackTrace();
							notifyToRefreshOrders();
						}
						
					}
				},
				
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						notifyToRefreshOrders();
					}
				});
		
		// call volley to use request queue and fetch data from server side
		mRequestQueueActiveOrders.add(stringRequest);
	}
	
	
	public interface OnUserNotificationResponseListner
	{
		public void onUserNotificationResponseListner();
	}
	
	/**
	 * Used by every parse failure and notification-check failure in this class.
	 */
	private void notifyToRefreshOrders()
	{
		Toast.makeText(mContext, "Please refresh the orders.", Toast.LENGTH_LONG).show();
	}
	
	private void startNotificationAlert()
	{
		Log.e(TAG,"making alert sound");
		try
		{
			// Builds a URI to a sound in this app's raw resources; any exception, including a null
			// ringtone, is caught and logged, and no sound plays.
			Uri notificationRingUri = Uri.parse("android.resource://" + mContext.getPackageName() + "/" + R.raw.new_order_alert_sound);
			mRinger = RingtoneManager.getRingtone(mContext, notificationRingUri);
			
			// Ringtone.setVolume exists only from API 28, so older devices play at the stream's
			// own volume.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
			{
				mRinger.setVolume(1.0f);
			}
			
			mRinger.play();
		}
		catch (Exception r)
		{
			r.printStackTrace();
		}
	}
	
	/**
	 * Can be called before any alert was started: nothing happens when no ringtone exists or it
	 * has already finished.
	 */
	private void stopNotificationAlert()
	{
		// stop the alert sound if it is playing
		if(mRinger != null)
		{
			if (mRinger.isPlaying())
			{
				mRinger.stop();
			}
		}
	}
}
