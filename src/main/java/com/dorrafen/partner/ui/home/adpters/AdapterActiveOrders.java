/*
 * Shows active orders as RecyclerView rows and moves each order forward through server calls.
 * onBindViewHolder chooses what a row shows from the order status. Status 1 shows accept and
 * reject buttons with a countdown of the time left to accept. Status 2 shows a ready button that
 * counts down the preparation time. Row actions send GET requests, built by AppCredentials, into
 * the shared RequestQueue, and each request shows the shared full-screen loader until its success
 * or error callback runs. Successful accept, ready and reject replies ask the listener to refresh,
 * and every row click also notifies it straight away.
 */
package com.dorrafen.partner.ui.home.adpters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.etc.FullScreenLoader;
import com.dorrafen.partner.items.OrderRejectReasons;
import com.dorrafen.partner.notification.ForegroundService;
import com.dorrafen.partner.ui.home.items.ItemActiveOrders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterActiveOrders extends RecyclerView.Adapter<AdapterActiveOrders.ExampleViewHolder> {


    /**
     * needToRefresh follows a successful accept, ready or reject reply. performedAnAction fires on
     * each row click right after the request is queued or the dialog is opened, before any reply
     * arrives.
     */
    public interface ActiveOrderListener{
        public void needToRefresh();
        public void performedAnAction();
    }
    /**
     * This stays null until setActiveOrderListener is called; triggerMainActivityListener checks
     * for null before using it.
     */
    private ActiveOrderListener mListener;
    public void setActiveOrderListener(ActiveOrderListener mListener) {
        this.mListener = mListener;
    }

    private Context mContext;
    private ArrayList<ItemActiveOrders> mActiveOrderList;
    private AppCredentials mAppCredentials;
    /**
     * One loader is shared by every row and every request; each request starts it, and both of its
     * callbacks stop it.
     */
    private FullScreenLoader mFullScreenLoader;
    private RequestQueue mRequestQueue;


    /**
     * Every row's request goes through the given queue, which its owner stops.
     */
    public AdapterActiveOrders(Context context,
                               ArrayList<ItemActiveOrders> exampleList, RequestQueue requestQueue) {
        mContext = context;
        mRequestQueue = requestQueue;
        mAppCredentials = new AppCredentials(mContext);
        // The list is kept by reference, so changes made by the owner show up after the usual
        // notify calls.
        mActiveOrderList = exampleList;
        mFullScreenLoader = new FullScreenLoader(context,false);
    }





    @NonNull
    @Override
    public AdapterActiveOrders.ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = inflater.inflate(R.layout.placeholder_active_order_list, parent, false);
        return new ExampleViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ExampleViewHolder holder, final int position) {
        final ItemActiveOrders orders = mActiveOrderList.get(position);
        // A recycled holder's countdown belongs to the order it showed before.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        //set order time
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:m:s");
        try {
            Date dateObject = sdf.parse(orders.getOrderTime());
            SimpleDateFormat timeformat = new SimpleDateFormat("h:m a", Locale.getDefault());
            // With the default locale's markers, 14:05:00 is formatted as "2:5 pm" and then
            // uppercased to "At 2:5 PM", because single-letter fields are not zero-padded.
            String time = timeformat.format(dateObject);
            holder.textViewOrderTime.setText("At "+time.toUpperCase());
            holder.textViewOrderTime.setVisibility(View.VISIBLE);

        } catch (ParseException e) {
            e.printStackTrace();
            // If the order time cannot be parsed, the time line is hidden instead of showing a
            // stale value from a recycled row.
            holder.textViewOrderTime.setVisibility(View.GONE);
        }


        //set global value for each element in the product
        holder.textViewOrderID.setText("Order ID: "+orders.getOrderID());
        holder.textViewOrderItems.setText(orders.getOrderItems());
        // Both step sections are hidden first so that a recycled row does not keep the previous
        // order's section; a status other than 1 or 2 shows neither.
        holder.linearLayoutSecondStep.setVisibility(View.GONE);
        holder.linearLayoutFirstStep.setVisibility(View.GONE);
        if(orders.getCustomerNote().length()>0){
            holder.textViewCustomerNote.setText(orders.getCustomerNote());
            holder.textViewCustomerNote.setVisibility(View.VISIBLE);
        }else{
            holder.textViewCustomerNote.setVisibility(View.GONE);
        }



        //first step layout start
        if (orders.getOrderStatus()==1){
            holder.linearLayoutFirstStep.setVisibility(View.VISIBLE);


            //check last order acceptance time
            try {
                Date strDate = sdf.parse(orders.getOrderTime());
                Date now = new Date();
                // The difference is whole seconds since the order time, truncated. An order placed
                // at 10:00:00 and bound at 10:01:30 gives 90.
                int diffInSeconds = (int) ((now.getTime() - strDate.getTime()) / 1000L);
                int reminderTime=orders.getTimeToAccept();
                // The time left is the server's acceptance window minus the seconds already
                // passed; a window of 120 seconds with 90 passed leaves 30.
                int timeleft=reminderTime-diffInSeconds;

                Log.w("TIME_DIFFERENCES",""+(timeleft));

                // A result of zero or less means the window has closed, so only the reject button
                // stays, relabelled.
                if(timeleft>0){
                    //if time found than set the count down to accept orders
                    holder.countDownTimer = setAcceptCountDown(holder.buttonAcceptOrder,timeleft);
                    holder.buttonAcceptOrder.setVisibility(View.VISIBLE);
                    // The text is set back to REJECT because a recycled holder may still show
                    // CANCELLED.
                    holder.buttonRejectOrder.setText("REJECT");
                }else{
                    //if no time found than order will be considered rejected
                    holder.buttonRejectOrder.setText("CANCELLED");
                    holder.buttonAcceptOrder.setVisibility(View.GONE);
                }

            } catch ( ParseException e) {
                e.printStackTrace();
            }


        }
        //first step layout end


        //second step layout start
        else if (orders.getOrderStatus()==2){
            holder.linearLayoutFirstStep.setVisibility(View.GONE);
            holder.linearLayoutSecondStep.setVisibility(View.VISIBLE);
            // Ready first opens a confirmation dialog; readyOrder is only called when the dialog's
            // ready text is tapped.
            holder.buttonReadyOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buildReadyOrderDialogue(orders.getOrderID(),orders.getOrderItems(),orders.getCustomerNote());
                    triggerMainActivityListener();
                }
            });


            try {
                // The preparation countdown is measured from the order's last update time, not
                // from when it was placed.
                Date strDate = sdf.parse(orders.getLastUpdateOn());
                Date now = new Date();
                int diffInSeconds = (int) ((now.getTime() - strDate.getTime()) / 1000L);
                int avgPreparationTime=orders.getAvgPreparationTime();
                // With an average preparation time of 900 seconds and 300 seconds since the last
                // update, 600 remain, so the button counts down from 10:0.
                int timeRemaining=avgPreparationTime-diffInSeconds;
                Log.w("TIME_REMAINING",""+(timeRemaining));

                if(timeRemaining>0){
                    //if time found than set the preparation count down
                    holder.countDownTimer = setPreparationCountDown(holder.buttonReadyOrder,timeRemaining,holder.textViewPreparationTimeStatus);
                    // The overdue message stays hidden while the countdown runs; the timer's
                    // onFinish shows it.
                    holder.textViewPreparationTimeStatus.setVisibility(View.GONE);
                }else{
                    //if no time found that means preparation time is already consumed
                    holder.buttonReadyOrder.setText("READY");
                    holder.textViewPreparationTimeStatus.setText("(Preparation time over, pack immediately)");
                    holder.textViewPreparationTimeStatus.setVisibility(View.VISIBLE);
                }

            } catch ( ParseException e) {
                e.printStackTrace();
            }

        }
        //second step layout end


        //set preparation time - start
        String minutes=orders.getAvgPreparationTime()/60+" Minutes";
        holder.textViewPreparationTime.setText(minutes);

        // The plus and minus buttons only rewrite this text view from the server reply. The item
        // in the list and any running countdown are left unchanged, so a later bind shows the
        // item's stored value again.
        holder.imageViewPlusPrepareTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                increasePreparationTime(holder.textViewPreparationTime,orders.getOrderID());
                triggerMainActivityListener();
            }
        });

        holder.imageViewMinusPrepareTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reducePreparationTime(holder.textViewPreparationTime,orders.getOrderID());
                triggerMainActivityListener();
            }
        });
        //set preparation time - end


        //accept and reject orders
        holder.buttonAcceptOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptOrders(orders.getOrderID());
                triggerMainActivityListener();
            }
        });




        holder.buttonRejectOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reject first fetches the reject reasons; the order is only rejected after a
                // reason is chosen in the dialog.
                getRejectReasonList(orders.getOrderID());
                triggerMainActivityListener();
            }
        });

    }

    /**
     * Asks the server to add preparation time for one order and writes the new value, in minutes,
     * into the given view.
     */
    private void increasePreparationTime(final TextView textViewPreparationTime,final String orderID){
        mFullScreenLoader.start();
        String url = mAppCredentials.getCredentialUrl("order/preparation/increase/"+orderID);
        StringRequest mStringRequest =
                new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mFullScreenLoader.stop();
                        // response
                        try {
                            final JSONObject mJsonObjectOverall = new JSONObject(response);
                            int prepTime= mJsonObjectOverall.getInt("preparation_time");
                            // The server returns seconds; integer division turns 1200 into "20
                            // Minutes".
                            prepTime=prepTime/60;
                            String minutes=prepTime+" Minutes";
                            textViewPreparationTime.setText(minutes);

                            // The new time is shown even when success is false; the flag only
                            // chooses which toast appears.
                            if(mJsonObjectOverall.getBoolean("success")){
                                Toast.makeText(mContext, "Increased Preparation Time", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(mContext, "No further changes can be made in the preparation time ..!", Toast.LENGTH_LONG).show();
                            }


                        } catch (JSONException e) {
                            // If the JSON is malformed or a key is missing, the loader has already
                            // been stopped, and no toast or text change follows.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFullScreenLoader.stop();
                        Toast.makeText(mContext, "Check your internet connection..!", Toast.LENGTH_LONG).show();
                    }
                });
        mRequestQueue.add(mStringRequest);
    }

    /**
     * This mirrors increasePreparationTime against the reduce endpoint; the reply has the same
     * shape and is handled the same way.
     */
    private void reducePreparationTime(final TextView textViewPreparationTime,final String orderID){
        mFullScreenLoader.start();
        String url = mAppCredentials.getCredentialUrl("order/preparation/reduce/"+orderID);
        StringRequest mStringRequest =
                new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mFullScreenLoader.stop();
                        // response
                        try {

                            final JSONObject mJsonObjectOverall = new JSONObject(response);

                            int prepTime= mJsonObjectOverall.getInt("preparation_time");
                            prepTime=prepTime/60;
                            String minutes=prepTime+" Minutes";
                            textViewPreparationTime.setText(minutes);


                            if(mJsonObjectOverall.getBoolean("success")){
                                Toast.makeText(mContext, "Reduced Preparation Time", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(mContext, "No further changes can be made in the preparation time ..!", Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFullScreenLoader.stop();
                        Toast.makeText(mContext, "Check your internet connection..!", Toast.LENGTH_LONG).show();
                    }
                });
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Accepts the order and, when the server agrees, starts the foreground service with the
     * reminder value the server returned.
     */
    private void acceptOrders(String orderID){
        mFullScreenLoader.start();
        String url = mAppCredentials.getCredentialUrl("order/accept/"+orderID);
        StringRequest mStringRequest =
                new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onResponse(String response) {
                        mFullScreenLoader.stop();
                        // response
                        try {
                            final JSONObject mJsonObjectOverall = new JSONObject(response);
                            if(mJsonObjectOverall.getBoolean("success")){
                                // remind_in is passed to the service unchanged under
                                // PREPARATION_REMIND_IN; this code does not read or convert its
                                // unit.
                                int time=mJsonObjectOverall.getInt("remind_in");
                                // start the preparation reminder service
                                Intent serviceIntent = new Intent(mContext, ForegroundService.class);
                                serviceIntent.putExtra(ForegroundService.SERVICE_TITLE, "Sprinkle Partner App");
                                serviceIntent.putExtra(ForegroundService.SERVICE_DESCRIPTION, "Running in background");
                                serviceIntent.putExtra(ForegroundService.SERVICE_TYPE, ForegroundService.SERVICE_PREPARATION_REMINDER);
                                serviceIntent.putExtra(ForegroundService.PREPARATION_REMIND_IN, time);
                                // ContextCompat uses startForegroundService on API 26 and above,
                                // and startService below that.
                                ContextCompat.startForegroundService(mContext, serviceIntent);
                                mListener.needToRefresh();
                            }
                            // The server's message is shown for both success and failure, as long
                            // as the reply parses.
                            Toast.makeText(mContext, mJsonObjectOverall.getString("message"), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFullScreenLoader.stop();
                        Toast.makeText(mContext, "Check your internet connection..!", Toast.LENGTH_LONG).show();
                    }
                });
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Marks the order as ready; it is reached only from the confirmation dialog built by
     * buildReadyOrderDialogue.
     */
    private void readyOrder(String orderID){
        mFullScreenLoader.start();
        String url = mAppCredentials.getCredentialUrl("order/ready/"+orderID);
        StringRequest mStringRequest =
                new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onResponse(String response) {
                        mFullScreenLoader.stop();
                        // response
                        try {
                            final JSONObject mJsonObjectOverall = new JSONObject(response);
                            if(mJsonObjectOverall.getBoolean("success")){
                                mListener.needToRefresh();
                            }
                            Toast.makeText(mContext, mJsonObjectOverall.getString("message"), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFullScreenLoader.stop();
                        Toast.makeText(mContext, "Check your internet connection..!", Toast.LENGTH_LONG).show();
                    }
                });
        mRequestQueue.add(mStringRequest);
    }

    //reject orders
    private void getRejectReasonList(String orderID){
        mFullScreenLoader.start();
        String url = mAppCredentials.getCredentialUrl("order/reject/"+orderID);
        StringRequest mStringRequest =
                new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(String response) {
                        mFullScreenLoader.stop();
                        // response
                        try {
                            final JSONArray mJsonArrayOverall = new JSONArray(response);
                            // An empty array shows no dialog and no message; the loader has
                            // already been stopped.
                            if (mJsonArrayOverall.length() > 0) {
                                ArrayList<OrderRejectReasons> reasonsList=new ArrayList<>();
                                // The two collections are filled at the same index i, so a spinner
                                // position selects the matching reason object.
                                String[] reasonListString=new String[mJsonArrayOverall.length()];
                                for (int i = 0; i < mJsonArrayOverall.length(); i++) {
                                    JSONObject rejectReasonsObject=mJsonArrayOverall.getJSONObject(i);
                                    reasonListString[i]=rejectReasonsObject.getString("status_description");
                                    // Each reason keeps description_id for the reject request and
                                    // status_description for display.
                                    OrderRejectReasons mOrderRejectReasons=new OrderRejectReasons(rejectReasonsObject.getString("description_id"),rejectReasonsObject.getString("status_description"));
                                    reasonsList.add(mOrderRejectReasons);
                                }
                                buildRejectListDialogue(reasonsList,reasonListString,orderID);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFullScreenLoader.stop();
                        Toast.makeText(mContext, "Check your internet connection..!", Toast.LENGTH_LONG).show();
                    }
                });
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Shows a spinner of reject reasons; confirming sends rejectOrder with the id of the selected
     * reason.
     */
    private void buildRejectListDialogue(final ArrayList<OrderRejectReasons> reasonsList,String[] reasonListString,final String orderID){
        final Dialog dialog = new Dialog(mContext, R.style.WideDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show; requireNonNull
        // throws if the dialog has no window.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialogue_reject_reasons_list);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        final Spinner spinnerReasonsList=dialog.findViewById(R.id.spinner_reject_reasons);
        // The spinner shows only the description strings, and its position is used below to index
        // reasonsList.
        ArrayAdapter aa = new ArrayAdapter(mContext,android.R.layout.simple_spinner_item,reasonListString);
        spinnerReasonsList.setAdapter(aa);
        final Button buttonRejectOrder=dialog.findViewById(R.id.button_reject_order);
        buttonRejectOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getSelectedItemPosition indexes reasonsList directly; this works because both
                // lists were built in the same order.
                String rejectReasonSelectedID = reasonsList.get(spinnerReasonsList.getSelectedItemPosition()).getReasonId();
                rejectOrder(orderID,rejectReasonSelectedID);
                // The dialog is dismissed right after the request is queued, while the loader
                // covers the wait for the reply.
                dialog.dismiss();
            }
        });
        TextView textViewBack=dialog.findViewById(R.id.textView_back);
        textViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        ImageView imageViewDropdownArrow=dialog.findViewById(R.id.imageView_dropdown_arrow);
        imageViewDropdownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the arrow image opens the spinner's dropdown, just like tapping the
                // spinner itself.
                spinnerReasonsList.performClick();
            }
        });
        //show dialogue
        dialog.show();
    }

    //ready order
    private void buildReadyOrderDialogue(final String orderID,String orderItems,String orderCustomerNote) {

        final Dialog dialog = new Dialog(mContext, R.style.WideDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialogue_confirm_items_are_packed);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);


        TextView textViewReadyOrder = dialog.findViewById(R.id.textView_ready_order);
        TextView textViewOrderItems=dialog.findViewById(R.id.textView_order_items);
        TextView textViewCustomerNote=dialog.findViewById(R.id.textView_customer_note);
        //on click listeners of buttons


        textViewReadyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyOrder(orderID);
                dialog.dismiss();
            }
        });
        textViewOrderItems.setText(orderItems);
        // An empty note hides the note view, in the same way as the list row.
        if(orderCustomerNote.length()>0){
            textViewCustomerNote.setVisibility(View.VISIBLE);
            textViewCustomerNote.setText(orderCustomerNote);
        }else{
            textViewCustomerNote.setVisibility(View.GONE);
        }

        //show dialogue
        dialog.show();
    }

    /**
     * The reason ID is added as a second path segment after the order ID; a successful reply asks
     * the listener to refresh.
     */
    private void rejectOrder(String orderID,String rejectReasonID){
        mFullScreenLoader.start();
        String url = mAppCredentials.getCredentialUrl("order/reject/"+orderID+"/"+rejectReasonID);
        StringRequest mStringRequest =
                new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.O)
                    @Override
                    public void onResponse(String response) {
                        mFullScreenLoader.stop();
                        // response
                        try {
                            final JSONObject mJsonObjectOverall = new JSONObject(response);
                            if(mJsonObjectOverall.getBoolean("success")){
                                    mListener.needToRefresh();
                            }
                            Toast.makeText(mContext, mJsonObjectOverall.getString("message"), Toast.LENGTH_LONG).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mFullScreenLoader.stop();
                        Toast.makeText(mContext, "Check your internet connection..!", Toast.LENGTH_LONG).show();
                    }
                });
        mRequestQueue.add(mStringRequest);
    }

    /**
     * Starts a one-second countdown on the accept button and returns it, already running, so the
     * caller can cancel it.
     */
    private CountDownTimer setAcceptCountDown(final Button buttonAcceptOrder, int timeLeftSeconds){
        // Seconds are turned into milliseconds in int arithmetic before being passed to the long
        // constructor parameter.
        int timeLeftMillis=timeLeftSeconds*1000;
        return new CountDownTimer(timeLeftMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished=millisUntilFinished/1000;
                // For 75400 ms left, the value becomes 75 seconds, giving minutes 1 and seconds
                // 15, shown as "ACCEPT (1:15)"; 65 seconds shows as "1:5" because there is no zero
                // padding.
                int seconds=(int)(millisUntilFinished%60);
                int minutes=(int)(millisUntilFinished/60);
                buttonAcceptOrder.setText("ACCEPT (" + minutes + ":" + seconds + ")");
            }

            @Override
            public void onFinish() {
                buttonAcceptOrder.setText("Cancelled");
                // Removing the listener stops the accept button from working once time runs out;
                // the red outline marks it as expired.
                buttonAcceptOrder.setOnClickListener(null);
                buttonAcceptOrder.setTextColor(Color.RED);
                buttonAcceptOrder.setBackground(mContext.getResources().getDrawable(R.drawable.bg_button_strock_red));
            }
        }.start();
    }
    /**
     * Counts down the preparation time on the ready button, formatting each tick the same way as
     * the accept countdown.
     */
    private CountDownTimer setPreparationCountDown(final Button buttonReadyOrder, int timeLeftSeconds,final TextView textViewPreparationTimeStatus){
        int timeLeftMillis=timeLeftSeconds*1000;
        return new CountDownTimer(timeLeftMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished=millisUntilFinished/1000;
                int seconds=(int)(millisUntilFinished%60);
                int minutes=(int)(millisUntilFinished/60);
                buttonReadyOrder.setText("READY" + " (" + minutes + ":" + seconds + ")");
            }

            @Override
            public void onFinish() {
                // When the timer ends, the button keeps its ready click listener and only drops
                // the countdown suffix.
                buttonReadyOrder.setText("READY");
                textViewPreparationTimeStatus.setText("(Preparation time over, pack immediately)");
                textViewPreparationTimeStatus.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Notifies the listener that a row action happened, and does nothing when no listener is set.
     */
    private void triggerMainActivityListener(){
        if(mListener!=null){
            mListener.performedAnAction();
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list directly, so it changes as soon as the owner
        // changes the list.
        return mActiveOrderList.size();
    }

    /**
     * Looks up each row's views once so that binds can reuse them; the only state it holds is the
     * running countdown.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView textViewOrderTime,textViewOrderID,textViewOrderItems,textViewPreparationTime,textViewCustomerNote;
        LinearLayout linearLayoutFirstStep,linearLayoutSecondStep;
        ImageView imageViewMinusPrepareTime,imageViewPlusPrepareTime;
        Button buttonAcceptOrder,buttonRejectOrder,buttonReadyOrder;
        TextView textViewPreparationTimeStatus;
        /**
         * The timer started by the last bind, or null if none was started; onBindViewHolder
         * cancels it before starting a new one.
         */
        CountDownTimer countDownTimer;


        public ExampleViewHolder(View itemView) {
            super(itemView);
            textViewOrderTime=itemView.findViewById(R.id.textView_order_time);
            textViewOrderID=itemView.findViewById(R.id.textView_order_id);
            textViewOrderItems=itemView.findViewById(R.id.textView_order_items);
            textViewPreparationTime=itemView.findViewById(R.id.textView_preparation_time);
            textViewCustomerNote=itemView.findViewById(R.id.textView_customer_note);
            linearLayoutFirstStep=itemView.findViewById(R.id.linearLayout_pending_order_elements);
            linearLayoutSecondStep=itemView.findViewById(R.id.linearLayout_accepted_order_elements);

            imageViewMinusPrepareTime=itemView.findViewById(R.id.imageView_minus_preparation_time);
            imageViewPlusPrepareTime=itemView.findViewById(R.id.imageView_plus_preparation_time);
            buttonAcceptOrder=itemView.findViewById(R.id.button_accept_order);
            buttonRejectOrder=itemView.findViewById(R.id.button_reject_order);
            // The ready button is the view with the preparation count-down id, so the countdown
            // text and the ready click use the same view.
            buttonReadyOrder=itemView.findViewById(R.id.textView_preparation_count_down);
            textViewPreparationTimeStatus=itemView.findViewById(R.id.textView_preparation_message);

        }
    }

}
