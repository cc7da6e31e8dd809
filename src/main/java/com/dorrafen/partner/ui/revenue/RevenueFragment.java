/*
 * Shows revenue figures for one month and fetches them again when another month is picked.
 * onCreateView builds the views, the request queue and the month picker, then loads the current
 * month. The picker's confirm callback stores the new month in mActvieMonth, relabels the picker
 * text and calls syncMonthlyPayouts again. syncMonthlyPayouts zeroes the four figures, sends a GET
 * through Volley and fills them from the JSON reply. The isFragmentActive flag gates each request:
 * onCreateView and onResume set it, onPause and onDestroy clear it, and onDestroyView stops the
 * queue.
 */
package com.dorrafen.partner.ui.revenue;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kal.rackmonthpicker.RackMonthPicker;
import com.kal.rackmonthpicker.listener.DateMonthDialogListener;
import com.kal.rackmonthpicker.listener.OnCancelMonthDialogListener;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RevenueFragment extends Fragment {

    private boolean isFragmentActive  =  true;
    private RackMonthPicker mRackMonthPicker;
    private Context mContext;
    private ProgressBar mProgressBar;
    private AppCredentials mAppCredentials;
    private RequestQueue mRequestQueue;
    /**
     * Held as "yyyy-MM", zero-padded and in ASCII digits because of Locale.ENGLISH. It starts at
     * the current month and becomes the path suffix of each request.
     */
    private String mActvieMonth = new SimpleDateFormat("yyyy-MM", Locale.ENGLISH).format(new Date());
    private TextView mTextViewTotalRevenue,mTextViewTotalOrders,mTextViewPayoutReceived,mTextViewPayoutRemaing ;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_revenue, container, false);

        mContext = getContext();
        mAppCredentials = new AppCredentials(mContext);
        mRequestQueue = Volley.newRequestQueue(mContext);
        // A view made again after onPause belongs to a fragment about to resume.
        isFragmentActive = true;

        TextView textViewMonthPicker = root.findViewById(R.id.textView_month_picker);
        setupMonthPicker(textViewMonthPicker);

        mProgressBar =root.findViewById(R.id.progressBar);
        mTextViewTotalRevenue = root.findViewById(R.id.textView_total_revenue);
        mTextViewTotalOrders = root.findViewById(R.id.textView_total_orders);
        mTextViewPayoutReceived = root.findViewById(R.id.textView_total_payout_received);
        mTextViewPayoutRemaing = root.findViewById(R.id.textView_total_payout_remainig);

        syncMonthlyPayouts();

        return root;
    }

    private void setupMonthPicker(TextView textViewMonthPicker) {
        try {
            // Appending "-01" turns the month into a full date, so it can be shown as the full
            // month name and year in the device language.
            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date d = inputDateFormat.parse(mActvieMonth +"-01");

            SimpleDateFormat outputMonthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
            textViewMonthPicker.setText(outputMonthFormat.format(d));
        } catch (ParseException e) {
            e.printStackTrace();

            textViewMonthPicker.setText(mActvieMonth);
        }

        // The picker uses English labels whatever the device language, while the text label uses
        // the default locale.
        mRackMonthPicker = new RackMonthPicker(mContext)
                .setLocale(Locale.ENGLISH)
                .setPositiveButton(new DateMonthDialogListener() {
                    @Override
                    public void onDateMonth(int month, int startDate, int endDate, int year, String monthLabel) {

                        try {
                            SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            // The month arrives zero-based, so index 2 becomes "-3". Unlike the
                            // initial value this one has no leading zero, and the parser below
                            // still reads it.
                            mActvieMonth = year+"-"+(month+1);
                            java.util.Date d = inputDateFormat.parse(mActvieMonth +"-01");

                            SimpleDateFormat outputMonthFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
                            textViewMonthPicker.setText(outputMonthFormat.format(d));

                            // The refetch runs only after the label changes; a parse failure skips
                            // both.
                            syncMonthlyPayouts();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                })
                .setNegativeButton(new OnCancelMonthDialogListener() {
                    // Cancel keeps the current month and sends nothing.
                    @Override
                    public void onCancel(AlertDialog dialog) {

                    }
                });

        textViewMonthPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mRackMonthPicker != null) mRackMonthPicker.show();
            }
        });
    }

    private void syncMonthlyPayouts() {

        // onCreateView sets this flag, so its call runs before onResume. While paused, no request
        // is sent.
        if(isFragmentActive) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Zeroing first means a slow or failed reply never leaves the previous month's numbers
            // on screen.
            mTextViewTotalOrders.setText("0");
            mTextViewTotalRevenue.setText("₹0");
            mTextViewPayoutReceived.setText("₹0");
            mTextViewPayoutRemaing.setText("₹0");

            // The month string goes into the path unchanged, padded or not.
            String url = mAppCredentials.getCredentialUrl("revenue/monthly/"+mActvieMonth);
            // With no method given, StringRequest sends a GET.
            StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner hides before parsing, so a malformed body still clears it; the
                    // zeroed figures stay and a toast says they are not real.
                    mProgressBar.setVisibility(View.GONE);

                    try {
                        JSONObject report = new JSONObject(response);
                        // Each field is shown exactly as the server sends it. A missing key throws
                        // JSONException, and any figures already set before it stay.
                        mTextViewTotalOrders.setText(report.getString("orders_count"));
                        mTextViewTotalRevenue.setText("₹" +report.getString("total_revenue"));
                        mTextViewPayoutReceived.setText("₹" +report.getString("payout_received"));
                        mTextViewPayoutRemaing.setText("₹" +report.getString("payout_remaining"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "Oh something went wrong", Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, whether a network fault or an HTTP error status, lands
                    // here and shows the same toast.
                    mProgressBar.setVisibility(View.GONE);
                    Toast.makeText( mContext, "Please Check Your Internet Connection Before Trying Again", Toast.LENGTH_LONG).show();
                }
            });

            mRequestQueue.add(stringRequest);

        }
    }

    @Override
    public void onResume() {
        // This re-enables fetching, but resuming alone does not refetch, so the figures shown are
        // those from the last completed request.
        isFragmentActive = true;
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stopping halts the queue's dispatchers, so queued requests are no longer sent after the
        // views are gone; the next onCreateView makes a new queue.
        mRequestQueue.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        isFragmentActive = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // While paused, month picks update the label but send no request.
        isFragmentActive = false;
        super.onPause();
    }
}
