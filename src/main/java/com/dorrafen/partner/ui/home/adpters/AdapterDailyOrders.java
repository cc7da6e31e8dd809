/*
 * Supplies one RecyclerView row per ItemDailyOrders entry. Each bind fills the id, status and
 * items text, shortens the order time to a clock time, shows or hides the note, and attaches a
 * click that passes the order id to an optional DailyOrderListener.
 */
package com.dorrafen.partner.ui.home.adpters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.ui.home.items.ItemDailyOrders;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AdapterDailyOrders extends RecyclerView.Adapter<AdapterDailyOrders.ExampleViewHolder> {

    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing this
     * list.
     */
    private ArrayList<ItemDailyOrders> mOrderList;
    private Context mContext;
    private DailyOrderListener mListener;
    private AppCredentials mAppCredentials;

    /**
     * Clicks read mListener when they happen, so a listener set after binding still receives them.
     */
    public void setDailyOrderListener(DailyOrderListener mListener){
        this.mListener = mListener;
    }

    public AdapterDailyOrders(Context context, ArrayList<ItemDailyOrders> exampleList) {
        mContext = context;
        mAppCredentials = new AppCredentials(mContext);
        mOrderList = exampleList;
    }

    @NonNull
    @Override
    public ExampleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.placeholder_daily_order_list, parent, false);
        return new ExampleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ExampleViewHolder holder, int position) {
        final ItemDailyOrders itemDailyOrders = mOrderList.get(position);

        String orderId = "Order ID: "+itemDailyOrders.getOrderID();

        holder.textViewOrderId.setText(orderId);
        holder.textViewOrderStatus.setText(itemDailyOrders.getOrderStatus());
        holder.textViewOrderItems.setText(itemDailyOrders.getOrderItems());

        // The stored time is parsed with a 24-hour pattern and only its clock part is re-formatted
        // in the device locale; a time part of 14:5:0 becomes "2:05 PM", shown as "At 2:05 PM".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd H:m:s");

        try {
            Date dateForm = simpleDateFormat.parse(itemDailyOrders.getOrderTime());
            SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());

            String orderTimeFormatted = timeFormat.format(dateForm);

            orderTimeFormatted = "At "+orderTimeFormatted.toUpperCase();

            holder.textViewOrderTime.setText(orderTimeFormatted);
            // Visibility is set in both branches because holders are recycled, and a row hidden
            // for one order must reappear for the next.
            holder.textViewOrderTime.setVisibility(View.VISIBLE);
        }catch (ParseException pe){
            pe.printStackTrace();
            holder.textViewOrderTime.setVisibility(View.GONE);
        }

        // An empty note hides its view, so the row has no blank line.
        if(itemDailyOrders.getCustomerNote().length() > 0){
            holder.textViewCustomerNote.setText(itemDailyOrders.getCustomerNote());
            holder.textViewCustomerNote.setVisibility(View.VISIBLE);
        }else {
            holder.textViewCustomerNote.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so a click reports the item bound last rather
        // than an order this holder showed earlier.
        holder.linearLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onOrderClick(itemDailyOrders.getOrderID());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mOrderList.size();
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView textViewOrderId, textViewOrderTime, textViewOrderItems, textViewCustomerNote, textViewOrderStatus;
        LinearLayout linearLayoutMain;

        public ExampleViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewOrderId = itemView.findViewById(R.id.textView_order_id);
            textViewOrderTime = itemView.findViewById(R.id.textView_order_time);
            textViewOrderItems = itemView.findViewById(R.id.textView_order_items);
            textViewCustomerNote = itemView.findViewById(R.id.textView_customer_note);
            textViewOrderStatus = itemView.findViewById(R.id.textView_order_status);

            linearLayoutMain = itemView.findViewById(R.id.linearLayout_daily_order_container);
        }
    }

    /**
     * In the shown code only onOrderClick is called, with the clicked order's id.
     */
    public interface DailyOrderListener{
        void needToRefresh();
        void onOrderClick(String orderId);
    }
}
