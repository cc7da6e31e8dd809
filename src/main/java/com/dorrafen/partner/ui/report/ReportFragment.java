/*
 * Shows a product sales report for a chosen period, fetched as JSON over HTTP with Volley and
 * listed in a RecyclerView with count and price totals. onCreateView builds the views and starts
 * the first "daily" load. A picker dialog changes the shared fields mDurationType, mStartDate and
 * mEndDat, then calls syncOrderReport again. syncOrderReport clears the list and totals, builds
 * the URL from those fields and queues a request. On success, handleJSONResponse parses the
 * products into a new list and adapter and sets the totals.
 */
package com.dorrafen.partner.ui.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dorrafen.partner.R;
import com.dorrafen.partner.etc.AppCredentials;
import com.dorrafen.partner.ui.report.adpters.AdapterReportProducts;
import com.dorrafen.partner.ui.report.items.ItemProducts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportFragment extends Fragment {

    private Context mContext;
    private AppCredentials mAppCredentials;
    private RecyclerView mRecyclerViewProducts;
    private AdapterReportProducts mAdapterReportProducts;
    private ProgressBar mProgressBar;
    private RequestQueue mRequestQueue;

    /**
     * Set to the day the fragment instance is created. Locale.ENGLISH keeps the digits ASCII in
     * the URL path.
     */
    private String mStartDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    /**
     * Same day as mStartDate by default, so the first request covers a single day.
     */
    private String mEndDat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    /**
     * Shared with the current adapter by reference, so clearing it here empties what the adapter
     * shows.
     */
    private ArrayList<ItemProducts> mItemProducts = new ArrayList<>();
    private TextView mTextViewTotalPrice, mTextViewTotalItemCount;
    /**
     * Becomes a path segment in the request URL. The dialog sets it to "daily", "weekly",
     * "monthly" or "custom".
     */
    private String mDurationType = "daily";

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root =inflater.inflate(R.layout.fragment_report, container, false);

        mContext = getContext();
        mAppCredentials = new AppCredentials(mContext);
        // Each created view gets its own queue, and onDestroyView stops it.
        mRequestQueue = Volley.newRequestQueue(mContext);


        TextView textViewMonthPicker =root.findViewById(R.id.textView_month_picker);

        // The label matches the initial "daily" duration type.
        textViewMonthPicker.setText("Today's");

        textViewMonthPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildDialogDurationPicker(textViewMonthPicker);
            }
        });

        mRecyclerViewProducts = root.findViewById(R.id.recyclerView_product_list);
        mRecyclerViewProducts.setLayoutManager(new LinearLayoutManager(mContext,RecyclerView.VERTICAL, false));

        mTextViewTotalPrice = root.findViewById(R.id.textView_product_price_total);
        mTextViewTotalItemCount = root.findViewById(R.id.textView_product_count_total);

        mProgressBar =root.findViewById(R.id.progressBar);

        // The first load uses the defaults: "daily", with both dates set to the creation day.
        syncOrderReport();
        return root;
    }



    /**
     * Refreshes the report for the current duration type and dates. The progress bar stays visible
     * until the request succeeds or fails.
     */
    private void syncOrderReport(){

        mProgressBar.setVisibility(View.VISIBLE);

        // The list is only filled together with creating mAdapterReportProducts, so a non-empty
        // list means the adapter exists. The size is saved before clear() because the removal
        // notice needs the old count.
        if(!mItemProducts.isEmpty()) {
            final int size = mItemProducts.size();
            mItemProducts.clear();
            mAdapterReportProducts.notifyItemRangeRemoved(0, size);
        }
        // The totals are cleared with the list, so no earlier period's totals stay shown.
        mTextViewTotalItemCount.setText("0");
        mTextViewTotalPrice.setText("0");


        // With the defaults, the path is "report/daily/D/D", where D is the creation day in
        // yyyy-MM-dd. Preset choices keep whatever dates were last set, including custom ones.
        String urlStr = mAppCredentials.getCredentialUrl("report/"+mDurationType+"/"+mStartDate+"/"+mEndDat);
        Log.w("url",urlStr);

        // This constructor has no method argument, so Volley sends a GET. Volley calls the
        // listeners on the main thread, so they can touch the views directly.
        StringRequest request = new StringRequest(urlStr,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress bar is hidden after parsing, including when parsing fails
                        // inside handleJSONResponse.
                        handleJSONResponse(response);
                        mProgressBar.setVisibility(View.GONE);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On any Volley error the list and totals stay cleared at 0.
                mProgressBar.setVisibility(View.GONE);
                Toast.makeText(
                        mContext,
                        "Please Check Your Internet Connection Before Trying Again",
                        Toast.LENGTH_LONG
                ).show();
            }
        });


        mRequestQueue.add(request);


    }

    /**
     * Fills the list and totals only when has_order is true and products is not empty. Otherwise
     * the list stays cleared, and the totals stay at 0.
     */
    private void handleJSONResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-boolean has_order throws JSONException and goes to the catch below.
            Boolean hasOrder =jsonObject.getBoolean("has_order");

            if(hasOrder){
                JSONArray jsonArray = jsonObject.getJSONArray("products");
                if(jsonArray.length()>0) {
                    ArrayList<ItemProducts> arrayListProducts = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonProduct = jsonArray.getJSONObject(i);

                        // Each field is read as a string and shown as given. Any missing key
                        // aborts the whole parse before the list is replaced.
                        String mProductName = jsonProduct.getString("p_name");
                        String mProductPrice = jsonProduct.getString("p_price");
                        String mProductCount = jsonProduct.getString("product_quantity");
                        String mProductTotal = jsonProduct.getString("product_total_price");

                        ItemProducts items = new ItemProducts(
                                mProductName, mProductPrice, mProductCount, mProductTotal
                        );

                        arrayListProducts.add(items);

                    }

                    // A fresh adapter is bound to the new list, so the next syncOrderReport clears
                    // this list through this adapter.
                    mItemProducts = arrayListProducts;
                    mAdapterReportProducts = new AdapterReportProducts(mContext, mItemProducts);
                    mRecyclerViewProducts.setAdapter(mAdapterReportProducts);


                    // Set after the adapter. If a key is missing, the rows are shown but its total,
                    // and any after it, stay at 0.
                    mTextViewTotalItemCount.setText(jsonObject.getString("total_items_count"));
                    mTextViewTotalPrice.setText(jsonObject.getString("total_items_price"));
                }
            }

        } catch (JSONException e) {
            // The list and totals are left as syncOrderReport set them: cleared, with totals at 0.
            e.printStackTrace();
            Toast.makeText(mContext, "Oh something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the queue this view created, so it is not left running after the view is gone.
        mRequestQueue.stop();
        super.onDestroyView();
    }

    /**
     * Builds a dialog with three preset periods and a custom range. Presets refresh at once.
     * Custom needs a start date, then an end date, then OK, and each step enables the next.
     */
    private void buildDialogDurationPicker(TextView textViewMonthPicker) {
        final Dialog dialogDatePicker = new Dialog(mContext);
        dialogDatePicker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own shape show. requireNonNull fails
        // fast if the dialog has no window.
        Objects.requireNonNull(dialogDatePicker.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogDatePicker.setContentView(R.layout.dialogue_spinner_date_filter);
        dialogDatePicker.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);



        TextView textViewDurationToday = dialogDatePicker.findViewById(R.id.textView_duration_today);
        TextView textViewDurationThisMonth = dialogDatePicker.findViewById(R.id.textView_duration_this_month);
        TextView textViewDurationThisWeek = dialogDatePicker.findViewById(R.id.textView_duration_this_week);
        TextView textViewDurationCustom = dialogDatePicker.findViewById(R.id.textView_duration_custom);
        TextView mTextViewButtonOk = dialogDatePicker.findViewById(R.id.textView_ok_button);
        TextView textViewBackButton = dialogDatePicker.findViewById(R.id.textView_back_button);


        final TextView mTextViewStartDate = dialogDatePicker.findViewById(R.id.textView_start_date);
        final TextView mTextViewEndDate = dialogDatePicker.findViewById(R.id.textView_end_date);


        final LinearLayout linearLayoutSpinner = dialogDatePicker.findViewById(R.id.linearLayout_spinner_container);
        final LinearLayout linearLayoutDuratioSelector = dialogDatePicker.findViewById(R.id.linearLayout_date_duration_container);



        // The dialog opens on the preset list. The custom range panel is hidden until "custom" is
        // chosen.
        linearLayoutSpinner.setVisibility(View.VISIBLE);
        linearLayoutDuratioSelector.setVisibility(View.GONE);

        // OK is disabled and dimmed until an end date is picked.
        mTextViewButtonOk.setEnabled(false);
        mTextViewButtonOk.setAlpha(0.4f);

        // The end date is disabled until a start date is picked.
        mTextViewEndDate.setEnabled(false);
        mTextViewEndDate.setAlpha(0.4f);


        textViewDurationToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the type changes here; mStartDate and mEndDat keep their last values.
                mDurationType = "daily";
                textViewMonthPicker.setText("Today's");
                syncOrderReport();

                dialogDatePicker.dismiss();
            }
        });


        textViewDurationThisWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDurationType = "weekly";
                textViewMonthPicker.setText("This Week");
                syncOrderReport();

                dialogDatePicker.dismiss();
            }
        });

        textViewDurationThisMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDurationType = "monthly";
                textViewMonthPicker.setText("This Month");
                syncOrderReport();

                dialogDatePicker.dismiss();
            }
        });

        textViewDurationCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Switches panels without sending a request. The range is applied only by OK.
                mDurationType = "custom";
                linearLayoutSpinner.setVisibility(View.GONE);
                linearLayoutDuratioSelector.setVisibility(View.VISIBLE);
            }
        });


        textViewBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogDatePicker.dismiss();
            }
        });

        mTextViewButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the text that the date pickers below wrote into the two fields.
                mStartDate = mTextViewStartDate.getText().toString();
                mEndDat = mTextViewEndDate.getText().toString();
                textViewMonthPicker.setText( mStartDate+" to "+mEndDat) ;
                syncOrderReport();
                dialogDatePicker.dismiss();

            }
        });



        mTextViewStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                // The start picker opens at today's day of month minus one; the end picker opens
                // at today.
                int mDay = c.get(Calendar.DAY_OF_MONTH) - 1;

                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear counts from zero, so 1 is added, and the parts are
                                // joined with dashes without zero padding. Picking a start date
                                // enables the end date field.
                                mTextViewStartDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
                                mTextViewEndDate.setEnabled(true);
                                mTextViewEndDate.setAlpha(1f);

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        mTextViewEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // Picking an end date enables OK, so OK always has both dates
                                // filled.
                                mTextViewEndDate.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);

                                mTextViewButtonOk.setAlpha(1f);
                                mTextViewButtonOk.setEnabled(true);


                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });



        dialogDatePicker.show();
    }
}
